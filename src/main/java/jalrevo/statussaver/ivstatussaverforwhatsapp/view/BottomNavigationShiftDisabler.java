/*
 * Turns labels on for every item, not just the selected one, and turns off the sideways shift a
 * selection would cause; both settings stay on the view passed in.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.view;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

/**
 * Keeps every item of a bottom navigation labelled and in place, however many there are.
 */
public class BottomNavigationShiftDisabler {

    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
