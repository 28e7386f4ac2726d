/*
 * A CoordinatorLayout subclass with no behaviour of its own; its two-argument constructor is what
 * lets a layout file inflate it.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * The coordinator layout inside the grid's pull-to-refresh layout.
 */
public class NestedCoordinatorLayout extends CoordinatorLayout {

    public NestedCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
