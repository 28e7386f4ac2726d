/*
 * A long-running service that watches the WhatsApp status folder and its business counterpart for
 * new files and announces them. onCreate creates the notification channels on Android O and newer
 * and puts the service in the foreground. onStartCommand checks runtime permissions, then creates
 * or restarts two DirectoryObserver instances. Their callbacks post a new-status notification, add
 * the path to AppMain while the main activity is flagged as running, and forward it to an attached
 * StatusListener. A client binds through LocalBinder and uses attachActivity, detachActivity and
 * onActivityDestroyed. The foreground and new-status notifications share id 101, so each replaces
 * the other.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.FileObserver;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;
import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.StatusSaverActivity;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppUtils;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.DirectoryObserver;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.PrefKeys;

public class StatusWatcherService extends Service {

    private static final String TAG = "StatusWatcherService";
    /**
     * Used as the user-visible name of the main notification channel.
     */
    private static final CharSequence APP_NAME = "IV Status Saver";
    /**
     * Shared by the new-data channel and the new-status builder, so both must keep the same id.
     */
    private static final String newDataChannelId = "status_saver_new_data";
    private static final CharSequence permissionChannelName = "Grant Permission";
    /**
     * Watches the folder from AppUtils.getStatusDirectoryPath; it is created in onStartCommand and
     * stopped in onDestroy.
     */
    private DirectoryObserver observer;
    /**
     * Same role as observer, for the folder from AppUtils.getBusinessStatusDirectoryPath.
     */
    private DirectoryObserver businessObserver;
    private IBinder binder = new StatusWatcherService.LocalBinder();
    private NotificationManager notificationManager;
    /**
     * Volatile because attachActivity and detachActivity write it while the observer callbacks
     * read it; null means no activity is listening.
     */
    private volatile StatusWatcherService.StatusListener listener;
    private SharedPreferences prefs;

    /**
     * Re-shows the foreground notification; has no effect below Android O.
     */
    public void ensureForeground() {
        showForegroundNotification();
    }

    /**
     * Returns early when new-status notifications are turned off. On Android O and newer it posts
     * through startForeground with id 101, which replaces the quiet foreground notification and
     * keeps the service in the foreground. On older versions it posts a plain notification under
     * the same id.
     */
    private void showNewStatusNotification() {
        if (!prefs.getBoolean("notify_when_new_status",
                getResources().getBoolean(R.bool.default_notification_new_status))) {
            return;
        }
        final NotificationCompat.Builder builder = createNewStatusNotificationBuilder();
        builder.setContentText(getString(R.string.tap_to_save));
        builder.setAutoCancel(true);
        builder.setVibrate(prefs.getBoolean("isVibrate", getResources().getBoolean(R.bool.default_notification_vibrate)) ? new long[]{100, 100} : new long[]{0});
        if (prefs.getBoolean("isSound", getResources().getBoolean(R.bool.default_notification_sound))) {
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        }
        // Tapping opens the activity with the new_status_available action.
        builder.setContentIntent(createNewStatusPendingIntent());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && prefs.getBoolean("notify_when_new_status",
                getResources().getBoolean(R.bool.default_notification_new_status))) {
            startForeground(101, builder.build());
        }else {
            notificationManager.notify(101, builder.build());
        }
    }

    /**
     * Only acts on Android O and newer, where a started foreground service must show a
     * notification. The notification goes on the low-importance main channel with no vibration or
     * sound. Calling it after a new-status notification switches id 101 back to this text.
     */
    public void showForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = createMainNotificationBuilder();
            builder.setContentText(getString(R.string.default_noti_content_text));
            builder.setContentIntent(createOpenAppPendingIntent());
            builder.setVibrate(new long[]{0});
            builder.setSound((Uri) null);
            startForeground(101, builder.build());
        }
    }

    /**
     * Replaces any earlier listener, so only one activity receives callbacks at a time.
     */
    public void attachActivity(StatusSaverActivity activity) {
        listener = activity;
    }

    /**
     * With new-status notifications on, this does nothing. With them off, Android O and newer call
     * stopForeground(true), which removes the notification but leaves the service running in the
     * background; older versions stop the service.
     */
    public void onActivityDestroyed() {
        Log.d(TAG, "activityDestroyed: ");
        if (!prefs.getBoolean("notify_when_new_status",
                getResources().getBoolean(R.bool.default_notification_new_status))) {
            Log.d(TAG, "activityDestroyed: default settings Notification service close with app");
            if (AppUtils.isOreoOrNewer()) {
                Log.d(TAG, "activityDestroyed: api 26 or newr");
                stopForeground(true);
            } else {
                stopSelf();
            }
        }
    }

    /**
     * On Android O and newer this restores the foreground notification under id 101, replacing any
     * new-status one. On older versions it cancels id 101, removing a posted new-status
     * notification.
     */
    public void refreshNotification() {
        if (AppUtils.isOreoOrNewer()) {
            showForegroundNotification();
        }else {
            notificationManager.cancel(101);
        }

    }

    public void detachActivity() {
        listener = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same LocalBinder to every client, giving direct access to this instance
        // within the same process.
        return binder;
    }

    /**
     * Preferences and the notification manager must be set before any method that reads them.
     * Channels must be created before showForegroundNotification posts to the main channel.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("IVStatusSaverPrefrences", MODE_PRIVATE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (AppUtils.isOreoOrNewer()) {
            createNotificationChannels();
        }
        showForegroundNotification();
    }

    @Override
    public void onDestroy() {
        // Stopping the observers ends event delivery once the service is destroyed.
        if (observer != null) {
            observer.stopWatching();
        }
        if (businessObserver != null) {
            businessObserver.stopWatching();
        }
        super.onDestroy();
    }

    /**
     * All channels are hidden on the lock screen. The reminder and new-status channels use
     * IMPORTANCE_DEFAULT and take sound and vibration from the settings when first created; the
     * others use IMPORTANCE_LOW. Calling this again on a later create leaves existing channels'
     * settings in place.
     */
    private void createNotificationChannels() {
        String id = "status_saver_main";
        CharSequence name = APP_NAME;
        // This low importance is reused for the permission channel further down.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.enableLights(false);
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        notificationManager.createNotificationChannel(channel);
        NotificationChannel reminderChannel = new NotificationChannel("status_saver_reminder", "Save WhatsApp Status", NotificationManager.IMPORTANCE_DEFAULT);
        reminderChannel.enableVibration(prefs.getBoolean("isVibrate", getResources().getBoolean(R.bool.default_notification_vibrate)));
        reminderChannel.setSound(prefs.getBoolean("isSound", getResources().getBoolean(R.bool.default_notification_sound))
                ? Settings.System.DEFAULT_NOTIFICATION_URI : null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        reminderChannel.enableLights(false);
        reminderChannel.setShowBadge(false);
        reminderChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        notificationManager.createNotificationChannel(reminderChannel);
        NotificationChannel newDataChannel = new NotificationChannel(newDataChannelId, "New Status Available", NotificationManager.IMPORTANCE_DEFAULT);
        newDataChannel.enableVibration(prefs.getBoolean("isVibrate", getResources().getBoolean(R.bool.default_notification_vibrate)));
        newDataChannel.setSound(prefs.getBoolean("isSound", getResources().getBoolean(R.bool.default_notification_sound))
                ? Settings.System.DEFAULT_NOTIFICATION_URI : null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        newDataChannel.enableLights(false);
        newDataChannel.setShowBadge(false);
        newDataChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        notificationManager.createNotificationChannel(newDataChannel);
        NotificationChannel permissionChannel = new NotificationChannel("permission_not_available", permissionChannelName,
                importance);
        permissionChannel.enableLights(true);
        permissionChannel.setLightColor(Color.RED);
        permissionChannel.setShowBadge(false);
        permissionChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        notificationManager.createNotificationChannel(permissionChannel);
    }

    /**
     * Below Android M permissions are granted at install, so the check passes. A null list also
     * passes, and so does an empty array, because the loop never runs. Otherwise the first
     * permission that is not granted makes it return false.
     */
    private boolean hasPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PrefKeys.permissions == null) {
            return true;
        }
        String[] permissions = PrefKeys.permissions;
        int length = permissions.length;
        for (int i = 0;  i< length; i++) {
            String perms = permissions[i];
            if (ActivityCompat.checkSelfPermission(this, perms) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        if (!hasPermissions()) {
            if (observer != null) {
                observer.stopWatching();
            }
            if (businessObserver != null) {
                businessObserver.stopWatching();
            }
        } else {
            // When both observers already exist, each stopped one is restarted.
            if (observer != null && businessObserver != null) {
                if (observer != null && !observer.isWatching()) {
                    observer.startWatching();
                }
                if (businessObserver == null || businessObserver.isWatching()) {
                    return START_STICKY;
                } else {
                    businessObserver.startWatching();
                    return START_STICKY;
                }
            }
            // Reached when at least one observer is still null, for example on the first start.
            observer = new DirectoryObserver(AppUtils.getStatusDirectoryPath()) {
                @Override
                public void onEvent(int event, String path) {
                    super.onEvent(event, path);
                    // Read once, as detachActivity may clear it on the main thread meanwhile.
                    StatusWatcherService.StatusListener current = listener;
                    // A file moved into or modified in the folder counts as a new status
                    switch (event) {
                        // MOVED_TO and MODIFY run the same three steps: notify, store the path in
                        // AppMain if the running flag is set, then pass the path to the listener
                        // if one is attached.
                        case FileObserver.MOVED_TO:
                            showNewStatusNotification();
                            if (AppMain.getInstance().getPreferences().getBoolean(PrefKeys.mainActivityRunningKey, false)) {
                                AppMain.getInstance().addPhotoStatus(path);
                                Log.d(TAG, "onEvent: " + path);
                            }
                            if (current == null) {
                                return;
                            }
                            current.onStatusUpdated(path);
                            return;
                        case FileObserver.MODIFY:
                            showNewStatusNotification();
                            if (AppMain.getInstance().getPreferences().getBoolean(PrefKeys.mainActivityRunningKey, false)) {
                                AppMain.getInstance().addPhotoStatus(path);
                                Log.d(TAG, "onEvent: " + path);
                            }
                            if (current == null) {
                                return;
                            }
                            current.onStatusUpdated(path);
                            return;
                        // A move of the watched folder itself is only logged; watching is not
                        // re-established.
                        case FileObserver.MOVE_SELF:
                            Log.d(TAG, "MOVE_SELF:" + path);
                            return;
                        default:
                            return;
                    }
                }
            };
            businessObserver = new DirectoryObserver(AppUtils.getBusinessStatusDirectoryPath()) {
                @Override
                public void onEvent(int event, String path) {
                    super.onEvent(event, path);
                    // Read once, as detachActivity may clear it on the main thread meanwhile.
                    StatusWatcherService.StatusListener current = listener;

                    switch (event) {
                        case FileObserver.MOVED_TO:
                            showNewStatusNotification();
                            if (AppMain.getInstance().getPreferences().getBoolean(PrefKeys.mainActivityRunningKey, false)) {
                                // Business folder events go to addBusinessPhotoStatus, not
                                // addPhotoStatus.
                                AppMain.getInstance().addBusinessPhotoStatus(path);
                                Log.d(TAG, "onEvent: bw " + path);
                            }
                            if (current == null) {
                                return;
                            }
                            current.onStatusUpdated(path);
                            return;
                        case FileObserver.MODIFY:
                            showNewStatusNotification();
                            if (AppMain.getInstance().getPreferences().getBoolean(PrefKeys.mainActivityRunningKey, false)) {
                                AppMain.getInstance().addBusinessPhotoStatus(path);
                                Log.d(TAG, "onEvent: bw" + path);
                            }
                            if (current == null) {
                                return;
                            }
                            current.onStatusUpdated(path);
                            return;
                        case FileObserver.MOVE_SELF:
                            Log.d(TAG, "MOVE_SELF: bw " + path);
                            return;
                        default:
                            return;
                    }
                }
            };
            // The early-return branch above resumes these observers on later start commands.
            businessObserver.startWatching();
            observer.startWatching();
        }
        return START_STICKY;
    }

    /**
     * The distinct action keeps this PendingIntent separate from the open-app one even though both
     * use request code 0, because PendingIntent matching compares actions; FLAG_UPDATE_CURRENT
     * only refreshes extras.
     */
    private PendingIntent createNewStatusPendingIntent() {
        final Intent statusWatcherIntent = new Intent(this, StatusSaverActivity.class);
        statusWatcherIntent.setAction("new_status_available");
        return PendingIntent.getActivity(this, 0, statusWatcherIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createOpenAppPendingIntent() {
        return PendingIntent.getActivity(this, 0, new Intent(this, StatusSaverActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Built on status_saver_main, the low-importance channel, so the persistent notification makes
     * no sound on Android O and newer.
     */
    private NotificationCompat.Builder createMainNotificationBuilder() {
        return new NotificationCompat.Builder(this, "status_saver_main")
                .setLargeIcon(BitmapFactory.decodeResource(
                        StatusWatcherService.this.getResources(), R.drawable.ic_notification
                ))
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setWhen(0L)
                .setContentTitle(getResources().getString(R.string.app_name));
    }

    /**
     * Unlike the main builder, this one sets no large icon.
     */
    private NotificationCompat.Builder createNewStatusNotificationBuilder() {
        return new NotificationCompat.Builder(this, newDataChannelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setWhen(0L)
                .setContentTitle(getString(R.string.new_status_available));
    }

    /**
     * After binding, a client in the same process gets this service instance directly from
     * getService.
     */
    public class LocalBinder extends Binder {
        public StatusWatcherService getService() {
            return StatusWatcherService.this;
        }
    }

    /**
     * StatusSaverActivity implements this, because attachActivity assigns it to the listener
     * field. onStatusUpdated receives the path reported by an observer event.
     */
    public interface StatusListener {
        void onStatusUpdated(String path);
    }
}
