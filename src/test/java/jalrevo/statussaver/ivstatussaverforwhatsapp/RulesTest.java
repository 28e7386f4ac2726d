/*
 * Pins down rules beneath the screens: how MediaType reads a file name, how the AppMain status
 * lists are kept, what DataOperationService broadcasts for a copy, a move and failed operations,
 * and that TestActivity shows its layout. The list and service checks work on AppMain's shared
 * lists, so each assertion depends on the steps before it in the same test.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.PrefKeys;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaFile;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaType;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.DataOperationService;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTest {

    @Test
    public void mediaTypeComesFromTheLastExtension() {
        // Case is ignored: "clip.tar.MP4" is MP4. A name with no dot, a trailing dot or an
        // unlisted extension gives UNKNOWN.
        assertEquals(MediaType.MP4, MediaType.fromFileName("clip.tar.MP4"));
        assertEquals(MediaType.JPEG, MediaType.fromFileName("photo.jpeg"));
        assertEquals(MediaType.UNKNOWN, MediaType.fromFileName("noextension"));
        assertEquals(MediaType.UNKNOWN, MediaType.fromFileName("trailing."));
        assertEquals(MediaType.UNKNOWN, MediaType.fromFileName("notes.txt"));
    }

    /**
     * The lists keep their identity, newest first, and match files by path alone.
     */
    @Test
    public void appMainListRules() throws Exception {
        AppMain app = AppMain.getInstance();
        // This reference is compared after setPhotoStatuses, so setting must refill this same list
        // rather than replace it.
        List<MediaFile> photos = app.getPhotoStatuses();
        app.setPhotoStatuses(List.of(new MediaFile("/a.jpg", MediaType.JPG)));
        Host.media(statusDir, "new.jpg", 0);
        // Only one of the three adds lands in this list, leaving /a.jpg and new.jpg, with new.jpg
        // first.
        app.addPhotoStatus("new.jpg");
        app.addPhotoStatus("missing.jpg");
        app.addBusinessPhotoStatus("new.jpg");
        assertTrue(photos == app.getPhotoStatuses());
        assertEquals(2, photos.size());
        assertTrue(photos.get(0).getPath().endsWith("new.jpg"));

        // Stored as JPG yet removed through an UNKNOWN-typed file with the same path.
        app.removePhotoStatus(new MediaFile("/a.jpg", MediaType.UNKNOWN));
        assertEquals(1, photos.size());
        app.setCurrentStatuses(app.getCurrentStatuses());
        // clearAll empties the very list object captured at the start.
        app.clearAll();
        assertEquals(0, photos.size());
    }

    /**
     * DataOperationService reports each outcome: a copy keeps the source, a move removes it, and a
     * missing file fails with its message.
     */
    @Test
    public void dataOperationResults() throws Exception {
        final List<Intent> results = new ArrayList<>();
        IntentFilter filter = new IntentFilter("result_action_status_save_to_gallery_data");
        filter.addAction("result_action_gallery_save_to_archive_data");
        filter.addAction("result_action_archive_delete");
        // One receiver collects all three result actions in arrival order; the index-based checks
        // below rely on that order.
        LocalBroadcastManager.getInstance(Host.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, filter);
        AppMain.getInstance().getPreferences().edit().putBoolean(PrefKeys.mainActivityRunningKey, true).apply();

        File status = Host.media(statusDir, "keep.jpg", 0);
        DataOperationService.startStatusToGallery(Host.app(), new MediaFile(status.getPath(), MediaType.JPG));
        Host.runServices();
        // Copying to the gallery reports success and leaves the status file in place; the copy is
        // then read back from getVideoStatuses().
        assertTrue(results.get(0).getBooleanExtra("is_success", false));
        assertTrue(status.exists());
        MediaFile copy = AppMain.getInstance().getVideoStatuses().get(0);

        DataOperationService.startGalleryToArchive(Host.app(), copy);
        Host.runServices();
        // Moving to the archive deletes the gallery copy, drops it from getVideoStatuses() and
        // leaves one file in the archive.
        assertTrue(results.get(1).getBooleanExtra("is_success", false));
        assertFalse(new File(copy.getPath()).exists());
        assertEquals(0, AppMain.getInstance().getVideoStatuses().size());
        assertEquals(1, new File(archiveDir).list().length);

        // the kept source is gone now: the same move fails
        DataOperationService.startGalleryToArchive(Host.app(), copy);
        // Both requests run in one pass: the failed move is reported third, and the delete of an
        // absent file fourth, with its fixed message.
        DataOperationService.startDeleteArchive(Host.app(), new MediaFile(archiveDir + "/gone.jpg", MediaType.JPG));
        Host.runServices();
        assertFalse(results.get(2).getBooleanExtra("is_success", true));
        assertFalse(results.get(2).getStringExtra("error_message").isEmpty());
        assertEquals("Unable to delete media", results.get(3).getStringExtra("error_message"));
    }

    @Test
    public void testScreenShowsItsLayout() {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The content frame's first child is the inflated layout, and that layout's first child is
        // the TextView checked here.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.test_screen), ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
