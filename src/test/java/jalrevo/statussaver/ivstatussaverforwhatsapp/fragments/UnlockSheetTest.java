/*
 * Opens the pro unlock sheet from the status fragment and checks each of its options. The start
 * helper idles the looper for 20 seconds, so the ad loads scheduled at app start have finished
 * before any sheet opens. The video option finds no ad and unlocks nothing, and with no active
 * network it shows a network error. Purchase only shows the upgrade dialog. Install opens a store
 * link, and share opens a chooser and unlocks after a delay of between 3 and 4 seconds.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.fragments;

import android.content.Context;
import android.net.ConnectivityManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;
import jalrevo.statussaver.ivstatussaverforwhatsapp.AppTest;
import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.StatusSaverActivity;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnlockSheetTest extends AppTest {

    private StatusSaverActivity activity;
    /**
     * The tests read hasMediaItems on this fragment to tell whether selection was unlocked.
     */
    private BaseMediaFragment status;

    /**
     * Each call shows the sheet again and returns the fragment under the pro_unlock tag, so every
     * option click acts on a freshly shown sheet.
     */
    private ProUnlockSheetFragment openSheet() {
        status.showInfoDialog();
        Host.idle();
        return (ProUnlockSheetFragment) status.getChildFragmentManager().findFragmentByTag("pro_unlock");
    }

    private void start() {
        activity = startMain();
        status = (BaseMediaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // the ad service stand-in initializes, then the timed interstitial and video loads run and fail
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    @Test
    public void videoFindsNoAdAndNothingElseUnlocks() {
        start();
        // Another 20 seconds let the video ad loads run their course before the loading sheet is
        // checked.
        openSheet().getDialog().findViewById(R.id.proUnlockWatchVideoAd).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        // the loading sheet closes once the loads have failed
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(status.hasMediaItems());

        ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next video click shows the network_error dialog instead of
        // starting a load.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openSheet().getDialog().findViewById(R.id.proUnlockWatchVideoAd).performClick();
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.network_error), error.getTitleView().getText().toString());

        openSheet().getDialog().findViewById(R.id.proUnlockPurchase).performClick();
        MaterialDialog upgrade = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.update_to_pro), upgrade.getTitleView().getText().toString());
        assertFalse(status.hasMediaItems());
        // None of the options unlocked selection or moved the selected position from 0.
        assertEquals(0, AppMain.getInstance().getSelectedPosition());
    }

    @Test
    public void promotedAppOpensItsStorePageAndShareUnlocksAfterItsDelay() {
        start();
        ProUnlockSheetFragment sheet = openSheet();
        // The install button starts a view intent whose data is the store link for the promoted
        // app.
        sheet.getDialog().findViewById(R.id.btnProUnlockInstall).performClick();
        assertEquals("market://details?id=com.example.instagram.stylish.fonts",
                shadowOf(activity).getNextStartedActivity().getDataString());

        openSheet().getDialog().findViewById(R.id.proUnlockShareApp).performClick();
        assertEquals("android.intent.action.CHOOSER", shadowOf(activity).getNextStartedActivity().getAction());
        // At 3 seconds the share unlock has not fired; one more second makes 4 and it has, which
        // puts the delay between 3 and 4 seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(status.hasMediaItems());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(status.hasMediaItems());
    }
}
