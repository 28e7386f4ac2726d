/*
 * Checks the first-launch path. The main screen hands off to language selection. Picking a row and
 * confirming stores the choice and opens the terms screen. A language already in the preferences
 * is preselected when a LanguageAdapter is built, so the preference must be written before the
 * adapter is created.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import jalrevo.statussaver.ivstatussaverforwhatsapp.adapter.LanguageAdapter;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.PrefKeys;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirstStartTest extends AppTest {

    @Test
    public void firstStartPicksLanguageThenOpensTerms() {
        StatusSaverActivity main = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        // With no language chosen yet, the main screen is expected to finish at once; the intent
        // it started is read next.
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectLanguageActivity.class.getName(), next.getComponent().getClassName());

        SelectLanguageActivity languages = Robolectric.buildActivity(SelectLanguageActivity.class, next).setup().get();
        RecyclerView list = languages.findViewById(R.id.selection_list);
        LanguageAdapter adapter = (LanguageAdapter) list.getAdapter();
        // The list is expected to offer 37 languages, with English selected by default.
        assertEquals(37, adapter.getItemCount());
        assertEquals("en", adapter.getSelectedLanguage().getCode());

        // Measuring and laying out at 480 by 4000 creates the view holders. Without it,
        // findViewHolderForAdapterPosition returns null and the click would throw. The row at
        // position 5 is expected to be German.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.languageItem).performClick();
        languages.findViewById(R.id.fab).performClick();

        // Confirming must write both the language code and the languageSelectedKey flag, then
        // start the terms screen and finish this one.
        assertEquals("de", AppMain.getInstance().getPreferences().getString(PrefKeys.selectedLanguageKey, null));
        assertTrue(AppMain.getInstance().getPreferences().getBoolean(PrefKeys.languageSelectedKey, false));
        assertEquals(TermsCondisionActivity.class.getName(),
                shadowOf(languages).getNextStartedActivity().getComponent().getClassName());
        assertTrue(languages.isFinishing());
    }

    @Test
    public void storedLanguageIsPreselected() {
        // apply() updates the in-memory preferences at once, so the adapter built next sees "iw"
        // at position 13; an unknown code such as "xx" selects no row, reported as -1.
        AppMain.getInstance().getPreferences().edit().putString(PrefKeys.selectedLanguageKey, "iw").apply();
        LanguageAdapter adapter = new LanguageAdapter();
        assertEquals("iw", adapter.getSelectedLanguage().getCode());
        assertEquals(13, adapter.getSelectedPosition());

        AppMain.getInstance().getPreferences().edit().putString(PrefKeys.selectedLanguageKey, "xx").apply();
        assertEquals(-1, new LanguageAdapter().getSelectedPosition());
    }
}
