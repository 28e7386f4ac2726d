/*
 * Copies, moves and deletes status, gallery and archive media on a background worker, and reports
 * each outcome by local broadcast. Callers use the static start methods, which send an explicit
 * intent carrying one action and a serializable MediaFile. onHandleIntent maps the action to a
 * worker method and a result action, and each worker returns an empty string on success or an
 * error message. When the stored main-activity flag is set, the workers also update the in-memory
 * lists in AppMain, so open screens match the disk.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaFile;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppUtils;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.PrefKeys;

/**
 * As an IntentService, started intents are queued and handled one at a time on a single worker
 * thread, in the order they arrive; two operations on the same file therefore never overlap.
 */
public class DataOperationService extends IntentService {
    /**
     * Request actions set by the start methods; each has a RESULT_ partner that becomes the
     * broadcast action.
     */
    private static final String ACTION_STATUS_SAVE_TO_GALLERY_DATA = "action_status_save_to_gallery_data";
    private static final String ACTION_STATUS_SAVE_TO_ARCHIVE_DATA = "action_status_save_to_archive_data";
    private static final String ACTION_ARCHIVE_SAVE_TO_GALLERY_DATA = "action_archive_save_to_gallery_data";
    private static final String ACTION_GALLERY_SAVE_TO_ARCHIVE_DATA = "action_gallery_save_to_archive_data";
    private static final String ACTION_STATUS_DELETE = "action_status_delete";
    private static final String ACTION_GALLERY_DELETE = "action_gallery_delete";
    private static final String ACTION_ARCHIVE_DELETE = "action_archive_delete";
    /**
     * Receivers register for these action strings and read the is_success and error_message
     * extras.
     */
    private static final String RESULT_ACTION_STATUS_SAVE_TO_GALLERY_DATA = "result_action_status_save_to_gallery_data";
    private static final String RESULT_ACTION_STATUS_SAVE_TO_ARCHIVE_DATA = "result_action_status_save_to_archive_data";
    private static final String RESULT_ACTION_ARCHIVE_SAVE_TO_GALLERY_DATA = "result_action_archive_save_to_gallery_data";
    private static final String RESULT_ACTION_GALLERY_SAVE_TO_ARCHIVE_DATA = "result_action_gallery_save_to_archive_data";
    private static final String RESULT_ACTION_STATUS_DELETE = "result_action_status_delete";
    private static final String RESULT_ACTION_GALLERY_DELETE = "result_action_gallery_delete";
    private static final String RESULT_ACTION_ARCHIVE_DELETE = "result_action_archive_delete";
    /**
     * Key for the MediaFile extra, written with putExtra as a Serializable and read back with
     * getSerializableExtra.
     */
    private static final String EXTRA_MEDIA_DATA = "extra_media_data";

    /**
     * Copies a status file into the gallery folder and leaves the status file in place.
     */
    public static void startStatusToGallery(Context context, MediaFile media) {
        Intent intent = new Intent(context, DataOperationService.class);
        intent.setAction(ACTION_STATUS_SAVE_TO_GALLERY_DATA);
        intent.putExtra(EXTRA_MEDIA_DATA, media);
        context.startService(intent);
    }

    /**
     * Moves a gallery file into the archive folder: it copies the file, then deletes the original.
     */
    public static void startGalleryToArchive(Context context, MediaFile media) {
        Intent intent = new Intent(context, DataOperationService.class);
        intent.setAction(ACTION_GALLERY_SAVE_TO_ARCHIVE_DATA);
        intent.putExtra(EXTRA_MEDIA_DATA, media);
        context.startService(intent);
    }

    /**
     * Moves a status file into the archive folder: it copies the file, then deletes the status
     * file.
     */
    public static void startStatusToArchive(Context context, MediaFile media) {
        Intent intent = new Intent(context, DataOperationService.class);
        intent.setAction(ACTION_STATUS_SAVE_TO_ARCHIVE_DATA);
        intent.putExtra(EXTRA_MEDIA_DATA, media);
        context.startService(intent);
    }

    /**
     * Moves an archived file back into the gallery folder.
     */
    public static void startArchiveToGallery(Context context, MediaFile media) {
        Intent intent = new Intent(context, DataOperationService.class);
        intent.setAction(ACTION_ARCHIVE_SAVE_TO_GALLERY_DATA);
        intent.putExtra(EXTRA_MEDIA_DATA, media);
        context.startService(intent);
    }

    /**
     * Deletes a status file from disk and, when the main screen is marked running, from the status
     * list.
     */
    public static void startDeleteStatus(Context context, MediaFile media) {
        Intent intent = new Intent(context, DataOperationService.class);
        intent.setAction(ACTION_STATUS_DELETE);
        intent.putExtra(EXTRA_MEDIA_DATA, media);
        context.startService(intent);
    }

