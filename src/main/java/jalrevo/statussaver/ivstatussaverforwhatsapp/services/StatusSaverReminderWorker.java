/*
 * Posts a reminder notification that opens StatusSaverActivity when WorkManager runs this worker
 * and the recorded last-open time is more than a day old. The constructor caches the context, the
 * shared preferences and the notification manager. doWork checks shouldRemind, builds the
 * notification on the reminder channel with sound and vibration taken from the settings, posts it
 * and logs an analytics event. It returns success on both paths, so WorkManager never retries it.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.StatusSaverActivity;

public class StatusSaverReminderWorker extends Worker {

    private Context context;
    private SharedPreferences prefs;
    private NotificationManager notificationManager;

    public StatusSaverReminderWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
        this.prefs = context.getSharedPreferences("IVStatusSaverPrefrences", Context.MODE_PRIVATE);
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private NotificationCompat.Builder createNotificationBuilder(Context context) {
        // This channel id matches the reminder channel created in StatusWatcherService; on Android
        // O and newer a notification on a channel that does not exist is not shown.
        return new NotificationCompat.Builder(context, "status_saver_reminder")
                .setLargeIcon(BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.ic_notification
                ))
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setWhen(0L)
                .setContentTitle(context.getResources().getString(R.string.app_name));
    }

    private PendingIntent createContentIntent() {
        Intent appIntent = new Intent(context, StatusSaverActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every reminder reuse one PendingIntent.
        return PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // Remind only when the app has not been opened for more than a day
    private boolean shouldRemind() {
        // When no last-open time is stored, the default is the current time, so the difference is
        // about zero and no reminder is sent. Example: a last open 25 hours ago gives 90,000,000
        // ms, which is above the 86,400,000 ms limit, so the worker reminds.
        long lastOpen = prefs.getLong("status_saver_reminder_last_open", System.currentTimeMillis());
        long now = System.currentTimeMillis();
        long difference = now - lastOpen;
        return difference > 24 * 60 * 60 * 1000;
    }

    @Override
    public Result doWork() {
        if (!shouldRemind()) {
            return Result.success();
        }
        NotificationCompat.Builder builder = createNotificationBuilder(context);
        builder.setContentText(context.getString(R.string.noti_status_saver_reminder_content_text));
        builder.setContentIntent(createContentIntent());
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.noti_status_saver_reminder)));
        builder.setAutoCancel(true);
        // The pattern {100, 100} waits 100 ms and then vibrates for 100 ms; {0} produces no
        // vibration.
        builder.setVibrate(prefs.getBoolean("isVibrate",
                context.getResources().getBoolean(R.bool.default_notification_vibrate))
                ? new long[]{100, 100}
                : new long[]{0});
        if (prefs.getBoolean("isSound", context.getResources().getBoolean(R.bool.default_notification_sound))) {
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        }
        // The fixed id 1212 makes a new reminder replace an earlier one that is still showing.
        notificationManager.notify(1212, builder.build());
        Answers.getInstance().logCustom(new CustomEvent("Reminder Notification"));
        return Result.success();

    }
}
