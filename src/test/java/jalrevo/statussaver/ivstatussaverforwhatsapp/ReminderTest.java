/*
 * Covers both reminder paths. One is the daily WorkManager job scheduled when the main screen
 * opens; its worker posts a notification only after a day without opening the app. The other is
 * the daily alarm, whose receiver opens a reminder screen once enough statuses exist. runWorker
 * sets the stored last-open time, runs the worker once and returns the notification left under id
 * 1212, or null. The alarm test takes the AlarmReceiver intent from the scheduled alarms and calls
 * the receiver by hand, so no alarm time has to pass.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AlarmReceiver;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.Host;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.StatusSaverReminderWorker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends AppTest {

    private Notification runWorker(long lastOpen) throws Exception {
        // Written before enqueueing, since the worker reads this time. Notifications are cleared
        // so one left by an earlier run cannot be returned.
        AppMain.getInstance().getPreferences().edit().putLong("status_saver_reminder_last_open", lastOpen).apply();
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll();
        OneTimeWorkRequest work = OneTimeWorkRequest.from(StatusSaverReminderWorker.class);
        WorkManager.getInstance(Host.app()).enqueue(work);
        // Blocks until the request reports SUCCEEDED; a failure while reading its state is
        // rethrown unchecked as AssertionError.
        Host.await(() -> {
            try {
                return WorkManager.getInstance(Host.app()).getWorkInfoById(work.getId()).get().getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return shadowOf(notifications).getNotification(1212);
    }

    @Test
    public void openingTheAppSchedulesThe21OClockReminder() throws Exception {
        long before = System.currentTimeMillis();
        startMain();
        List<WorkInfo> reminders = WorkManager.getInstance(Host.app()).getWorkInfosForUniqueWork("remind_to_save").get();
        assertEquals(1, reminders.size());
        // WorkManager's Room database rejects queries on the main thread, so the WorkSpec lookup
        // runs on another thread and is awaited with get().
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(Host.app())
                .getWorkDatabase().workSpecDao().getWorkSpec(reminders.get(0).getId().toString())).get();
        // The repeat interval must be one day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
        assertEquals(24 * 60 * 60 * 1000L, spec.intervalDuration);
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(before);
        due.set(Calendar.HOUR_OF_DAY, 21);
        due.set(Calendar.MINUTE, 0);
        due.set(Calendar.SECOND, 0);
        // Opening at 22:30 gives 21:00 today, already past, so the due time moves to 21:00
        // tomorrow. Opening at 09:00 keeps 21:00 today, twelve hours ahead.
        if (due.getTimeInMillis() < before) {
            due.add(Calendar.DAY_OF_MONTH, 1);
        }
        long scheduledFor = before + spec.initialDelay;
        // before is read just ahead of startMain, so the delay is measured from a slightly earlier
        // instant; a 3-second tolerance absorbs that gap.
        assertTrue(Math.abs(due.getTimeInMillis() - scheduledFor) < 3000);
    }

    /**
     * The worker reminds only when the app has not been opened for more than a day.
     */
    @Test
    public void workerRemindsOnlyAfterADay() throws Exception {
        long now = System.currentTimeMillis();
        // 23 hours since the last open gives no notification, while 25 hours gives one carrying
        // the reminder text.
        assertNull(runWorker(now - 23 * 60 * 60 * 1000L));
        Notification reminder = runWorker(now - 25 * 60 * 60 * 1000L);
        assertEquals(Host.app().getString(R.string.noti_status_saver_reminder_content_text),
                reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void alarmOpensTheReminderScreenWithAtMostSixStatuses() throws Exception {
        startMain();
        Intent fired = null;
        // Only the alarm aimed at AlarmReceiver is kept; it must repeat daily, and its saved
        // intent is reused for each manual onReceive call.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (AlarmReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                fired = intent;
                assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            }
        }

        for (int i = 0; i < 2; i++) {
            Host.media(statusDir, "s" + i + ".jpg", i);
        }
        // Two statuses are not enough to open the reminder screen. getNextStartedActivity pops, so
        // each check sees only starts made since the last one.
        new AlarmReceiver().onReceive(Host.app(), fired);
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        for (int i = 2; i < 8; i++) {
            Host.media(businessDir, "b" + i + ".mp4", i);
        }
        // With eight statuses across both folders the screen opens, and its grid is expected to
        // hold six.
        new AlarmReceiver().onReceive(Host.app(), fired);
        Intent screen = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(ReminderActivity.class.getName(), screen.getComponent().getClassName());

        ReminderActivity reminder = Robolectric.buildActivity(ReminderActivity.class, screen).setup().get();
        RecyclerView grid = reminder.findViewById(R.id.remainderRecyclerView);
        assertEquals(6, grid.getAdapter().getItemCount());
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 2000);
        // Tapping a tile opens the main screen and finishes the reminder screen.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(StatusSaverActivity.class.getName(), shadowOf(reminder).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reminder.isFinishing());

        // With isReminder off, the receiver opens nothing even though statuses are present.
        AppMain.getInstance().getPreferences().edit().putBoolean("isReminder", false).apply();
        new AlarmReceiver().onReceive(Host.app(), fired);
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }
}
