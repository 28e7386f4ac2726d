/*
 * Keeps a list and its empty view in step. An observer on the adapter reruns the check on every
 * change, insert or removal, and each run shows exactly one of the two views.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that shows its empty view, instead of itself, while its adapter holds nothing.
 */
public class RecycleViewWithEmptyView extends RecyclerView {

    private View emptyView;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public RecycleViewWithEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            // The old adapter stops notifying this view, so its changes no longer flip the views.
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Runs once now, since setting a new adapter sends no change event of its own.
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Does nothing until both the empty view and an adapter are set, so setAdapter and
        // setEmptyView can be called in either order.
        if (emptyView != null && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            // 0 items shows the empty view and hides the list; 1 or more does the reverse.
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
