/*
 * Shows the saved gallery media in a grid, with a selection mode whose actions delete items or
 * move them to the archive. Data comes from DataService, started by loadData. The base class owns
 * the grid, the adapter field and the swipe refresh. The selection mode hides the activity's tab
 * bar, and while nothing is unlocked the unlock dialog appears in place of the actions.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.bumptech.glide.Glide;

import java.util.List;

import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.StatusSaverActivity;
import jalrevo.statussaver.ivstatussaverforwhatsapp.adapter.StatusGridAdapter;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppUtils;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaFile;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.DataService;

/**
 * The Gallery tab: the media saved where the phone's gallery sees them.
 */
public class GalleryFragment extends BaseMediaFragment {

    @Override
    public void onResume() {
        super.onResume();
        ((StatusSaverActivity) getActivity()).showBannerAd();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Kept so that exitSelectionMode and onActionItemClicked can close the mode later.
        actionMode = mode;
        mode.getMenuInflater().inflate(R.menu.action_toolbar_gallery, menu);
        ((StatusSaverActivity) getActivity()).hideBottomNavigation();
        return true;
    }

    @Override
    protected void loadData() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // Only starts the service and returns; the spinner turned on above stays on until
        // something calls hideLoading.
        DataService.startGalleryData(getActivity());
    }

    /**
     * Returns false when the host is missing or finishing, or when nothing is selected. With
     * nothing unlocked it shows the info dialog and returns true.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (getActivity() == null || getActivity().isFinishing())
            return false;
        if (!hasMediaItems()) {
            showInfoDialog();
            if (actionMode != null)
                actionMode.finish();
            return true;
        }
        // Stops any pull-to-refresh spinner left running before the action starts.
        hideLoading();

        List<MediaFile> checkedMedias = adapter.getSelectedItems();

        // An empty selection shows a toast and returns false, leaving the selection mode open.
        if (checkedMedias.size() <= 0) {
            AppUtils.showToast(getString(R.string.no_media_item_selected));
            return false;
        }

        switch (item.getItemId()) {
            case R.id.action_gallery_delete:
                // Delete goes through a confirmation and leaves the mode open here, while the
                // archive move below runs at once and closes it.
                confirmDelete(new FileOperationTask(checkedMedias, FileAction.GALLERY_DELETE));
                break;
            case R.id.action_gallery_to_archive:
                new FileOperationTask(checkedMedias, FileAction.SAVE_GALLERY_TO_ARCHIVE)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                mode.finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Share and repost stay in the menu resource but never show on this tab, and
        // onActionItemClicked has no case for them.
        menu.findItem(R.id.action_gallery_share).setVisible(false);
        menu.findItem(R.id.action_gallery_repost).setVisible(false);
        return true;
    }

    @Override
    int getEmptyIconRes() {
        return R.drawable.ic_gallery_empty;
    }

    @Override
    int getEmptyTextRes() {
        return R.string.gallery_fragment_empty_text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide.with(this) ties the adapter's image loads to this fragment's lifecycle, so they
        // pause and clear along with it.
        adapter = new StatusGridAdapter(Glide.with(this));
    }
}
