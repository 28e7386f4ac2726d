/*
 * Rebuilds the shared status list from the two status folders on each alarm broadcast. When
 * reminders are enabled and more than two media files were found, it opens the reminder screen in
 * a new task. loadMediaFiles must run before the size check, because that check reads the list it
 * stores in AppMain. When the main status folder is missing and cannot be made, the list keeps its
 * previous contents.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.extra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;
import jalrevo.statussaver.ivstatussaverforwhatsapp.ReminderActivity;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaFile;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaType;

public class AlarmReceiver extends BroadcastReceiver {
    String tag = "AlarmReceiver";

    /**
     * Lists the top-level files with the given extensions, first from the business folder and then
     * from the main status folder. Returns false and stores nothing when the main folder does not
     * exist or cannot be read, even if business files were found.
     */
    private boolean loadMediaFiles() {
        List<File> allImages = new ArrayList();
        String[] extensions = new String[]{"jpeg", "jpg", "png", "mp4", "avi", "mkv", "gif"};
        File statusesDir = new File(AppUtils.getStatusDirectoryPath());
        if (!statusesDir.exists()) {
            // mkdir creates only the last folder level, so a missing parent leaves the folder
            // absent and the method returns false.
            statusesDir.mkdir();
        }
        File mediaDir = new File(AppUtils.getBusinessStatusDirectoryPath());
        if (mediaDir.exists()) {
            allImages.addAll(org.apache.commons.io.FileUtils.listFiles(mediaDir, extensions, false));
        }
        if (statusesDir.exists() && statusesDir.canRead()) {
            List<MediaFile> allStatuses = new ArrayList();
            allImages.addAll(org.apache.commons.io.FileUtils.listFiles(statusesDir, extensions, false));
            // The combined list is sorted newest first by last-modified time, so files from both
            // folders are interleaved by age rather than grouped by folder.
            Collections.sort(allImages, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File file : allImages) {
                allStatuses.add(new MediaFile(file.getPath(), MediaType.fromFile(file)));
                Log.d(this.tag, "loadFilesPathInList: ReminderActivity:  " + file.getAbsolutePath());
            }
            AppMain.getInstance().setCurrentStatuses(allStatuses);
            return true;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.loadMediaFiles();
        if (!AppUtils.isReminderDisabled()) {
            // "More than two" means at least three files: a list of two only logs and shows
            // nothing.
            if (AppMain.getInstance().getCurrentStatuses().size() > 2) {
                // A receiver's context is not an activity, so the new-task flag is needed to start
                // one from here.
                context.startActivity(new Intent(context, ReminderActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                Log.d(this.tag, "onReceive: if");
            } else {
                Log.d(this.tag, "onReceive: 2");
            }
        } else {
            Log.d(this.tag, "onReceive: else");
        }
    }
}
