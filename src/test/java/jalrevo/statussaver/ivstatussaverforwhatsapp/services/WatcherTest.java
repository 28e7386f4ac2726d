/*
 * Checks the watcher service, reading its private DirectoryObserver fields by reflection to see
 * whether each folder is watched. The first test binds the watcher, starts the main screen and
 * writes new files into the status and business folders. It expects the notification text to
 * change, the channel to vibrate without sound, and the files to join the photo statuses. The
 * second test shows StartBroadcastReceiver starting the watcher on boot unless
 * notify_when_new_status is false. The third walks onStartCommand through denied, granted, stopped
 * and denied-again permissions.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;
import jalrevo.statussaver.ivstatussaverforwhatsapp.AppTest;
import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.StatusSaverActivity;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.DirectoryObserver;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.PrefKeys;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaFile;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WatcherTest extends AppTest {

    /**
     * Returns the named field's value, which is null until the service has built that observer.
     */
    private static DirectoryObserver observer(StatusWatcherService service, String name) throws ReflectiveOperationException {
        Field field = StatusWatcherService.class.getDeclaredField(name);
        field.setAccessible(true);
        return (DirectoryObserver) field.get(service);
    }

    private static String text(Notification notification) {
        // A notification with no EXTRA_TEXT in its extras would throw a NullPointerException here.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void newStatusIsNotifiedAndJoinsTheGrid() throws Exception {
        StatusWatcherService watcher = Host.bindWatcher();
        // The watcher is bound before the main screen starts so the activity connects to this
        // instance; its first notification carries the default text.
        assertEquals(Host.app().getString(R.string.default_noti_content_text), text(shadowOf(watcher).getLastForegroundNotification()));
        StatusSaverActivity activity = startMain();
        RecyclerView grid = activity.findViewById(R.id.recycleGrid);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue(observer(watcher, "observer").isWatching());

        // the messenger writes a new status into its folder; the observer sees it
        Host.media(statusDir, "fresh.jpg", 0);
        // An age of 0 makes the file the newest; await covers the observer's event and the grid
        // update that follows.
        Host.await(() -> grid.getAdapter().getItemCount() > 0);
        Notification fresh = shadowOf(watcher).getLastForegroundNotification();
        assertEquals(Host.app().getString(R.string.tap_to_save), text(fresh));
        // it alerts as the settings say: vibration on, sound off by default
        NotificationChannel channel = Host.app().getSystemService(NotificationManager.class).getNotificationChannel(fresh.getChannelId());
        // An importance of at least default is needed for the channel to alert.
        assertTrue(channel.getImportance() >= NotificationManager.IMPORTANCE_DEFAULT);
        assertTrue(channel.shouldVibrate());
        assertNull(channel.getSound());
        assertTrue(AppMain.getInstance().getPhotoStatuses().get(0).getPath().endsWith("fresh.jpg"));

        MediaFile business = new MediaFile(Host.media(businessDir, "business.png", 0).getAbsolutePath(), MediaType.PNG);
        // The list is read while holding its monitor because it can change from the observer's
        // side while the test polls; contains relies on MediaFile equality with the newly built
        // business entry.
        Host.await(() -> {
            synchronized (AppMain.getInstance().getPhotoStatuses()) {
                return AppMain.getInstance().getPhotoStatuses().contains(business);
            }
        });
    }

    @Test
    public void bootRestartsTheWatchOnlyWhenTheSettingIsOn() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // With the preference unset, the boot broadcast starts the watcher.
        new StartBroadcastReceiver().onReceive(Host.app(), boot);
        assertEquals(StatusWatcherService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());

        // Turning notify_when_new_status off makes the same broadcast start nothing.
        AppMain.getInstance().getPreferences().edit().putBoolean("notify_when_new_status", false).apply();
        new StartBroadcastReceiver().onReceive(Host.app(), boot);
        assertNull(shadowOf(Host.app()).getNextStartedService());
    }

    /**
     * onStartCommand: no observers without the permissions; both built once they are held; both
     * stopped ones are restarted by one call.
     */
    @Test
    public void startCommandBranches() throws Exception {
        // The permissions are denied before the first start command, so no observer is built.
        shadowOf(Host.app()).denyPermissions(PrefKeys.permissions);
        StatusWatcherService service = Robolectric.buildService(StatusWatcherService.class).create().startCommand(0, 1).get();
        assertNull(observer(service, "observer"));

        shadowOf(Host.app()).grantPermissions(PrefKeys.permissions);
        // Once the permissions are held, one start command builds both the status and business
        // observers.
        service.onStartCommand(null, 0, 2);
        DirectoryObserver main = observer(service, "observer");
        DirectoryObserver business = observer(service, "businessObserver");
        assertTrue(main.isWatching() && business.isWatching());

        // After both are stopped by hand, one start command restarts the same objects rather than
        // replacing them.
        main.stopWatching();
        business.stopWatching();
        service.onStartCommand(null, 0, 3);
        assertTrue(main.isWatching() && business.isWatching());
        assertTrue(main == observer(service, "observer"));

        // Denying the permissions again makes the next start command stop both observers.
        shadowOf(Host.app()).denyPermissions(PrefKeys.permissions);
        service.onStartCommand(null, 0, 5);
        assertFalse(main.isWatching() || business.isWatching());
    }
}
