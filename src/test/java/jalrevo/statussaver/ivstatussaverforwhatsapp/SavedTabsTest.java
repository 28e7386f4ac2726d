/*
 * Checks the gallery and archive tabs and the DataService requests behind them. Each tab reads its
 * folder into an AppMain list, newest first, and shows it in recycleGrid, or shows the empty view
 * when nothing is there. openTab selects a tab and runs queued services, so that list is filled
 * before it is read. The DataService test collects result broadcasts in order. It checks which
 * folders exist afterwards, that statuses are kept only once mainActivityRunningKey is set, and
 * the error reported when external storage is removed.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.PrefKeys;
import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.ArchivedFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.GalleryFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.DataService;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.Host;

import static jalrevo.statussaver.ivstatussaverforwhatsapp.StatusTabTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SavedTabsTest extends AppTest {

    private Fragment openTab(StatusSaverActivity activity, int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(itemId);
        Host.runServices();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private int gridCount(Fragment fragment) {
        return ((RecyclerView) fragment.getView().findViewById(R.id.recycleGrid)).getAdapter().getItemCount();
    }

    @Test
    public void galleryTabListsTheGalleryFolder() throws Exception {
        // Smaller last arguments sort first: new.mp4 at 5 precedes old.jpg at 50. The archive file
        // does not appear in this tab.
        Host.media(galleryDir, "old.jpg", 50);
        Host.media(galleryDir, "new.mp4", 5);
        Host.media(archiveDir, "hidden.jpg", 1);
        StatusSaverActivity activity = startMain();
        Fragment gallery = openTab(activity, R.id.navigation_gallery);
        assertTrue(gallery instanceof GalleryFragment);
        assertEquals(List.of("new.mp4", "old.jpg"), names(AppMain.getInstance().getVideoStatuses()));
        assertEquals(2, gridCount(gallery));
    }

    @Test
    public void archiveTabListsTheArchiveAndShowsEmpty() throws Exception {
        StatusSaverActivity activity = startMain();
        Fragment archive = openTab(activity, R.id.navigation_saved);
        assertTrue(archive instanceof ArchivedFragment);
        // With nothing in the archive, the empty view shows.
        assertEquals(View.VISIBLE, archive.getView().findViewById(R.id.emptyView).getVisibility());

        Host.media(archiveDir, "kept.png", 3);
        Host.media(archiveDir, "older.gif", 30);
        // These files are added after the tab opened, so only a pull to refresh picks them up.
        // kept.png at 3 sorts before older.gif at 30, and the empty view hides.
        StatusTabTest.pullToRefresh(archive.getView());
        assertEquals(List.of("kept.png", "older.gif"), names(AppMain.getInstance().getSavedStatuses()));
        assertEquals(2, gridCount(archive));
        assertEquals(View.GONE, archive.getView().findViewById(R.id.emptyView).getVisibility());
    }

    /**
     * DataService: which folders it creates, what it reports, and when it keeps the lists.
     */
    @Test
    public void dataServiceFoldersFlagsAndResults() throws Exception {
        final List<Intent> results = new ArrayList<>();
        LocalBroadcastManager.getInstance(Host.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("message_saved_data") {{
            addAction("message_gallery_data");
            addAction("message_whatsapp_data");
        }});

        // the archive folder is not created: a missing one fails
        DataService.startSavedData(Host.app());
        Host.runServices();
        assertFalse(results.get(0).getBooleanExtra("isaction_success", true));
        assertFalse(new File(archiveDir).exists());

        // the gallery folder is created, and without the main screen running nothing is kept
        Host.media(statusDir, "s.jpg", 1);
        DataService.startGalleryData(Host.app());
        DataService.startWhatsappData(Host.app());
        Host.runServices();
        // Index 1 is the gallery request and index 2 the first WhatsApp scan. The scan succeeds
        // yet keeps nothing, and it leaves isWhatsappDataLoading false.
        assertTrue(results.get(1).getBooleanExtra("isaction_success", false));
        assertTrue(new File(galleryDir).isDirectory());
        assertTrue(results.get(2).getBooleanExtra("isaction_success", false));
        assertEquals(0, AppMain.getInstance().getPhotoStatuses().size());
        assertFalse(AppMain.getInstance().getPreferences().getBoolean("isWhatsappDataLoading", true));

        // With the flag set, the same scan keeps s.jpg as one photo status; its result is index 3.
        AppMain.getInstance().getPreferences().edit().putBoolean(PrefKeys.mainActivityRunningKey, true).apply();
        DataService.startWhatsappData(Host.app());
        Host.runServices();
        assertEquals(1, AppMain.getInstance().getPhotoStatuses().size());

        // With storage reported removed, the next scan's result, index 4, carries the
        // sdcard_not_available text as error_string.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DataService.startWhatsappData(Host.app());
        Host.runServices();
        assertEquals(Host.app().getString(R.string.sdcard_not_available), results.get(4).getStringExtra("error_string"));
    }
}
