package jalrevo.statussaver.ivstatussaverforwhatsapp;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppSuggestionHelper;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.RateAppHelper;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogsTest extends AppTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private SharedPreferences prefs() {
        return AppMain.getInstance().getPreferences();
    }

    @Test
    public void afterThreeLaunchesAndADayTheRateDialogShows() {
        prefs().edit().putLong("launch_count", 2).putLong("Key_lasttimeremind", System.currentTimeMillis() - 2 * DAY).apply();
        StatusSaverActivity activity = startMain();
        MaterialDialog rate = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rating_app_title), rate.getTitleView().getText().toString());
        rate.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(prefs().getBoolean("Key_canshowrating", false));
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(RateAppHelper.showRatingIfNeeded(activity));
    }

    /**
     * The gates: the first check only stamps the time; three launches and a day are both needed;
     * "later" postpones by a day; the suggestion has the same gate and stops once its app is there.
     */
    @Test
    public void rateAndSuggestionGates() {
        long now = System.currentTimeMillis();
        StatusSaverActivity activity = startMain();
        prefs().edit().putLong("launch_count", 3).apply();
        assertFalse(RateAppHelper.showRatingIfNeeded(activity));
        assertTrue(prefs().getLong("Key_lasttimeremind", 0) >= now);

        prefs().edit().putLong("Key_lasttimeremind", now - DAY - 1000).putLong("launch_count", 2).apply();
        assertFalse(RateAppHelper.showRatingIfNeeded(activity));
        prefs().edit().putLong("launch_count", 3).apply();
        assertTrue(RateAppHelper.showRatingIfNeeded(activity));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(prefs().getLong("Key_lasttimeremind", 0) >= now + DAY);
        assertFalse(RateAppHelper.showRatingIfNeeded(activity));

        assertFalse(AppSuggestionHelper.showSuggestionIfNeeded(activity));
        prefs().edit().putLong("last_app_suggesion", now - DAY - 1000).apply();
        assertTrue(AppSuggestionHelper.showSuggestionIfNeeded(activity));
        assertFalse(AppSuggestionHelper.showSuggestionIfNeeded(activity));

        prefs().edit().putLong("last_app_suggesion", now - DAY - 1000).apply();
        PackageInfo suggested = new PackageInfo();
        suggested.packageName = "com.example.instadownloader";
        shadowOf(Host.app().getPackageManager()).installPackage(suggested);
        assertFalse(AppSuggestionHelper.showSuggestionIfNeeded(activity));
    }
}
