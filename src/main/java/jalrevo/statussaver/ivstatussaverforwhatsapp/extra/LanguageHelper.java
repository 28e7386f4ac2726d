/*
 * Applies a language code to a context's resources and saves it as the selected language, so the
 * saved code can be read back and applied on later starts.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.extra;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;

public class LanguageHelper {
    /**
     * Reads the stored code, or "en" when none is saved, and applies it; applyLanguage writes the
     * same value back.
     */
    public static Context applySavedLanguage(Context context) {
        return applyLanguage(context, AppMain.getInstance().getPreferences().getString(PrefKeys.selectedLanguageKey, PrefKeys.defaultLanguageCode));
    }

    public static Context applyLanguage(Context context, String language) {
        saveLanguage(context, language);
        // From API 24 a new context carrying the locale is returned, so callers must use the
        // returned context. Earlier versions update the given context's resources in place and
        // return that same context.
        if (Build.VERSION.SDK_INT >= 24) {
            return applyLocaleApi24(context, language);
        }
        return applyLocaleLegacy(context, language);
    }

    private static void saveLanguage(Context context, String language) {
        AppMain.getInstance().getPreferences().edit().putString(PrefKeys.selectedLanguageKey, language).apply();
    }

    @TargetApi(24)
    private static Context applyLocaleApi24(Context context, String language) {
        Locale locale = new Locale(language);
        // Also sets the process-wide default Locale, which affects formatting everywhere in the
        // app, not only this context.
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private static Context applyLocaleLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        configuration.locale = locale;
        // updateConfiguration is the pre-24 way to push the new locale into the existing Resources
        // object.
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return context;
    }
}
