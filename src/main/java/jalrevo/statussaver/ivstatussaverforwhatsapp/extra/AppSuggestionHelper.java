/*
 * Decides whether to prompt the user to install a companion app and, if so, shows a dialog whose
 * positive button opens its store page. No prompt is shown when that app is already installed or
 * the canSuggestApp preference is true. Otherwise it needs at least three launches and a full day
 * since the stored suggestion time, which the first check seeds with the current time. Showing the
 * dialog stamps that time again, so prompts are at least a day apart.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;
import jalrevo.statussaver.ivstatussaverforwhatsapp.R;

public class AppSuggestionHelper {
    private static final String tag = "AppSuggestionHelper";

    /**
     * Returns true only when the dialog path is taken, though the dialog itself may still be
     * skipped inside. Example: a first check at time T with launch_count 5 stores T and returns
     * false; a check 25 hours later passes both tests and reaches the dialog.
     */
    public static boolean showSuggestionIfNeeded(final Context context) {
        if (AppUtils.isSuggestedAppInstalled(context.getPackageManager())) {
            Log.d(tag, "suggestApp: IV Saver for Insta is Available");
            return false;
        } else if (AppMain.getInstance().getPreferences().getBoolean("canSuggestApp", false)) {
            return false;
        } else {
            long launchCount = AppMain.getInstance().getPreferences().getLong("launch_count", 0);
            long lastSuggestionTime = AppMain.getInstance().getPreferences().getLong("last_app_suggesion", 0);
            if (lastSuggestionTime == 0) {
                lastSuggestionTime = System.currentTimeMillis();
                AppMain.getInstance().getPreferences().edit().putLong("last_app_suggesion", lastSuggestionTime).apply();
            }
            // 86400000 ms is 24 hours; either a low launch count or a recent suggestion is enough
            // to return false.
            if (launchCount < 3 || System.currentTimeMillis() < lastSuggestionTime + 86400000) {
                return false;
            }
            showSuggestionDialog(context);
            return true;
        }
    }

    private static void showSuggestionDialog(final Context context) {
        if (context != null) {
            // The context must be an Activity or the cast throws; a null context does nothing at
            // all.
            Activity activity = (Activity) context;
            // A finishing activity gets no dialog and no new timestamp, so the next check may try
            // again at once.
            if (!activity.isFinishing()) {
                // The time is stored before the focus test below, so a skipped dialog still counts
                // as shown.
                AppMain.getInstance().getPreferences().edit().putLong("last_app_suggesion", System.currentTimeMillis()).apply();
                MaterialDialog.Builder builder = AppUtils.createDialogBuilder(activity);
                builder.title(R.string.app_suggestion_dialog_title);
                View view = activity.getLayoutInflater().inflate(R.layout.view_app_suggesion, null);
                ((AppCompatTextView) view.findViewById(R.id.txtAppSuggesionText)).setText(context.getText(R.string.app_suggession_text));
                builder.customView(view, false);
                builder.positiveText(context.getString(R.string.check));
                builder.negativeText(context.getString(R.string.later));
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // startActivity throws ActivityNotFoundException if no installed app
                        // handles the market scheme.
                        intent.setData(Uri.parse("market://details?id=com.example.instadownloader"));
                        context.startActivity(intent);
                    }
                });
                // The main screen asks once its window has focus. Without focus the dialog is
                // skipped, and it is not retried until the next allowed check.
                if (activity.hasWindowFocus()) {
                    builder.show();
                }
            }
        }
    }
}
