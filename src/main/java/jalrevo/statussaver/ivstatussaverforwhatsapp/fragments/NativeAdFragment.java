/*
 * Adds to the tab screens the host listener, an ad card that prepareAds keeps hidden, a per-tab
 * loading flag read from shared preferences, and the unlock sheet. The flag key is chosen by the
 * fragment's class, so each tab reads only its own folder's state.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.fragments;

import android.content.Context;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;
import jalrevo.statussaver.ivstatussaverforwhatsapp.R;

/**
 * Base of the tab screens: the native ad container, the data-loading flag and the unlock sheet.
 */
public abstract class NativeAdFragment extends BaseFragment {

    protected View adCardView;
    protected BaseMediaFragment.FragmentListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here, at attach, with a
        // ClassCastException.
        listener = (BaseMediaFragment.FragmentListener) context;
    }

    /**
     * No native ad service stands behind the ads stand-in, so the container is kept hidden.
     */
    protected void prepareAds() {
        if (adCardView != null) {
            adCardView.setVisibility(View.GONE);
        }
    }

    public void onAdsInitialized() {
        prepareAds();
    }

    /**
     * The flag that DataService keeps set while it reloads this screen's folder.
     */
    protected boolean isLoading() {
        // StatusFragment reads isWhatsappDataLoading, GalleryFragment reads isGalleryDataLoading,
        // and any other subclass reads isArchiveDataLoading.
        String key = this instanceof StatusFragment ? "isWhatsappDataLoading"
                : this instanceof GalleryFragment ? "isGalleryDataLoading" : "isArchiveDataLoading";
        // An unwritten key reads as false, so a tab counts as idle until a load has set its flag.
        return AppMain.getInstance().getPreferences().getBoolean(key, false);
    }

    /**
     * Stops the pull-to-refresh spinner.
     */
    protected void hideLoading() {
        // The view is null before it is created or after it is destroyed, and the spinner is then
        // left alone.
        SwipeRefreshLayout spinner = getView() == null ? null : (SwipeRefreshLayout) getView().findViewById(R.id.swipeToRefreshData);
        if (spinner != null) {
            spinner.setRefreshing(false);
        }
    }

    /**
     * Offers the ways to unlock the saving actions.
     */
    protected void showInfoDialog() {
        // The child manager ties the sheet to this fragment; the tag names it within that manager.
        ProUnlockSheetFragment.newInstance().show(getChildFragmentManager(), "pro_unlock");
    }
}
