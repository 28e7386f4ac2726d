/*
 * Shows a rate-the-app dialog once enough launches and time have passed, and sends a positive
 * answer to the app's own store page. Preferences hold a rated flag, which stops all prompts once
 * set, and a remind timestamp. The first check seeds that timestamp, and each showing or "later"
 * answer moves it forward.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;
import jalrevo.statussaver.ivstatussaverforwhatsapp.R;

public class RateAppHelper {
    /**
     * Read when the class is first loaded, so the application instance must already exist by then.
     */
    private static final String appName = AppMain.getInstance().getString(R.string.app_name);

    /**
     * On API 24 and up, flag 0 is the legacy parsing mode, which matches the older single-argument
     * call.
     */
    private static Spanned toHtml(String toParse) {
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(toParse, 0);
        }
        return Html.fromHtml(toParse);
    }

    /**
     * Needs a launch_count of at least 3 and a full day since the remind timestamp. Because the
     * first check only stores the current time, the earliest prompt comes a day after that check.
     */
    public static boolean showRatingIfNeeded(final Context context) {
        if (AppMain.getInstance().getPreferences().getBoolean("Key_canshowrating", false)) {
            return false;
        }
        Long lastRemindTime = AppMain.getInstance().getPreferences().getLong("Key_lasttimeremind", 0);
        if (lastRemindTime == 0) {
            lastRemindTime = System.currentTimeMillis();
            AppMain.getInstance().getPreferences().edit().putLong("Key_lasttimeremind", lastRemindTime).apply();
        }
        if (AppMain.getInstance().getPreferences().getLong("launch_count", 0) < 3 || System.currentTimeMillis() < lastRemindTime + 86400000) {
            return false;
        }
        showRatingDialog(context);
        return true;
    }

    private static void showRatingDialog(final Context context) {
        // Showing stamps the remind time, so a prompt dismissed without an answer waits a day.
        AppMain.getInstance().getPreferences().edit().putLong("Key_lasttimeremind", System.currentTimeMillis()).apply();
        MaterialDialog.Builder builder = AppUtils.createDialogBuilder((Activity) context);
        builder.title(R.string.rating_app_title);
        builder.content(toHtml("<font color='#4C4C4C'>" + context.getString(R.string.rating_app_mess) + "</font>"));
        builder.positiveText(R.string.rate_now);
        builder.negativeText(R.string.remind_later);
        builder.cancelable(true);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                try {
                    // The flag is set before the store is opened, so prompts stop even if
                    // startActivity throws and the exception is swallowed.
                    AppMain.getInstance().getPreferences().edit().putBoolean("Key_canshowrating", true).apply();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName()));
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Stores a time one day ahead, so together with the one-day check the next prompt
                // waits two days. Example: "later" at T stores T+86400000, and the next prompt can
                // come from T+172800000.
                AppMain.getInstance().getPreferences().edit().putLong("Key_lasttimeremind", System.currentTimeMillis() + 86400000).apply();
            }
        });
        builder.show();
    }
}
