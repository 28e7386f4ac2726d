/*
 * Gives the slider and video screens their shared behaviour: a banner ad in the bottom container,
 * a hidden tab bar while the screen is open, and the share, repost, save, move and delete actions
 * on one media item. Share and repost build a send intent around a content URI. Every file change
 * is handed to DataOperationService, which does the work away from this screen. The host must be a
 * StatusSaverActivity that also implements BaseMediaFragment.FragmentListener, or the casts throw
 * ClassCastException. Subclasses set adContainer and adsEnabled before calling loadBannerAd.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.StatusSaverActivity;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaFile;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaType;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.DataOperationService;

/**
 * Base of the full-screen slider and video screens: a banner at the bottom, and the actions on the
 * one item shown. Each action takes the current item, or null while the slider scrolls, and then
 * does nothing.
 */
public abstract class BannerAdFragment extends BaseFragment {

    /**
     * The package that repost actions aim their intent at, so the send goes straight to the
     * messenger instead of to a list of apps.
     */
    private static final String MESSENGER_PACKAGE = "com.whatsapp";

    protected FrameLayout adContainer;
    protected boolean adsEnabled;
    protected BaseMediaFragment.FragmentListener navigator;
    /**
     * Set by prepareToolbar, so onDestroy restores the tab bar only when this screen hid it.
     */
    private boolean bottomNavigationHidden;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here, at attach, rather than later at
        // first use.
        navigator = (BaseMediaFragment.FragmentListener) context;
    }

    @Override
    public void onDestroy() {
        // Shows the tab bar again only if this screen hid it; a screen that never called
        // prepareToolbar leaves the bar as the activity set it.
        if (bottomNavigationHidden && getActivity() != null) {
            ((StatusSaverActivity) getActivity()).showBottomNavigation();
        }
        super.onDestroy();
    }

    protected void loadBannerAd() {
        // Does nothing when ads are off or the subclass has no container, so callers need not
        // check either first.
        if (!adsEnabled || adContainer == null) {
            return;
        }
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner));
        adView.loadAd(new AdRequest.Builder().build());
        // Clears the container first, so a second call replaces the banner instead of stacking
        // two.
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }

    /**
     * The screen brings its own action bar at the bottom, so the activity's tab bar hides until it
     * closes.
     */
    protected void prepareToolbar() {
        bottomNavigationHidden = true;
        ((StatusSaverActivity) getActivity()).hideBottomNavigation();
    }

    /**
     * Runs before every action and before the video opens: a full-screen ad, when one is due.
     */
    protected void onMediaAction() {
        ((StatusSaverActivity) getActivity()).showFullscreenAd();
    }

    /**
     * Sends the file through a content URI, since a file URI in an intent throws on Android 7+.
     * A package aims it at that app alone.
     */
    private void sendMedia(MediaFile media, String targetPackage) {
        if (media == null) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(getActivity(),
                getActivity().getPackageName() + ".fileprovider", new File(media.getPath()));
        // Only MP4, AVI and MKV count as video; every other type is sent as an image.
        boolean isVideo = media.getType() == MediaType.MP4 || media.getType() == MediaType.AVI
                || media.getType() == MediaType.MKV;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(isVideo ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The receiving app can read the content URI only through this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With null the intent is open to any app, so the chooser lists every app that accepts a
        // send of this type.
        intent.setPackage(targetPackage);
        // The chooser shows even when only one app matches, titled with the share_via string.
        startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
    }

    protected void shareStatus(MediaFile media) {
        sendMedia(media, null);
    }

    protected void shareGallery(MediaFile media) {
        sendMedia(media, null);
    }

    protected void shareArchived(MediaFile media) {
        sendMedia(media, null);
    }

    protected void repostStatus(MediaFile media) {
        sendMedia(media, MESSENGER_PACKAGE);
    }

    protected void repostGallery(MediaFile media) {
        sendMedia(media, MESSENGER_PACKAGE);
    }

    protected void repostArchived(MediaFile media) {
        sendMedia(media, MESSENGER_PACKAGE);
    }

    protected void deleteStatus(MediaFile media) {
        if (media != null) {
            // Only starts the service's delete and returns without waiting for it.
            DataOperationService.startDeleteStatus(getActivity(), media);
        }
    }

    protected void deleteGallery(MediaFile media) {
        if (media != null) {
            DataOperationService.startDeleteGallery(getActivity(), media);
        }
    }

    protected void deleteArchived(MediaFile media) {
        if (media != null) {
            DataOperationService.startDeleteArchive(getActivity(), media);
        }
    }

    protected void saveStatusToGallery(MediaFile media) {
        if (media != null) {
            // Each save and move below likewise only starts the service with one item and returns
            // at once.
            DataOperationService.startStatusToGallery(getActivity(), media);
        }
    }

    protected void saveStatusToArchive(MediaFile media) {
        if (media != null) {
            DataOperationService.startStatusToArchive(getActivity(), media);
        }
    }

    protected void moveGalleryToArchive(MediaFile media) {
        if (media != null) {
            DataOperationService.startGalleryToArchive(getActivity(), media);
        }
    }

    protected void saveArchivedToGallery(MediaFile media) {
        if (media != null) {
            DataOperationService.startArchiveToGallery(getActivity(), media);
        }
    }
}
