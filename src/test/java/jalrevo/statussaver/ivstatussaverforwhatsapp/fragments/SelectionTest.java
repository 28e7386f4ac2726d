/*
 * Exercises multi-selection in the media grids. Cells are long-pressed to open an action mode, an
 * action item is clicked and the background file task is awaited; then the status, gallery and
 * archive folders are counted on disk. The first test shows that the first action opens the pro
 * unlock sheet instead of copying, and that sharing the app and waiting its delay unlocks
 * selection. After that, items are saved, moved between tabs and deleted behind a confirm dialog.
 * The second test builds FileOperationTask directly with a path that was never created, to see how
 * each action counts progress. SliderTest reuses the static cell helper.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.fragments;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;
import jalrevo.statussaver.ivstatussaverforwhatsapp.AppTest;
import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.StatusSaverActivity;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaFile;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaType;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectionTest extends AppTest {

    /**
     * Set by each test from startMain; tab reads it, so it must be assigned before any tab switch.
     */
    private StatusSaverActivity activity;

    /**
     * Selecting the bottom navigation item swaps the fragment in fragmentContainer; runServices
     * then runs whatever services the switch started, so the fragment is read only after they have
     * delivered.
     */
    private BaseMediaFragment tab(int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(itemId);
        Host.runServices();
        return (BaseMediaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Forces a 480 by 2000 pixel layout because the grid is not laid out on its own here, and
     * without a layout no view holder exists for the position; a position outside that area gives
     * a null holder and a NullPointerException.
     */
    static View cell(BaseMediaFragment fragment, int position) {
        RecyclerView grid = fragment.getView().findViewById(R.id.recycleGrid);
        // a changed cell is redrawn in place, as it still stands while a finger is lifted quickly
        grid.setItemAnimator(null);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A finger held on the view for the long-press timeout, then lifted.
     */
    private static void press(View view) {
        // Both events carry the same down time so the view treats them as one gesture, and idling
        // the looper for the long-press timeout lets the pending long-press callback fire before
        // the up event arrives.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling afterwards runs anything the gesture posted to the main looper.
        Host.idle();
    }

    /**
     * Long-presses the cells, then taps the action and lets its task run to the end.
     */
    private void act(BaseMediaFragment fragment, int actionId, int... positions) throws Exception {
        for (int position : positions) {
            press(cell(fragment, position));
        }
        // A press taken as a tap instead of a long press would show up here as a short count;
        // pressing positions 0 and 1, for example, must give the title "2 selected".
        assertEquals(positions.length + " selected", fragment.actionMode.getTitle());
        // The menu item is handed straight to the fragment's action callback rather than clicked
        // through a view; idling then lets it post its work.
        fragment.onActionItemClicked(fragment.actionMode, fragment.actionMode.getMenu().findItem(actionId));
        Host.idle();
    }

    private int count(String folder) {
        String[] names = new File(folder).list();
        // A missing folder counts 0 because list returns null, and an .Archive entry is left out,
        // so a folder holding a.jpg and .Archive counts as 1.
        return names == null ? 0 : names.length - (new File(folder, ".Archive").exists() ? 1 : 0);
    }

    @Test
    public void selectionIsLockedUntilUnlockedThenSavesMovesAndDeletes() throws Exception {
        Host.media(statusDir, "one.jpg", 20);
        Host.media(statusDir, "two.mp4", 10);
        activity = startMain();
        BaseMediaFragment status = (BaseMediaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);

        // While selection is locked, the save action opens the pro_unlock sheet and ends the
        // action mode, and nothing reaches the gallery.
        act(status, R.id.action_status_to_gallery, 0);
        assertNotNull(status.getChildFragmentManager().findFragmentByTag("pro_unlock"));
        assertNull(status.actionMode);
        assertEquals(0, count(galleryDir));

        // unlock by sharing the app: the sheet's share option, then the code's own delay
        ProUnlockSheetFragment sheet = (ProUnlockSheetFragment) status.getChildFragmentManager().findFragmentByTag("pro_unlock");
        sheet.getDialog().findViewById(R.id.proUnlockShareApp).performClick();
        // Four seconds of looper time cover the sheet's timed unlock, which UnlockSheetTest shows
        // has not fired at 3 seconds but has at 4.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(status.hasMediaItems());

        act(status, R.id.action_status_to_gallery, 0, 1);
        // The copy runs on the thread pool, so the test polls; it waits for the closed action mode
        // too, so the next presses start a fresh selection.
        Host.await(() -> count(galleryDir) == 2 && status.actionMode == null);
        // Saving to the gallery copies, so the status folder still holds both files.
        assertEquals(2, count(statusDir));
        assertEquals(2, AppMain.getInstance().getVideoStatuses().size());

        // Archiving moves the file: the status folder drops from 2 files to 1 and the adapter to
        // one item.
        act(status, R.id.action_status_to_archive, 1);
        Host.await(() -> count(archiveDir) == 1);
        assertEquals(1, count(statusDir));
        assertEquals(1, status.adapter.getItemCount());

        BaseMediaFragment gallery = tab(R.id.navigation_gallery);
        act(gallery, R.id.action_gallery_to_archive, 0);
        Host.await(() -> count(archiveDir) == 2);
        assertEquals(1, count(galleryDir));

        BaseMediaFragment archive = tab(R.id.navigation_saved);
        // Position 1 in the archive tab is saved back to the gallery, taking the archive from 2
        // entries to 1 and the gallery from 1 to 2.
        act(archive, R.id.action_save_archive_to_gallery, 1);
        Host.await(() -> count(galleryDir) == 2);
        assertEquals(1, count(archiveDir));

        // Delete asks first, so the archive is untouched until the positive button is clicked;
        // after that the progress dialog becomes the latest dialog.
        act(archive, R.id.action_archive_delete, 0);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, count(archiveDir));
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        Host.await(() -> !progress.isShowing());
        // One deleted file gives a maximum and a final progress of 1.
        assertEquals(1, progress.getMaxProgress());
        assertEquals(1, progress.getCurrentProgress());
        assertEquals(0, count(archiveDir));
        assertEquals(0, archive.adapter.getItemCount());
    }

    /**
     * A move that fails keeps its item and does not advance the bar; a save to the gallery
     * advances it even when the copy fails.
     */
    @Test
    public void fileOperationErrorPaths() throws Exception {
        // The only real status file; the archive move below takes it out of the status folder.
        File kept = Host.media(statusDir, "ok.jpg", 5);
        activity = startMain();
        BaseMediaFragment status = (BaseMediaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The path is never created, and adding it to the video statuses lets the last assertion
        // see whether the gallery save removed it.
        MediaFile missing = new MediaFile(statusDir + "/missing.jpg", MediaType.JPG);
        AppMain.getInstance().addVideoStatus(missing);

        // The move meets the missing file first and keeps it, then moves the real photo, so
        // progress ends at 1, counting only the move that worked.
        status.new FileOperationTask(List.of(missing, AppMain.getInstance().getPhotoStatuses().get(0)),
                BaseMediaFragment.FileAction.SAVE_STATUS_TO_ARCHIVE).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        Host.await(() -> !progress.isShowing());
        assertEquals(1, progress.getCurrentProgress());
        assertFalse(kept.exists());
        assertEquals(1, count(archiveDir));

        // The gallery save of the same missing file still ends at progress 1, and the missing file
        // stays the only video status.
        status.new FileOperationTask(List.of(missing), BaseMediaFragment.FileAction.SAVE_STATUS_TO_GALLERY)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        MaterialDialog gallery = (MaterialDialog) ShadowDialog.getLatestDialog();
        Host.await(() -> !gallery.isShowing());
        assertEquals(1, gallery.getCurrentProgress());
        assertEquals(List.of(missing), AppMain.getInstance().getVideoStatuses());
    }
}
