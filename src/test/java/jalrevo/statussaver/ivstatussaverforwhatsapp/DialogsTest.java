/*
 * Tests the rating prompt and the app suggestion that the main screen may show once its window has
 * focus. The gates live in shared preferences: launch_count, Key_lasttimeremind, Key_canshowrating
 * and last_app_suggesion. Each test writes these directly to move time or launches past a
 * boundary. The first test walks the user's path through both dialogs; the second calls
 * RateAppHelper and AppSuggestionHelper directly to check each gate.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppSuggestionHelper;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.RateAppHelper;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogsTest extends AppTest {

    /**
     * One day in milliseconds, 86,400,000; stamps set to now minus DAY minus 1000 sit one second
     * past the day mark.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private SharedPreferences prefs() {
        return AppMain.getInstance().getPreferences();
    }

    /**
     * The main screen as the system starts it: its window gets focus once it shows.
     */
    private ActivityController<StatusSaverActivity> startFocused() {
        Host.passGates();
        // Focus is sent after setup, as the system sends it once the window shows.
        return Robolectric.buildActivity(StatusSaverActivity.class).setup().windowFocusChanged(true);
    }

    @Test
    public void afterThreeLaunchesAndADayTheRateDialogShowsThenTheSuggestion() {
        // A launch count of 2, so this start makes the third, and a last reminder two days back,
        // which clears both gates.
        prefs().edit().putLong("launch_count", 2).putLong("Key_lasttimeremind", System.currentTimeMillis() - 2 * DAY).apply();
        ActivityController<StatusSaverActivity> controller = startFocused();
        StatusSaverActivity activity = controller.get();
        MaterialDialog rate = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rating_app_title), rate.getTitleView().getText().toString());
        // Losing and regaining focus must not add a second prompt; only the one dialog has been
        // shown.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        rate.getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button records the rating as given and opens the app's own store page.
        assertTrue(prefs().getBoolean("Key_canshowrating", false));
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // Once the app is rated, the prompt is not offered again.
        assertFalse(RateAppHelper.showRatingIfNeeded(activity));

        // The suggestion stamp is moved one second past a day, so the next start offers the
        // suggestion in place of the rating.
        prefs().edit().putLong("last_app_suggesion", System.currentTimeMillis() - DAY - 1000).apply();
        controller = startFocused();
        activity = controller.get();
        MaterialDialog suggestion = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(suggestion.isShowing());
        assertEquals(activity.getString(R.string.app_suggestion_dialog_title), suggestion.getTitleView().getText().toString());
        controller.windowFocusChanged(false).windowFocusChanged(true);
        // Two dialogs have been shown in all, the rating and the suggestion; the second focus
        // added none.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        suggestion.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=com.example.instadownloader", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * The gates: the first check only stamps the time; three launches and a day are both needed;
     * a dismissed prompt waits another day; "later" postpones by a day; the suggestion has the
     * same gate and stops once its app is there.
     */
    @Test
    public void rateAndSuggestionGates() {
        // Taken before anything runs, so a stamp at or after this value was written during the
        // test.
        long now = System.currentTimeMillis();
        StatusSaverActivity activity = startMain();
        prefs().edit().putLong("launch_count", 3).apply();
        // The first check stamps Key_lasttimeremind and returns false even with three launches.
        assertFalse(RateAppHelper.showRatingIfNeeded(activity));
        assertTrue(prefs().getLong("Key_lasttimeremind", 0) >= now);

        prefs().edit().putLong("Key_lasttimeremind", now - DAY - 1000).putLong("launch_count", 2).apply();
        // A day has passed but there are only two launches, so the check is false; raising the
        // count to three makes it true.
        assertFalse(RateAppHelper.showRatingIfNeeded(activity));
        prefs().edit().putLong("launch_count", 3).apply();
        assertTrue(RateAppHelper.showRatingIfNeeded(activity));
        ShadowDialog.getLatestDialog().cancel();
        // A cancelled prompt stamps the time again, so a second check on the same day is false.
        assertFalse(RateAppHelper.showRatingIfNeeded(activity));
        prefs().edit().putLong("Key_lasttimeremind", now - DAY - 1000).apply();
        assertTrue(RateAppHelper.showRatingIfNeeded(activity));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // The negative button pushes the stamp a day ahead, so the next check is false even with
        // three launches.
        assertTrue(prefs().getLong("Key_lasttimeremind", 0) >= now + DAY);
        assertFalse(RateAppHelper.showRatingIfNeeded(activity));

        // As with the rating, the first suggestion check only stamps last_app_suggesion.
        assertFalse(AppSuggestionHelper.showSuggestionIfNeeded(activity));
        prefs().edit().putLong("last_app_suggesion", now - DAY - 1000).apply();
        assertTrue(AppSuggestionHelper.showSuggestionIfNeeded(activity));
        // Showing the suggestion stamps the time, so a second check made at once is false.
        assertFalse(AppSuggestionHelper.showSuggestionIfNeeded(activity));

        prefs().edit().putLong("last_app_suggesion", now - DAY - 1000).apply();
        PackageInfo suggested = new PackageInfo();
        suggested.packageName = "com.example.instadownloader";
        shadowOf(Host.app().getPackageManager()).installPackage(suggested);
        // With the suggested package installed, the check stays false even though the day has
        // passed.
        assertFalse(AppSuggestionHelper.showSuggestionIfNeeded(activity));
    }
}
