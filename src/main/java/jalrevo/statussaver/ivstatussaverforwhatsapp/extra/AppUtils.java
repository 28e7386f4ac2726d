/*
 * Gives the rest of the app one place for the storage folders it reads and writes, for permission
 * and platform checks, and for small UI and store helpers. The two status folders are where media
 * are read from. The gallery folder, and the archive inside it, are where saved copies go, and
 * scanMediaFile tells the system about each change there. Helpers with no Context parameter reach
 * the application through AppMain.getInstance(), so they work from services as well as screens
 * once the application has started.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.extra;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;

/**
 * Static helpers shared by the screens and services. The folders all sit on external storage.
 */
public class AppUtils {

    /**
     * The messenger's own status folder, which it keeps hidden from the gallery.
     */
    public static String getStatusDirectoryPath() {
        // Built from the external storage root, so a root of /storage/emulated/0 gives
        // /storage/emulated/0/WhatsApp/Media/.Statuses.
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").getAbsolutePath();
    }

    /**
     * The status folder of the messenger's business variant, read beside the first.
     */
    public static String getBusinessStatusDirectoryPath() {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp Business/Media/.Statuses").getAbsolutePath();
    }

    /**
     * Saved media go here and, once scanned, show in the phone's gallery.
     */
    public static File getGalleryDirectory() {
        return new File(Environment.getExternalStorageDirectory(), "IV Status Saver");
    }

    /**
     * The archive is a dot folder, which the media scanner leaves out of the gallery.
     */
    public static File getSavedDirectory() {
        // Lies inside the gallery folder, so anything that removes the gallery folder as a whole
        // takes the archive with it.
        return new File(getGalleryDirectory(), ".Archive");
    }

    public static boolean isStorageAvailable() {
        // Only a read-write mount counts; a read-only, removed or unmounted card returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Tells the media scanner to add, update or drop the file at this path.
     */
    public static void scanMediaFile(Context context, String path) {
        // Null MIME types let the scanner infer the type from the file, and the null callback
        // means the caller gets no word of when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted; an empty array has nothing to fail, so it
        // returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isOreoOrNewer() {
        // Android 8.0, API level 26, and up.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * The folders can be watched only while the app holds its permissions.
     */
    public static boolean isStatusWatchAvailable() {
        // Uses the application context, so a caller needs no screen; the permission list lives in
        // PrefKeys.
        return hasPermissions(AppMain.getInstance(), PrefKeys.permissions);
    }

    /**
     * The daily reminder switch on the options screen, on by default.
     */
    public static boolean isReminderDisabled() {
        // The preference reads as true when never written, so this returns false until the user
        // turns the switch off.
        return !AppMain.getInstance().getPreferences().getBoolean("isReminder", true);
    }

    public static boolean isEmpty(CharSequence text) {
        // Whitespace counts as content: " " is not empty.
        return text == null || text.length() == 0;
    }

    public static String getString(int resId) {
        return AppMain.getInstance().getString(resId);
    }

    public static void showToast(String message) {
        Toast.makeText(AppMain.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static MaterialDialog.Builder createDialogBuilder(Activity activity) {
        return new MaterialDialog.Builder(activity);
    }

    /**
     * Opens the store page of a package, in the web store when no store app takes it.
     */
    public static void openPlayStore(Activity activity, String packageName) {
        try {
            // The market scheme is handled by a store app when one is installed; without one this
            // start throws ActivityNotFoundException and the web page opens instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static boolean isAppInstalled(String packageName, PackageManager packageManager) {
        try {
            // Flags 0 asks for no extra details; only whether the package is known matters.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The app that AppSuggestionHelper suggests.
     */
    public static boolean isSuggestedAppInstalled(PackageManager packageManager) {
        // DialogsTest installs this package to show that the suggestion then stops being offered.
        return isAppInstalled("com.example.instadownloader", packageManager);
    }
}
