/*
 * Drives the main screen through its navigation drawer, bottom tabs, toolbar menu and back button,
 * checking what each drawer entry launches and which fragment fills the container. The helpers all
 * read the activity field set at the start of the test. drawer fires a drawer item and returns the
 * next activity intent. tab selects a bottom tab and returns the fragment now shown. Both call
 * Host.idle() before reading, so pending work from the selection is run first.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.GravityCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.ArchivedFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.GalleryFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.LanguageFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.OptionsFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.StatusFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    /**
     * Must be assigned before any helper is called, since drawer, tab and current all read it.
     */
    private StatusSaverActivity activity;

    private Intent drawer(int itemId) {
        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        // performIdentifierAction runs the item's selection handling as a tap would.
        // getNextStartedActivity pops the queued intent, so each call sees only what this item
        // started, or null.
        navigation.getMenu().performIdentifierAction(itemId, 0);
        Host.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private Object tab(int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(itemId);
        Host.idle();
        return current();
    }

    private Object current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void drawerTabsBackAndHowToUse() {
        activity = startMain();
        assertEquals(activity.toolbar, activity.findViewById(R.id.toolbar));
        assertTrue(current() instanceof StatusFragment);

        // The two promotion entries open store pages by market URI, while share goes through a
        // chooser.
        assertEquals("market://details?id=fb.video.downloader.example", drawer(R.id.menu_go_fb_downloader_app).getDataString());
        assertEquals("market://details?id=com.example.instagram.stylish.fonts", drawer(R.id.menu_go_stylish_text_app).getDataString());
        assertEquals(Intent.ACTION_CHOOSER, drawer(R.id.menu_go_share).getAction());
        // Feedback is expected to show the no_email_client toast rather than leave an intent that
        // is checked.
        drawer(R.id.menu_go_feedback);
        assertEquals(activity.getString(R.string.no_email_client), ShadowToast.getTextOfLatestToast());
        drawer(R.id.menu_go_how_to_use);
        assertTrue(((MaterialDialog) ShadowDialog.getLatestDialog()).isShowing());
        // Dismissed so that the later getLatestDialog check reads the dialog opened from the
        // toolbar, not this one.
        ShadowDialog.getLatestDialog().dismiss();

        assertTrue(tab(R.id.navigation_gallery) instanceof GalleryFragment);
        assertTrue(tab(R.id.navigation_saved) instanceof ArchivedFragment);
        assertTrue(tab(R.id.navigation_options) instanceof OptionsFragment);
        assertTrue(tab(R.id.navigation_status) instanceof StatusFragment);

        drawer(R.id.menu_go_language);
        assertTrue(current() instanceof LanguageFragment);
        // Back from the language page must return to the status tab without finishing, keep the
        // bottom bar visible and leave tab switching working.
        activity.onBackPressed();
        Host.idle();
        assertTrue(current() instanceof StatusFragment);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigation).getVisibility());
        assertTrue(tab(R.id.navigation_gallery) instanceof GalleryFragment);
        tab(R.id.navigation_status);

        MenuItem howToUse = activity.toolbar.getMenu().findItem(R.id.action_how_to_use);
        activity.onOptionsItemSelected(howToUse);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // With the status tab showing and no page stacked, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
