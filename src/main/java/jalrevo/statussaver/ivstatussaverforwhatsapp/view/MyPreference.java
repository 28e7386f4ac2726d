/*
 * A plain Preference subclass that adds nothing; its two-argument constructor lets the options XML
 * inflate it.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.view;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A clickable row of the options screen.
 */
public class MyPreference extends Preference {

    public MyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
