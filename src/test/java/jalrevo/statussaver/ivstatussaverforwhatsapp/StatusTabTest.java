/*
 * Tests the status tab. Both status folders are merged into one grid, newest first. The tab
 * reloads by pull and by the toolbar action, shows an empty view when no files exist, and asks for
 * permissions, with denied and granted outcomes. names and pullToRefresh are package-level helpers
 * that SavedTabsTest also uses. pullToRefresh fires the refresh listener directly and then runs
 * queued services, so the reload has finished before the caller asserts.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.PrefKeys;
import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.StatusFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaFile;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.Host;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.StatusWatcherService;
import jalrevo.statussaver.ivstatussaverforwhatsapp.view.RecycleViewWithEmptyView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StatusTabTest extends AppTest {

    static List<String> names(List<MediaFile> files) {
        List<String> names = new ArrayList<>();
        for (MediaFile file : files) {
            // Keeps the text after the last slash; a path without a slash gives lastIndexOf -1, so
            // the whole path is kept.
            names.add(file.getPath().substring(file.getPath().lastIndexOf('/') + 1));
        }
        return names;
    }

    static void pullToRefresh(View root) throws ReflectiveOperationException {
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipeToRefreshData);
        // SwipeRefreshLayout holds its listener in the private field mListener, read by reflection
        // instead of faking a drag; if that field is renamed this throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Host.runServices();
    }

    @Test
    public void bothStatusFoldersFillTheGridNewestFirstAndReload() throws Exception {
        // Smaller last arguments sort first, giving b.mp4 (10), c.png (20), then a.jpg (30); the
        // business file lands between the two others and notes.txt is not listed.
        Host.media(statusDir, "a.jpg", 30);
        Host.media(statusDir, "b.mp4", 10);
        Host.media(statusDir, "notes.txt", 5);
        Host.media(businessDir, "c.png", 20);
        StatusSaverActivity activity = startMain();
        StatusFragment fragment = (StatusFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);

        assertEquals(List.of("b.mp4", "c.png", "a.jpg"), names(AppMain.getInstance().getPhotoStatuses()));
        RecycleViewWithEmptyView grid = fragment.getView().findViewById(R.id.recycleGrid);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.emptyView).getVisibility());

        // d.gif at 1 is newer than every other file, so after a pull it comes first.
        Host.media(statusDir, "d.gif", 1);
        pullToRefresh(fragment.getView());
        assertEquals("d.gif", names(AppMain.getInstance().getPhotoStatuses()).get(0));

        Host.media(businessDir, "e.jpeg", 0);
        // The refresh action also picks up e.jpeg, making five items, and must end with the
        // spinner stopped.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        Host.runServices();
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(false, ((SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipeToRefreshData)).isRefreshing());
    }

    @Test
    public void emptyFolderShowsTheEmptyView() {
        StatusSaverActivity activity = startMain();
        View root = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
        // With no files, the empty view shows and the grid is hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.recycleGrid).getVisibility());
    }

    @Test
    public void withoutPermissionItAsksThenExplains() {
        // With the permissions denied before launch, the screen is expected to request all of them
        // together.
        shadowOf(Host.app()).denyPermissions(PrefKeys.permissions);
        Host.passGates();
        StatusSaverActivity activity = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(PrefKeys.permissions), List.of(request.requestedPermissions));

        int[] denied = new int[PrefKeys.permissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Only the low 16 bits of the recorded request code are passed to the fragment. A denial
        // shows an explanation dialog whose positive button asks again for the same number of
        // permissions.
        fragment.onRequestPermissionsResult(request.requestCode & 0xffff, request.requestedPermissions, denied);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PrefKeys.permissions.length, request.requestedPermissions.length);

        java.util.Arrays.fill(denied, PackageManager.PERMISSION_GRANTED);
        shadowOf(Host.app()).clearStartedServices();
        // Once granted, the next two started services are the whatsapp_data request and then
        // StatusWatcherService; clearing first leaves only those two.
        fragment.onRequestPermissionsResult(request.requestCode & 0xffff, request.requestedPermissions, denied);
        assertEquals("whatsapp_data", shadowOf(Host.app()).getNextStartedService().getAction());
        assertEquals(StatusWatcherService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
    }
}
