/*
 * Scans the status, gallery or saved folders for image and video files on a background worker and
 * reports the outcome to the UI. Each static start method sends this IntentService an intent
 * carrying one of three action strings. onHandleIntent sets a matching loading flag in the app
 * preferences, calls loadFiles with the same string, sends a local broadcast whose action is
 * "message_" plus that string with isaction_success and error_string extras, then clears the flag.
 * loadFiles builds a newest-first list of MediaFile objects and stores it on the AppMain
 * singleton, but only while the main activity is flagged as running.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.FileUtils;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;
import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppUtils;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.PrefKeys;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaFile;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaType;

public class DataService extends IntentService {
    private static final String TAG = "DataService";

    /**
     * IntentService needs a worker thread name, and the system instantiates the service through
     * this no-argument constructor.
     */
    public DataService() {
        super("DataService");
    }


    /**
     * IntentService handles queued intents one at a time, so repeated calls run their scans one
     * after another rather than concurrently.
     */
    public static void startWhatsappData(Context context) {
        Intent intent = new Intent(context, DataService.class);
        intent.setAction("whatsapp_data");
        context.startService(intent);
    }

    /**
     * LocalBroadcastManager delivers only inside this app's process, so receivers must register
     * with it and not with Context.registerReceiver.
     */
    private void sendBroadcastIntent(Intent intent) {
        Log.d(TAG, "sendBroadcastIntent: ");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Returns true when the chosen folder exists and is readable after the optional create step.
     * It returns false for an unknown type or for an unreadable or missing folder. For
     * whatsapp_data the business folder's files are gathered first and then merged with the main
     * folder's files, so both end up in one sorted list.
     */
    private boolean loadFiles(String fileType) {
        List<File> fileList = new ArrayList<>();
        File file = null;
        String[] extensions = null;
        if (fileType.equals("whatsapp_data")) {
            file = new File(AppUtils.getStatusDirectoryPath());
            // A missing status folder is created here, so an absent folder gives an empty list and
            // a true result rather than a failure, as long as mkdir succeeds.
            if (!file.exists()) {
                file.mkdir();
            }
            extensions = new String[]{"jpeg", "jpg", "png", "mp4", "avi", "mkv", "gif"};
            File businessFile = new File(AppUtils.getBusinessStatusDirectoryPath());
            if (businessFile.exists()) {
                // The listing is non-recursive, so files in subfolders are ignored; the business
                // folder is read only if it exists and is never created.
                fileList.addAll(FileUtils.listFiles(businessFile, extensions, false));
            }
        } else if (fileType.equals("gallery_data")) {
            file = new File(AppUtils.getGalleryDirectory().getAbsolutePath());
            if (!file.exists()) {
                file.mkdir();
            }
            extensions = new String[]{"jpeg", "jpg", "png", "mp4", "avi", "mkv", "gif"};
        } else if (fileType.equals("saved_data")) {
            // Unlike the other two folders, the saved folder is not created, so when it is missing
            // loadFiles returns false and the caller broadcasts an error.
            file = new File(AppUtils.getSavedDirectory().getAbsolutePath());
            extensions = new String[]{"jpeg", "jpg", "png", "mp4", "avi", "mkv", "gif"};
        }
        if (file != null && file.exists() && file.canRead()) {
            List<MediaFile> mediaFiles = new ArrayList<>();
            fileList.addAll(FileUtils.listFiles(file, extensions, false));
            // Sorts by last-modified time, newest first, across both folders: a file changed at
            // 12:00 comes before one changed at 10:00, whichever folder each came from.
            Collections.sort(fileList, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File file1 : fileList) {
                mediaFiles.add(new MediaFile(file1.getPath(), MediaType.fromFile(file1)));
                Log.d(TAG, "loadFilesPathInList: " + file1.getAbsolutePath());
            }
            // When the running flag is false the scan still returns true, but its list is
            // discarded.
            if (AppMain.getInstance().getPreferences().getBoolean(PrefKeys.mainActivityRunningKey, false)) {
                if (fileType.equals("whatsapp_data")) {
                    AppMain.getInstance().setPhotoStatuses(mediaFiles);
                } else if (fileType.equals("gallery_data")) {
                    AppMain.getInstance().setVideoStatuses(mediaFiles);
                } else if (fileType.equals("saved_data")) {
                    AppMain.getInstance().setSavedStatuses(mediaFiles);
                }
            }
            return true;
        } else {
            return false;
        }

    }

    public static void startGalleryData(Context context) {
        Intent intent = new Intent(context, DataService.class);
        intent.setAction("gallery_data");
        context.startService(intent);
    }

    public static void startSavedData(Context context) {
        Intent intent = new Intent(context, DataService.class);
        intent.setAction("saved_data");
        context.startService(intent);
    }

    /**
     * A null intent or an unknown action does nothing and sends no broadcast. For each known
     * action the loading flag is set before the scan and cleared only after the broadcast, so a
     * reader of the flag sees true for the whole scan.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Log.d(TAG, "onHandleIntent: ");
            final String action = intent.getAction();
            Intent messageIntent;
            // Stays empty on success, so receivers get an empty error_string together with
            // isaction_success true.
            String stringError = "";
            if ("whatsapp_data".equals(action)) {
                AppMain.getInstance().getPreferences().edit().putBoolean("isWhatsappDataLoading", true).apply();
                Log.d(TAG, "onHandleIntent: action = whatsapp_data");
                messageIntent = new Intent("message_whatsapp_data");
                // Storage is checked first. If it is unavailable, loadFiles is never called and
                // the error text comes from the sdcard_not_available string resource.
                if (AppUtils.isStorageAvailable()) {
                    if (loadFiles("whatsapp_data")) {
                        messageIntent.putExtra("isaction_success", true);
                    } else {
                        messageIntent.putExtra("isaction_success", false);
                        stringError = "Something wrong. Unable to get Data";

                    }
                } else {
                    messageIntent.putExtra("isaction_success", false);
                    stringError = getString(R.string.sdcard_not_available);
                }
                messageIntent.putExtra("error_string", stringError);
                // getExtras() is non-null here because two extras were just put on the intent.
                Log.d(TAG, "onHandleIntent: intent " + messageIntent.toString() + " extras " + messageIntent.getExtras().toString());
                sendBroadcastIntent(messageIntent);
                AppMain.getInstance().getPreferences().edit().putBoolean("isWhatsappDataLoading", false).apply();
            } else if ("gallery_data".equals(action)) {
                AppMain.getInstance().getPreferences().edit().putBoolean("isGalleryDataLoading", true).apply();
                messageIntent = new Intent("message_gallery_data");
                if (AppUtils.isStorageAvailable()) {
                    if (loadFiles("gallery_data")) {
                        messageIntent.putExtra("isaction_success", true);
                    } else {
                        messageIntent.putExtra("isaction_success", false);
                        stringError = "Something wrong. Unable to get Data";

                    }
                } else {
                    messageIntent.putExtra("isaction_success", false);
                    stringError = getString(R.string.sdcard_not_available);
                }
                messageIntent.putExtra("error_string", stringError);
                sendBroadcastIntent(messageIntent);
                AppMain.getInstance().getPreferences().edit().putBoolean("isGalleryDataLoading", false).apply();
            } else if ("saved_data".equals(action)) {
                // The saved action uses the isArchiveDataLoading key, not a name built from
                // saved_data.
                AppMain.getInstance().getPreferences().edit().putBoolean("isArchiveDataLoading", true).apply();
                messageIntent = new Intent("message_saved_data");
                if (AppUtils.isStorageAvailable()) {
                    if (loadFiles("saved_data")) {
                        messageIntent.putExtra("isaction_success", true);
                    } else {
                        messageIntent.putExtra("isaction_success", false);
                        stringError = "Something wrong. Unable to get Data";

                    }
                } else {
                    messageIntent.putExtra("isaction_success", false);
                    stringError = getString(R.string.sdcard_not_available);
                }
                messageIntent.putExtra("error_string", stringError);
                sendBroadcastIntent(messageIntent);
                AppMain.getInstance().getPreferences().edit().putBoolean("isArchiveDataLoading", false).apply();
            }
        }
    }
}
