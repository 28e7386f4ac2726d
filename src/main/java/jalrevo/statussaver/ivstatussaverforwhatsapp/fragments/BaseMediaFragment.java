/*
 * Base for the status, gallery and archive media grids: it inflates one shared layout with a
 * three-column grid and an empty view, checks storage permissions, then asks the subclass to fill
 * the adapter through loadData. Taps open a MediaSliderFragment at the tapped position, and long
 * presses start a contextual action mode in which taps toggle selection. Selected files are
 * copied, moved or deleted by FileOperationTask on a background pool while a progress dialog
 * counts items, then the action mode is closed and the grid redrawn. Subclasses must assign
 * adapter before onCreateView runs, since the grid setup and listener wiring use it directly.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;
import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.StatusSaverActivity;
import jalrevo.statussaver.ivstatussaverforwhatsapp.adapter.MediaGridAdapter;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppUtils;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.PrefKeys;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaFile;
import jalrevo.statussaver.ivstatussaverforwhatsapp.view.GridSpacingItemDecoration;
import jalrevo.statussaver.ivstatussaverforwhatsapp.view.NestedCoordinatorLayout;
import jalrevo.statussaver.ivstatussaverforwhatsapp.view.RecycleViewWithEmptyView;
import jalrevo.statussaver.ivstatussaverforwhatsapp.view.WrapperGridLayoutManager;

public abstract class BaseMediaFragment extends NativeAdFragment implements ActionMode.Callback, MediaGridAdapter.MediaClickListener {

    private static final String TAG = "BaseMediaFragment";
    /**
     * Request code sent with every storage permission request; onRequestPermissionsResult handles
     * only results carrying this code and passes others to super.
     */
    private int permissionRequestCode = 1;

    /**
     * Toggles the item's selection, then sets the action mode title to the new selected count, so
     * callers must have a started action mode before calling this.
     */
    private void updateSelectionCount(int position) {
        adapter.toggleSelection(position);
        String ofCount = getString(R.string.selected_count, adapter.getSelectedCount());
        actionMode.setTitle(ofCount);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid on every return to the screen, unless the host is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            refreshList();
        }
    }

    @Override
    public void onPause() {
        // Any exception is swallowed here, so a null host or one that isn't a StatusSaverActivity
        // doesn't stop the pause from reaching super.
        try {
            ((StatusSaverActivity) getActivity()).showAppBar();
        } catch (Exception ex) {
        }
        super.onPause();
    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
    }

    /**
     * Kept across view recreation; once inflated, later onCreateView calls return this same view
     * instead of rebuilding the grid.
     */
    protected View rootView;

    private NestedCoordinatorLayout coordinatorLayout;

    private AppBarLayout appBarLayout;
    protected MediaGridAdapter adapter;
    protected ActionMode actionMode;
    protected SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prepareAds();
        // prepareAds still runs on every call, but the layout, listeners and first load are set up
        // only once.
        if (rootView != null)
            return rootView;
        rootView = inflater.inflate(R.layout.fragment_saved_data, container, false);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeToRefreshData);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // On API 23 and above, a status or gallery screen that lacks any storage
                // permission asks for them instead of loading; archive screens always just reload.
                if (Build.VERSION.SDK_INT >= 23 && !AppUtils.hasPermissions(getActivity(), PrefKeys.permissions) && (BaseMediaFragment.this instanceof StatusFragment || BaseMediaFragment.this instanceof GalleryFragment)) {
                    requestStoragePermissions();
                } else {
                    loadData();
                }
            }
        });
        coordinatorLayout = rootView.findViewById(R.id.nestedCoordinatorLayout);
        appBarLayout = rootView.findViewById(R.id.mediaAppbar);
        adCardView = rootView.findViewById(R.id.native_ad_container);

        recyclerView = rootView.findViewById(R.id.recycleGrid);
        View emptyView = rootView.findViewById(R.id.emptyView);

        AppCompatImageView emptyImageViewIcon = rootView.findViewById(R.id.empttImageViewIconHolder);
        AppCompatTextView emptyTextView = rootView.findViewById(R.id.emptyTextView);

        Glide.with(this)
                .load(Integer.valueOf(getEmptyIconRes()))
                .into(emptyImageViewIcon);
        emptyTextView.setText(getEmptyTextRes());

        recyclerView.setEmptyView(emptyView);
        // Three columns; the decoration below matches that count with 5 spacing and no edge
        // spacing.
        layoutManager = new WrapperGridLayoutManager(getActivity(), 3);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        itemDecoration = new GridSpacingItemDecoration(3, 5, false);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        // Nested scrolling is switched off while the layout manager and adapter are attached, then
        // turned back on.
        recyclerView.setNestedScrollingEnabled(true);
        // Routes the adapter's clicks and long clicks to onItemClick and onItemLongClick below.
        adapter.setListener(this);

        // Same permission gate as the pull-to-refresh listener, so the first load waits for a
        // grant on status and gallery screens.
        if (Build.VERSION.SDK_INT >= 23 && !AppUtils.hasPermissions(getActivity(), PrefKeys.permissions) && (this instanceof StatusFragment || this instanceof GalleryFragment)) {
            requestStoragePermissions();
        } else {
            loadData();
        }
        return rootView;
    }

    protected RecycleViewWithEmptyView recyclerView;
    protected WrapperGridLayoutManager layoutManager;
    protected GridSpacingItemDecoration itemDecoration;

    public void onUpdate() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != permissionRequestCode)
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        else {
            // Loads only when both the first and second results are granted; any denial shows the
            // dialog below.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                loadData();
                ((StatusSaverActivity) getActivity()).attachWatcherService();
            } else if (getActivity() != null && !getActivity().isFinishing()) {
                AlertDialog.Builder permissionDialog = new AlertDialog.Builder(getActivity());
                permissionDialog.setTitle(getString(R.string.permission));
                permissionDialog.setMessage(getString(R.string.permission_message));
                permissionDialog.setCancelable(false);
                // Listeners start as null and are replaced after show(), because the dialog's
                // buttons exist only once it is shown; the replacements dismiss it explicitly.
                permissionDialog.setPositiveButton(getString(R.string.ask_again), null);
                permissionDialog.setNegativeButton(getString(R.string.cancel), null);
                final AlertDialog dialog = permissionDialog.create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @TargetApi(23)
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        requestStoragePermissions();
                    }
                });
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Declining a second time closes the host activity, since these screens
                        // have nothing to show without storage access.
                        getActivity().finish();
                    }
                });
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the screen's menu, including the refresh action handled in onOptionsItemSelected;
        // it is used only because onCreate calls setHasOptionsMenu.
        inflater.inflate(R.menu.menu_story_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the field lets the next long press start a fresh action mode and makes taps
        // open the slider again instead of toggling selection.
        this.actionMode = null;
        adapter.clearSelection();
        ((StatusSaverActivity) getActivity()).showBottomNavigation();
    }

    @SuppressLint("StringFormatInvalid")
    protected void confirmDelete(final FileOperationTask fileOperationTask) {

        // The dialog text shows how many files the task will touch; e.g. a task for 4 items asks
        // to delete 4.
        int itemCount = fileOperationTask.getItemCount();
        MaterialDialog.Builder builder = AppUtils.createDialogBuilder(getActivity());
        builder.title(R.string.delete);
        builder.content(getString(R.string.dialogue_delete_data_with_count, itemCount)).positiveText(R.string.yes)
                .negativeText(R.string.no).build();

        // Only the positive button starts the task; choosing no leaves the files and the selection
        // as they are.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Runs on the shared thread pool, so it doesn't queue behind other AsyncTasks on
                // the default serial executor.
                fileOperationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        builder.show();


    }

    /**
     * Drawable resource shown by the empty view when the grid has no items.
     */
    abstract int getEmptyIconRes();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh follows the same permission gate as pull-to-refresh; both branches then fall
        // through to the superclass result.
        if (item.getItemId() == R.id.action_refresh) {
            if (Build.VERSION.SDK_INT >= 23 && !AppUtils.hasPermissions(getActivity(), PrefKeys.permissions)
                    && (this instanceof StatusFragment || this instanceof GalleryFragment)) {
                requestStoragePermissions();
                return super.onOptionsItemSelected(item);
            } else {
                loadData();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing when every permission is already granted; otherwise the whole array is
     * requested under permissionRequestCode.
     */
    public void requestStoragePermissions() {
        // Ask for all permissions as soon as one of them is missing
        for (String p : PrefKeys.permissions) {
            if (androidx.core.app.ActivityCompat.checkSelfPermission(getActivity(), p) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(PrefKeys.permissions, permissionRequestCode);
                return;
            }
        }
    }

    /**
     * String resource shown under the empty icon when the grid has no items.
     */
    abstract int getEmptyTextRes();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: ");
        super.onDestroyView();
    }

    /**
     * Clears any loading indicator first; if the fragment still reports loading afterwards, the
     * tap is ignored.
     */
    @Override
    public void onItemClick(int position) {
        hideLoading();
        if (isLoading())
            return;

        if (actionMode != null) {
            updateSelectionCount(position);
        } else {
            // The tapped position is stored under "shared_element_position" before the slider
            // opens.
            AppMain
                    .getInstance()
                    .getPreferences()
                    .edit()
                    .putInt("shared_element_position", position)
                    .apply();
            // 1001: status, 1002: gallery, 1003: archive
            if (this instanceof StatusFragment) {
                listener.pushFragment(MediaSliderFragment.newInstance(1001, position));
            } else if (this instanceof GalleryFragment) {
                listener.pushFragment(MediaSliderFragment.newInstance(1002, position));
            } else if (this instanceof ArchivedFragment) {
                listener.pushFragment(MediaSliderFragment.newInstance(1003, position));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the framework to call onCreateOptionsMenu and onOptionsItemSelected on this
        // fragment.
        setHasOptionsMenu(true);

    }


    /**
     * The first long press starts the action mode with this fragment as its callback; later long
     * presses only toggle selection. Either way, the host cancels any video ad loading.
     */
    @Override
    public void onItemLongClick(int position) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            hideLoading();

            if (isLoading())
                return;
            if (actionMode == null) {
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(BaseMediaFragment.this);
            }
            ((StatusSaverActivity) getActivity()).cancelVideoAdLoading();
            updateSelectionCount(position);


        }
    }

    /**
     * Posts to the UI thread an adapter notification that an item was inserted at position id.
     */
    @Override
    public void setTitleRes(final int id) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemInserted(id);
                }
            });
        }
    }

    /**
     * Fills the adapter for the subclass's screen; called on first view creation, on refresh, and
     * after permissions are granted.
     */
    protected abstract void loadData();

    @Override
    public void refreshList() {
        // Skipped entirely while loading; otherwise stops the pull-to-refresh spinner and redraws
        // the grid, each guarded against being called before onCreateView.
        if (isLoading())
            return;

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        if (adapter != null)
            adapter.notifyDataSetChanged();

    }

    /**
     * True when the AppMain instance's selected position is above zero or isWhatsAppInstalled
     * reports true.
     */
    protected boolean hasMediaItems() {
        return AppMain.getInstance().getSelectedPosition() > 0 || AppMain.getInstance().isWhatsAppInstalled();
    }

    /**
     * Applies one FileAction to a fixed list of files off the main thread, with a determinate
     * progress dialog whose maximum is the item count. Create a new task for each run, because an
     * AsyncTask executes only once.
     */
    public class FileOperationTask extends AsyncTask<Void, Integer, Void> {
        private List<MediaFile> items;
        private FileAction action;
        private MaterialDialog progressDialog;
        // One millisecond apart per item, so items copied within the same millisecond keep
        // distinct names instead of overwriting each other.
        private long stamp = System.currentTimeMillis();

        public FileOperationTask(List<MediaFile> items, FileAction action) {
            this.items = items;
            this.action = action;
        }

        /**
         * Used by confirmDelete to show the count before the task is started.
         */
        public int getItemCount() {
            return items.size();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (getActivity() != null && !getActivity().isFinishing()) {
                // The dialog exists only if the host was alive when the task started.
                progressDialog = AppUtils.createDialogBuilder(getActivity())
                        .content("Please wait")
                        .progress(false, items.size(), true).show();
            }
        }


        @Override
        protected Void doInBackground(Void... voids) {
            // Deletes each file, then rescans its path so the media index drops it. The app's list
            // is updated, and progress advanced, only when the delete succeeded and storage is
            // available: status items go through removePhotoStatus, gallery items through
            // removeVideoStatus, archive items through removeSavedStatus.
            if (action == FileAction.GALLERY_DELETE || action == FileAction.ARCHIVE_DELETE || action == FileAction.STATUS_DELETE) {
                for (MediaFile item : items) {
                    try {
                        File fileToDelete = new File(item.getPath());
                        boolean deleted = fileToDelete.delete();
                        AppUtils.scanMediaFile(getActivity(), fileToDelete.getAbsolutePath());
                        if (deleted && AppUtils.isStorageAvailable()) {
                            switch (action) {
                                case STATUS_DELETE:
                                    AppMain.getInstance().removePhotoStatus(item);
                                    break;
                                case GALLERY_DELETE:
                                    AppMain.getInstance().removeVideoStatus(item);
                                    break;
                                case ARCHIVE_DELETE:
                                    AppMain.getInstance().removeSavedStatus(item);
                                    break;
                            }
                            publishProgress(1);
                        }

                    } catch (Exception e) {
                        // A failure on one item is logged, and the loop moves on to the next item.
                        e.printStackTrace();
                    }

                }

            } else if (action == FileAction.SAVE_STATUS_TO_GALLERY) {
                // Copies each status into the gallery directory and leaves the source in place.
                // The copy is registered through addVideoStatus. progressDialog advances even when
                // the copy fails, because publishProgress sits outside the try.
                for (MediaFile item : items) {

                    try {
                        // The name is 17 digits of local time down to the millisecond (one more
                        // per item), then '.' and the type's extension. Locale.US keeps the digits ASCII.
                        String time_stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(stamp++));
                        String fileName = time_stamp + "." + item.getType().getExtension();
                        File dstFile = new File(AppUtils.getGalleryDirectory(), fileName);
                        // The false flag tells commons-io not to carry the source's modification
                        // time over to the copy.
                        org.apache.commons.io.FileUtils.copyFile(new File(item.getPath()), dstFile, false);
                        AppUtils.scanMediaFile(getActivity(), dstFile.getAbsolutePath());
                        if (AppUtils.isStorageAvailable()) {
                            MediaFile mediaFile = new MediaFile(dstFile.getAbsolutePath(), item.getType());
                            AppMain.getInstance().addVideoStatus(mediaFile);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    publishProgress(1);
                }
            } else if (action == FileAction.SAVE_STATUS_TO_ARCHIVE) {
                for (MediaFile item : items) {

                    try {
                        // Each iteration consumes one millisecond of stamp: with stamp at
                        // ...59.999 seconds, the first item is named ...59999 and the second rolls
                        // over to the next second's ...00000.
                        String time_stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(stamp++));
                        String fileName = time_stamp + "." + item.getType().getExtension();
                        // Moves a status into the saved directory: copy, rescan the copy, then
                        // delete the source and rescan it if the delete worked.
                        File dstFile = new File(AppUtils.getSavedDirectory(), fileName);
                        File f = new File(item.getPath());
                        org.apache.commons.io.FileUtils.copyFile(f, dstFile);
                        AppUtils.scanMediaFile(getActivity(), dstFile.getAbsolutePath());

                        if (f.exists()) {
                            if (f.delete())
                                AppUtils.scanMediaFile(getActivity(), f.getAbsolutePath());
                        }
                        if (AppUtils.isStorageAvailable()) {
                            // The status list drops the original, and the saved list gains the
                            // copy.
                            AppMain.getInstance().removePhotoStatus(item);
                            MediaFile mediaFile = new MediaFile(dstFile.getAbsolutePath(), item.getType());
                            AppMain.getInstance().addSavedStatus(mediaFile);
                        }
                        // Inside the try, so an item whose copy failed doesn't advance progress.
                        publishProgress(1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "doInBackground: error " + e);
                    }
                }
            } else if (action == FileAction.SAVE_GALLERY_TO_ARCHIVE) {
                // Same move as above, from the gallery into the saved directory; the copy joins
                // the saved list, and the original leaves the list through removeVideoStatus.
                for (MediaFile item : items) {

                    try {
                        String time_stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(stamp++));
                        String fileName = time_stamp + "." + item.getType().getExtension();
                        File dstFile = new File(AppUtils.getSavedDirectory(), fileName);
                        File f = new File(item.getPath());
                        org.apache.commons.io.FileUtils.copyFile(f, dstFile);
                        AppUtils.scanMediaFile(getActivity(), dstFile.getAbsolutePath());

                        if (f.exists()) {
                            if (f.delete())
                                AppUtils.scanMediaFile(getActivity(), f.getAbsolutePath());
                        }
                        if (AppUtils.isStorageAvailable()) {
                            MediaFile mediaFile = new MediaFile(dstFile.getAbsolutePath(), item.getType());
                            AppMain.getInstance().addSavedStatus(mediaFile);
                            AppMain.getInstance().removeVideoStatus(item);
                        }
                        publishProgress(1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (action == FileAction.SAVE_ARCHIVE_TO_GALLERY) {
                // Move back from the saved directory into the gallery; the copy joins the list
                // through addVideoStatus, and the original leaves the saved list.
                for (MediaFile item : items) {

                    try {
                        String time_stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(stamp++));
                        String fileName = time_stamp + "." + item.getType().getExtension();
                        File dstFile = new File(AppUtils.getGalleryDirectory(), fileName);
                        File f = new File(item.getPath());
                        org.apache.commons.io.FileUtils.copyFile(f, dstFile);
                        AppUtils.scanMediaFile(getActivity(), dstFile.getAbsolutePath());

                        if (f.exists()) {
                            if (f.delete())
                                AppUtils.scanMediaFile(getActivity(), f.getAbsolutePath());
                        }
                        if (AppUtils.isStorageAvailable()) {
                            MediaFile mediaFile = new MediaFile(dstFile.getAbsolutePath(), item.getType());
                            AppMain.getInstance().addVideoStatus(mediaFile);
                            AppMain.getInstance().removeSavedStatus(item);
                        }
                        publishProgress(1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Nothing is dismissed or refreshed when the host is gone.
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Finishing the action mode calls onDestroyActionMode, which clears the adapter's
                // selection and shows the bottom navigation again.
                progressDialog.dismiss();

                if (actionMode != null)
                    actionMode.finish();

                // Every action except SAVE_STATUS_TO_GALLERY redraws the grid; that copy leaves
                // the source files and their list in place.
                if (action == FileAction.GALLERY_DELETE || action == FileAction.ARCHIVE_DELETE
                        || action == FileAction.STATUS_DELETE || action == FileAction.SAVE_STATUS_TO_ARCHIVE
                        || action == FileAction.SAVE_ARCHIVE_TO_GALLERY || action == FileAction.SAVE_GALLERY_TO_ARCHIVE) {
                    adapter.notifyDataSetChanged();
                }

            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Progress advances only while storage is available, and never past the item count set
            // as the dialog's maximum.
            if (AppUtils.isStorageAvailable()) {
                if (progressDialog.getCurrentProgress() != progressDialog.getMaxProgress())
                    progressDialog.incrementProgress(1);
            }
        }
    }


    /**
     * Implemented by the host activity, which the screens ask to push a screen or to open the
     * language list.
     */
    public interface FragmentListener {
        /**
         * Shows the given fragment; used here to open MediaSliderFragment for a tapped item.
         */
        void pushFragment(Fragment fragment);

        void onLanguageSelectionRequested();
    }

    /**
     * Names read as source then destination (status, gallery, archive) or source then delete;
     * doInBackground handles each value in its own branch.
     */
    public enum FileAction {
        SAVE_STATUS_TO_GALLERY, SAVE_STATUS_TO_ARCHIVE, STATUS_DELETE,
        SAVE_GALLERY_TO_ARCHIVE, GALLERY_DELETE,
        SAVE_ARCHIVE_TO_GALLERY, ARCHIVE_DELETE
    }
}
