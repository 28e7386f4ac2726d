/*
 * A GridLayoutManager whose layout pass catches an IndexOutOfBoundsException, logs it as a warning
 * and skips that pass, leaving the cells as they were instead of crashing.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.view;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid layout manager that survives the list changing under it between a notify and the next
 * layout: the shared lists are edited off the main thread.
 */
public class WrapperGridLayoutManager extends GridLayoutManager {

    public WrapperGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Nothing is rethrown; the next layout request lays out the changed list again.
            Log.w("WrapperGridLayoutManager", "the list changed before its notify: " + e.getMessage());
        }
    }
}