    /**
     * Deletes a gallery file from disk and from the gallery list.
     */
    public static void startDeleteGallery(Context context, MediaFile media) {
        Intent intent = new Intent(context, DataOperationService.class);
        intent.setAction(ACTION_GALLERY_DELETE);
        intent.putExtra(EXTRA_MEDIA_DATA, media);
        context.startService(intent);
    }

    /**
     * Deletes an archived file from disk and from the saved list.
     */
    public static void startDeleteArchive(Context context, MediaFile media) {
        Intent intent = new Intent(context, DataOperationService.class);
        intent.setAction(ACTION_ARCHIVE_DELETE);
        intent.putExtra(EXTRA_MEDIA_DATA, media);
        context.startService(intent);
    }

    public DataOperationService() {
        // The name labels the worker thread.
        super("DataOperationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an empty action is ignored without a broadcast.
        if (intent != null) {
            String action = intent.getAction();
            if (AppUtils.isEmpty(action)) {
                return;
            }
            Intent resultIntent = null;
            String errorMessage = "";
            if (ACTION_STATUS_SAVE_TO_GALLERY_DATA.equals(action)) {
                resultIntent = new Intent(RESULT_ACTION_STATUS_SAVE_TO_GALLERY_DATA);
                errorMessage = saveStatusToGallery((MediaFile) intent.getSerializableExtra(EXTRA_MEDIA_DATA));
            } else if (ACTION_STATUS_SAVE_TO_ARCHIVE_DATA.equals(action)) {
                resultIntent = new Intent(RESULT_ACTION_STATUS_SAVE_TO_ARCHIVE_DATA);
                errorMessage = saveStatusToArchive((MediaFile) intent.getSerializableExtra(EXTRA_MEDIA_DATA));
            } else if (ACTION_ARCHIVE_SAVE_TO_GALLERY_DATA.equals(action)) {
                resultIntent = new Intent(RESULT_ACTION_ARCHIVE_SAVE_TO_GALLERY_DATA);
                errorMessage = moveArchiveToGallery((MediaFile) intent.getSerializableExtra(EXTRA_MEDIA_DATA));
            } else if (ACTION_GALLERY_SAVE_TO_ARCHIVE_DATA.equals(action)) {
                resultIntent = new Intent(RESULT_ACTION_GALLERY_SAVE_TO_ARCHIVE_DATA);
                errorMessage = moveGalleryToArchive((MediaFile) intent.getSerializableExtra(EXTRA_MEDIA_DATA));
            } else if (ACTION_STATUS_DELETE.equals(action)) {
                resultIntent = new Intent(RESULT_ACTION_STATUS_DELETE);
                errorMessage = deleteStatus((MediaFile) intent.getSerializableExtra(EXTRA_MEDIA_DATA));
            } else if (ACTION_GALLERY_DELETE.equals(action)) {
                resultIntent = new Intent(RESULT_ACTION_GALLERY_DELETE);
                errorMessage = deleteGallery((MediaFile) intent.getSerializableExtra(EXTRA_MEDIA_DATA));
            } else if (ACTION_ARCHIVE_DELETE.equals(action)) {
                resultIntent = new Intent(RESULT_ACTION_ARCHIVE_DELETE);
                errorMessage = deleteArchive((MediaFile) intent.getSerializableExtra(EXTRA_MEDIA_DATA));
            }
            // Any action not matched above leaves resultIntent null, so nothing is broadcast for
            // it.
            if (resultIntent == null) {
                return;
            }
            // Success is judged only by an empty message. Example: deleteStatus on a missing file
            // returns "Unable to delete media", which is sent with is_success false.
            if (AppUtils.isEmpty(errorMessage)) {
                resultIntent.putExtra("is_success", true);
                resultIntent.putExtra("error_message", "");
            } else {
                resultIntent.putExtra("is_success", false);
                resultIntent.putExtra("error_message", errorMessage);
            }
            sendResultBroadcast(resultIntent);
        }
    }

    private String saveStatusToGallery(MediaFile media) {
        try {
            // Names the copy by the current time: 17 digits (four for the year, two each for
            // month, day, hour, minute and second, three for milliseconds), then a dot and the
            // type's extension.
            String path = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "." + media.getType().getExtension();
            File destination = new File(AppUtils.getGalleryDirectory(), path);
            // preserveFileDate false gives the copy the current modified time, so it sorts as
            // newest; the source is not touched.
            FileUtils.copyFile(new File(media.getPath()), destination, false);
            // Scanning registers the new file with the media store, so gallery apps can see it.
            AppUtils.scanMediaFile(this, destination.getAbsolutePath());
            if (isMainActivityRunning()) {
                MediaFile newMedia = new MediaFile(destination.getAbsolutePath(), media.getType());
                // addVideoStatus is the gallery-list update, and it is used here for every media
                // type.
                AppMain.getInstance().addVideoStatus(newMedia);
            }
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    private String saveStatusToArchive(MediaFile media) {
        try {
            String path = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "." + media.getType().getExtension();
            File destination = new File(AppUtils.getSavedDirectory(), path);
            File source = new File(media.getPath());
            // The copy comes first and throws on failure before the delete below runs, so the
            // source survives a failed copy. The two-argument copyFile keeps the source's modified
            // time.
            FileUtils.copyFile(source, destination);
            AppUtils.scanMediaFile(this, destination.getAbsolutePath());
            // A failed delete is not reported: success depends only on the copy, and both files
            // then remain.
            if (source.exists() && source.delete()) {
                // Scanning the deleted path lets the media store drop its entry for it.
                AppUtils.scanMediaFile(this, source.getAbsolutePath());
            }
            if (isMainActivityRunning()) {
                MediaFile newMedia = new MediaFile(destination.getAbsolutePath(), media.getType());
                AppMain.getInstance().addSavedStatus(newMedia);
                // The new archive entry is added, and the status entry is dropped through
                // removePhotoStatus.
                AppMain.getInstance().removePhotoStatus(media);
            }
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * Follows the same copy-then-delete steps as saveStatusToArchive, but targets the gallery
     * folder and moves the entry from the saved list to the gallery list.
     */
    private String moveArchiveToGallery(MediaFile media) {
        try {
            String path = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "." + media.getType().getExtension();
            File destination = new File(AppUtils.getGalleryDirectory(), path);
            File source = new File(media.getPath());
            FileUtils.copyFile(source, destination);
            AppUtils.scanMediaFile(this, destination.getAbsolutePath());
            if (source.exists() && source.delete()) {
                AppUtils.scanMediaFile(this, source.getAbsolutePath());
            }
            if (isMainActivityRunning()) {
                MediaFile newMedia = new MediaFile(destination.getAbsolutePath(), media.getType());
                AppMain.getInstance().addVideoStatus(newMedia);
                AppMain.getInstance().removeSavedStatus(media);
            }
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * Follows the same copy-then-delete steps, moving a gallery file into the archive folder and
     * its entry from the gallery list to the saved list.
     */
    private String moveGalleryToArchive(MediaFile media) {
        try {
            String path = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "." + media.getType().getExtension();
            File destination = new File(AppUtils.getSavedDirectory(), path);
            File source = new File(media.getPath());
            FileUtils.copyFile(source, destination);
            AppUtils.scanMediaFile(this, destination.getAbsolutePath());
            if (source.exists() && source.delete()) {
                AppUtils.scanMediaFile(this, source.getAbsolutePath());
            }
            if (isMainActivityRunning()) {
                MediaFile newMedia = new MediaFile(destination.getAbsolutePath(), media.getType());
                AppMain.getInstance().addSavedStatus(newMedia);
                AppMain.getInstance().removeVideoStatus(media);
            }
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * delete returns false when the file is missing or cannot be removed, which gives "Unable to
     * delete media". The list entry is removed only after a real delete. Any Exception is caught
     * here, unlike the copy workers, which catch only IOException.
     */
    private String deleteStatus(MediaFile media) {
        try {
            File source = new File(media.getPath());
            boolean deleted = source.delete();
            // The scan runs whether or not the delete worked, so the media store is told to
            // recheck the path either way.
            AppUtils.scanMediaFile(this, source.getAbsolutePath());
            if (deleted) {
                if (isMainActivityRunning()) {
                    AppMain.getInstance().removePhotoStatus(media);
                }
                return "";
            }
            return "Unable to delete media";
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * Uses the same delete steps as deleteStatus, removing the entry from the gallery list through
     * removeVideoStatus.
     */
    private String deleteGallery(MediaFile media) {
        try {
            File source = new File(media.getPath());
            boolean deleted = source.delete();
            AppUtils.scanMediaFile(this, source.getAbsolutePath());
            if (deleted) {
                if (isMainActivityRunning()) {
                    AppMain.getInstance().removeVideoStatus(media);
                }
                return "";
            }
            return "Unable to delete media";
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * Uses the same delete steps as deleteStatus, removing the entry from the saved list.
     */
    private String deleteArchive(MediaFile media) {
        try {
            File source = new File(media.getPath());
            boolean deleted = source.delete();
            AppUtils.scanMediaFile(this, source.getAbsolutePath());
            if (deleted) {
                if (isMainActivityRunning()) {
                    AppMain.getInstance().removeSavedStatus(media);
                }
                return "";
            }
            return "Unable to delete media";
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    private boolean isMainActivityRunning() {
        // Read on each call; the default false means the in-memory lists are left alone when no
        // flag was stored.
        return AppMain.getInstance().getPreferences().getBoolean(PrefKeys.mainActivityRunningKey, false);
    }

    private void sendResultBroadcast(Intent result) {
        // LocalBroadcastManager delivers only to receivers registered with it inside this app's
        // process.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
