/*
 * Holds process-wide state as a singleton Application: four in-memory lists of MediaFile (photo,
 * video, saved and current statuses), the shared preferences, a selected position and the
 * ProAppInfo used for the install check. Screens reach it through getInstance(), which returns
 * null until onCreate has run. Every list mutation locks on the list object itself. The set
 * methods refill the existing list in place, so references handed out by the getters stay current.
 * scheduleReminder enqueues a daily StatusSaverReminderWorker whose first run is due at 21:00
 * local time.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.fabric.sdk.android.Fabric;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppUtils;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.ProAppInfo;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaFile;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaType;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.StatusSaverReminderWorker;

public class AppMain extends Application {

    private static AppMain instance;

    static {
        // Runs once when the class loads, before any activity inflates resources, so AppCompat can
        // resolve vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The add methods insert at index 0, so each list is newest first. The getters hand out this
     * same object, not a copy.
     */
    private List<MediaFile> photoStatuses = new ArrayList<>();
    private List<MediaFile> videoStatuses = new ArrayList<>();
    private List<MediaFile> savedStatuses = new ArrayList<>();
    private List<MediaFile> currentStatuses = new ArrayList<>();

    private ProAppInfo whatsAppInfo;
    private SharedPreferences preferences;

    private int selectedPosition = 0;

    public static AppMain getInstance() {
        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Opened here because the Context is only usable from onCreate on; getPreferences()
        // returns null before this line runs.
        preferences = getSharedPreferences("IVStatusSaverPrefrences", MODE_PRIVATE);
        instance = this;
    }

    public void addPhotoStatus(String name) {
        // The name is resolved against the status directory. A name that no longer exists there is
        // ignored without error.
        File file_name = new File(AppUtils.getStatusDirectoryPath(), name);
        if (!file_name.exists())
            return;

        MediaFile mediaFile = new MediaFile(file_name.getAbsolutePath(), MediaType.fromFile(file_name));
        synchronized (photoStatuses) {
            photoStatuses.add(0, mediaFile);
        }
    }

    public void setCurrentStatuses(List<MediaFile> currstats) {
        // Clears and refills the existing list instead of swapping the reference, keeping lists
        // already obtained from getCurrentStatuses in sync. If currstats is null, addAll throws
        // after the clear and the list is left empty.
        synchronized (currentStatuses) {
            currentStatuses.clear();
            currentStatuses.addAll(currstats);
        }
    }

    public void addVideoStatus(MediaFile videoStatus) {
        synchronized (videoStatuses) {
            videoStatuses.add(0, videoStatus);
        }
    }

    public void setWhatsAppInfo(ProAppInfo whatsAppInfo) {
        this.whatsAppInfo = whatsAppInfo;
    }

    /**
     * Same as addPhotoStatus, but reads from the business status folder. The result still goes
     * into photoStatuses.
     */
    public void addBusinessPhotoStatus(String name) {
        File file_name = new File(AppUtils.getBusinessStatusDirectoryPath(), name);
        if (!file_name.exists())
            return;

        MediaFile mediaFile = new MediaFile(file_name.getAbsolutePath(), MediaType.fromFile(file_name));
        synchronized (photoStatuses) {
            photoStatuses.add(0, mediaFile);
        }
    }

    public void setPhotoStatuses(List<MediaFile> photo) {
        synchronized (photoStatuses) {
            photoStatuses.clear();
            photoStatuses.addAll(photo);
        }
    }

    public void addSavedStatus(MediaFile savedStatus) {
        synchronized (savedStatuses) {
            savedStatuses.add(0, savedStatus);
        }
    }

    public List<MediaFile> getPhotoStatuses() {
        if (photoStatuses == null)
            photoStatuses = new ArrayList<>();
        return photoStatuses;
    }

    public void setVideoStatuses(List<MediaFile> video) {
        synchronized (videoStatuses) {
            videoStatuses.clear();
            videoStatuses.addAll(video);
        }
    }

    public void removeVideoStatus(MediaFile mediaFile) {
        synchronized (videoStatuses) {
            // Removes only the first element equal to mediaFile by MediaFile.equals, and does
            // nothing if none matches.
            videoStatuses.remove(mediaFile);
        }
    }

    public List<MediaFile> getVideoStatuses() {
        if (videoStatuses == null)
            videoStatuses = new ArrayList<>();
        return videoStatuses;
    }

    public void setSavedStatuses(List<MediaFile> saved) {
        synchronized (savedStatuses) {
            savedStatuses.clear();
            savedStatuses.addAll(saved);
        }
    }

    public void removeSavedStatus(MediaFile mediaFile) {
        synchronized (savedStatuses) {
            savedStatuses.remove(mediaFile);
        }
    }

    public List<MediaFile> getSavedStatuses() {
        if (savedStatuses == null)
            savedStatuses = new ArrayList<>();
        return savedStatuses;
    }

    public void removePhotoStatus(MediaFile mediaFile) {
        synchronized (photoStatuses) {
            photoStatuses.remove(mediaFile);
        }
    }

    public List<MediaFile> getCurrentStatuses() {
        if (currentStatuses == null)
            currentStatuses = new ArrayList<>();
        return currentStatuses;
    }

    /**
     * Each list is locked and cleared separately, so another thread may see one list emptied and
     * another not yet emptied. currentStatuses is not touched.
     */
    public void clearAll() {
        synchronized (photoStatuses) {
            photoStatuses.clear();
        }
        synchronized (videoStatuses) {
            videoStatuses.clear();
        }
        synchronized (savedStatuses) {
            savedStatuses.clear();
        }
    }

    public void scheduleReminder() {
        Constraints constraints = new Constraints.Builder()
                .setRequiresBatteryNotLow(false)
                .setRequiresCharging(false)
                .build();

        //Calculating time diff for next trigger
        Calendar currentDate = Calendar.getInstance();
        // dueDate starts as now with hour, minute and second overwritten, so it is today at
        // 21:00:00 with the current milliseconds kept.
        Calendar dueDate = Calendar.getInstance();
        dueDate.set(Calendar.HOUR_OF_DAY, 21);
        dueDate.set(Calendar.MINUTE, 0);
        dueDate.set(Calendar.SECOND, 0);

        // Once 21:00 has passed today, the due date moves to tomorrow. At 22:30 the delay becomes
        // 22.5 hours; at 08:15 the date stays today and the delay is 12 hours 45 minutes.
        if (dueDate.before(currentDate)) {
            dueDate.add(Calendar.HOUR_OF_DAY, 24);
        }

        long delay = dueDate.getTimeInMillis() - currentDate.getTimeInMillis();
        PeriodicWorkRequest reminderWork = new PeriodicWorkRequest.Builder(StatusSaverReminderWorker.class, 1, TimeUnit.DAYS)
                .setConstraints(constraints)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .build();

        // REPLACE cancels any work already queued under the same unique name, so calling this
        // again restarts the schedule with a new delay instead of adding a second reminder.
        WorkManager.getInstance(this)
                .enqueueUniquePeriodicWork("remind_to_save", ExistingPeriodicWorkPolicy.REPLACE, reminderWork);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isWhatsAppInstalled() {
        // Returns false until setWhatsAppInfo has supplied info with a non-empty package name.
        // Otherwise AppUtils.isAppInstalled decides, using this app's PackageManager.
        if (whatsAppInfo != null && !AppUtils.isEmpty(whatsAppInfo.getPackageName())) {
            return AppUtils.isAppInstalled(whatsAppInfo.getPackageName(), getPackageManager());
        }
        return false;
    }

    public ProAppInfo getWhatsAppInfo() {
        return whatsAppInfo;
    }

}
