/*
 * Shows status media in a grid and runs the contextual action bar for it. loadData logs, turns on
 * the inherited refresh spinner and calls DataService.startWhatsappData. onActionItemClicked takes
 * the adapter's selection and sends it to one of three FileOperationTask actions: delete, copy to
 * gallery or copy to archive. Only delete goes through confirmDelete. The adapter is created in
 * onCreate so that it exists before the base class builds any view.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.bumptech.glide.Glide;

import java.util.List;

import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.StatusSaverActivity;
import jalrevo.statussaver.ivstatussaverforwhatsapp.adapter.SavedGridAdapter;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppUtils;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaFile;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.DataService;

public class StatusFragment extends BaseMediaFragment {
    private static final String TAG = "StatusFragment";


    /**
     * The cast requires a StatusSaverActivity host, and the banner is shown on every resume,
     * including a return from a screen that hid it.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((StatusSaverActivity) getActivity()).showBannerAd();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Kept so that the no-media branch below can finish the mode, and the bottom navigation is
        // hidden while the bar is up.
        actionMode = mode;
        mode.getMenuInflater().inflate(R.menu.action_toolbar_status, menu);
        ((StatusSaverActivity) getActivity()).hideBottomNavigation();
        return true;
    }

    @Override
    protected void loadData() {
        Log.d(TAG, "loadData call");
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        DataService.startWhatsappData(getActivity());
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Without a live activity nothing runs, because getString, the toast and the dialog all
        // need one.
        if (getActivity() == null || getActivity().isFinishing())
            return false;

        // With no media at all, an info dialog replaces the action and the bar is closed, so a
        // selection cannot linger over an empty grid.
        if (!hasMediaItems()) {
            showInfoDialog();
            if (actionMode != null)
                actionMode.finish();
            return true;
        }
        hideLoading();

        List<MediaFile> checkedMedias = adapter.getSelectedItems();

        // An empty selection shows a toast and returns false, leaving the mode open for further
        // picks.
        if (checkedMedias.size() <= 0) {
            AppUtils.showToast(getString(R.string.no_media_item_selected));
            return false;
        }

        switch (item.getItemId()) {
            case R.id.action_status_delete:
                // Delete is handed to confirmDelete and the mode stays open here. Both copy
                // actions start at once on THREAD_POOL_EXECUTOR, so they run in parallel instead
                // of in AsyncTask's serial queue, and the mode closes straight away.
                confirmDelete(new FileOperationTask(checkedMedias, FileAction.STATUS_DELETE));
                break;
            case R.id.action_status_to_gallery:
                new FileOperationTask(checkedMedias, FileAction.SAVE_STATUS_TO_GALLERY).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                mode.finish();
                break;
            case R.id.action_status_to_archive:
                new FileOperationTask(checkedMedias, FileAction.SAVE_STATUS_TO_ARCHIVE).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                mode.finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Share and repost are hidden on every prepare, which is why no case handles them.
        menu.findItem(R.id.action_status_share).setVisible(false);
        menu.findItem(R.id.action_status_repost).setVisible(false);
        return true;
    }

    @Override
    int getEmptyIconRes() {
        return R.drawable.ic_status_empty;
    }

    @Override
    int getEmptyTextRes() {
        return R.string.status_fragment_empty_text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide.with(this) binds image loading to this fragment's lifecycle.
        adapter = new SavedGridAdapter(Glide.with(this));
    }
}
