/*
 * Exercises the options tab: what each preference row does, the notification switch restarting the
 * status watcher service, and the language row. Confirming a new language there recreates the main
 * screen in that locale. The options tab is a platform PreferenceFragment, held by
 * getFragmentManager() rather than the support manager that holds the other pages, so openOptions
 * looks it up there. click calls a row's listener directly, then returns and consumes the next
 * activity intent of the shared activity field.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.PrefKeys;
import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.LanguageFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.StatusFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.Host;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.StatusWatcherService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OptionsTest extends AppTest {

    private StatusSaverActivity activity;

    private Intent click(PreferenceFragment settings, String key) {
        Preference row = settings.findPreference(key);
        // Calling the listener directly needs no laid-out preference view; a row without a click
        // listener would throw NullPointerException here.
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        Host.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private PreferenceFragment openOptions() {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_options);
        Host.idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.prefrenceContainer);
    }

    @Test
    public void rowsActAndSwitchingNotificationsOnRestartsTheWatch() {
        activity = startMain();
        PreferenceFragment settings = openOptions();

        // Share opens a chooser, feedback falls back to the no_email_client toast, privacy opens
        // the privacy_policy_link URL, and how to use shows a dialog.
        assertEquals(Intent.ACTION_CHOOSER, click(settings, "shareapp").getAction());
        click(settings, "feedback");
        assertEquals(activity.getString(R.string.no_email_client), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.privacy_policy_link), click(settings, "privacy").getDataString());
        click(settings, "how_to_use");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // commit() writes synchronously. The switch is set off first and the started-service log
        // cleared, so the only service seen after turning it on is the one started by that change.
        settings.getPreferenceManager().getSharedPreferences().edit().putBoolean("notify_when_new_status", false).commit();
        shadowOf(Host.app()).clearStartedServices();
        settings.getPreferenceManager().getSharedPreferences().edit().putBoolean("notify_when_new_status", true).commit();
        assertEquals(StatusWatcherService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());

        // The language row puts LanguageFragment in the main container; back then restores the
        // bottom bar and the status tab can be selected again.
        click(settings, "language");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LanguageFragment);
        activity.onBackPressed();
        Host.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigation).getVisibility());
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_status);
        Host.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof StatusFragment);
    }

    @Test
    public void pickingAnotherLanguageRecreatesTheScreenInIt() {
        Host.passGates();
        // The controller is kept because recreation replaces the activity it holds;
        // controller.get() afterwards is expected to return a new instance.
        ActivityController<StatusSaverActivity> controller = Robolectric.buildActivity(StatusSaverActivity.class).setup();
        activity = controller.get();
        PreferenceFragment settings = openOptions();
        click(settings, "language");
        LanguageFragment languages = (LanguageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        RecyclerView list = languages.getView().findViewById(R.id.selection_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // After layout, the row at position 12 is expected to be French; here the whole row is
        // clicked, unlike the languageItem child on the first-start screen.
        list.findViewHolderForAdapterPosition(12).itemView.performClick();
        languages.getView().findViewById(R.id.fab).performClick();
        Host.idle();

        // Confirming stores "fr" and recreates the activity, whose resources then report a French
        // locale, with the bottom bar visible.
        assertEquals("fr", AppMain.getInstance().getPreferences().getString(PrefKeys.selectedLanguageKey, null));
        StatusSaverActivity recreated = controller.get();
        assertTrue(recreated != activity);
        assertEquals("fr", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.VISIBLE, recreated.findViewById(R.id.navigation).getVisibility());
    }
}
