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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.f;
import com.bumptech.glide.c_2;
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

public abstract class BaseMediaFragment extends NativeAdFragment implements androidx.appcompat.view.b_2.a_2, MediaGridAdapter.MediaClickListener {

    private static final String TAG2 = "a";
    private int permissionRequestCode = 1;

    private void updateSelectionCount(int position) {
        adapter.toggleSelection(position);
        // The title shows the count after the toggle, so deselecting the last item shows a count
        // of zero.
        String ofCount = a(R.string.selected_count, adapter.getSelectedCount());
        actionMode.b(ofCount);

    }

    @Override
    public void G() {
        super.G();
        // The list refreshes only while the host activity exists and is not finishing.
        if (q() != null && !q().isFinishing()) {
            refreshList();
        }
    }

    /**
     * Any exception from expanding the app bar is ignored, such as a host of another type. The
     * superclass call still runs.
     */
    @Override
    public void H() {
        try {
            ((StatusSaverActivity) q()).expandAppBar();
        } catch (Exception ex) {
        }
        super.H();
    }


    @Override
    public void I() {
        Log.d(TAG2, "onDestroy: ");
        super.I();
    }

    protected View rootView;

    private NestedCoordinatorLayout coordinatorLayout;

    private AppBarLayout appBarLayout;
    protected MediaGridAdapter adapter;
    protected androidx.appcompat.view.b_2 actionMode;
    protected SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prepareAds();
        // The inflated view is cached. Later calls return it without rebinding views or reloading
        // data, but ads are still prepared on every call.
        if (rootView != null)
            return rootView;
        rootView = inflater.inflate(R.layout.fragment_saved_data, container, false);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeToRefreshData);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.b_2() {
            @Override
            public void a() {
                if (Build.VERSION.SDK_INT >= 23 && !AppUtils.hasPermissions(q(), PrefKeys.permissions) && (BaseMediaFragment.this instanceof StatusFragment || BaseMediaFragment.this instanceof GalleryFragment)) {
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

        c_2.a(this)
                .a(Integer.valueOf(getEmptyIconRes()))
                .a(emptyImageViewIcon);
        emptyTextView.setText(getEmptyTextRes());

        recyclerView.setEmptyView(emptyView);
        // The grid has 3 columns. The spacing decoration below is also built for 3 spans, so
        // change both numbers together.
        layoutManager = new WrapperGridLayoutManager(q(), 3);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        itemDecoration = new GridSpacingItemDecoration(3, 5, false);
        recyclerView.a(itemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);
        adapter.setListener(this);

        // Only the status and gallery screens need storage permission on API 23 and above. Every
        // other subclass, and older platforms, load directly.
        if (Build.VERSION.SDK_INT >= 23 && !AppUtils.hasPermissions(q(), PrefKeys.permissions) && (this instanceof StatusFragment || this instanceof GalleryFragment)) {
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
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for this fragment's own request code are handled here; every other code
        // goes to the superclass unchanged.
        if (requestCode != permissionRequestCode)
            super.a(requestCode, permissions, grantResults);
        else {
            // Data loads only when both the first and second results are granted. Any other
            // outcome, including an empty array from a cancelled request, falls through to the
            // explanation dialog, provided the host is still alive.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                loadData();
                ((StatusSaverActivity) q()).pauseStatusWatch();
            } else if (q() != null && !q().isFinishing()) {
                androidx.appcompat.app.d.a_2 permissionDialog = new androidx.appcompat.app.d.a_2(q());
                permissionDialog.a(a(R.string.permission));
                permissionDialog.b(a(R.string.permission_message));
                // The dialog cannot be dismissed by tapping outside it, so the user must choose
                // either to ask again or to cancel. Cancel finishes the host.
                permissionDialog.a(false);
                permissionDialog.a(a(R.string.ask_again), null);
                permissionDialog.b(a(R.string.cancel), null);
                final androidx.appcompat.app.d dialog = permissionDialog.b();
                dialog.show();
                // The button handlers are attached to the shown dialog rather than passed to the
                // builder, so each handler dismisses the dialog itself before acting.
                dialog.a(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @TargetApi(23)
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        requestStoragePermissions();
                    }
                });
                dialog.a(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        q().finish();
                    }
                });
            }
        }
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_story_fragment, menu);
        super.a(menu, inflater);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
    }

    @Override
    public void a(androidx.appcompat.view.b_2 mode) {
        // Clearing the field makes the next plain click open the slider instead of toggling
        // selection.
        this.actionMode = null;
        adapter.clearSelection();
        ((StatusSaverActivity) q()).showBottomNav();
    }

    @SuppressLint("StringFormatInvalid")
    protected void confirmDelete(final FileOperationTask fileOperationTask) {

        int itemCount = fileOperationTask.getItemCount();
        f.a_2 builder = AppUtils.getDialogBuilder(q());
        builder.a(R.string.delete);
        builder.b(a(R.string.dialogue_delete_data_with_count, itemCount)).f(R.string.yes)
                .i(R.string.no).b();

        builder.a(new f.j() {
            @Override
            public void a(f dialog, com.afollestad.materialdialogs.b_2 which) {
                // Work starts only from the positive button. The thread-pool executor lets this
                // task run alongside other AsyncTasks instead of queueing behind them.
                fileOperationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        builder.c();


    }

    abstract int getEmptyIconRes();

    @Override
    public boolean a(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            if (Build.VERSION.SDK_INT >= 23 && !AppUtils.hasPermissions(q(), PrefKeys.permissions)
                    && (this instanceof StatusFragment || this instanceof GalleryFragment)) {
                requestStoragePermissions();
                return super.a(item);
            } else {
                loadData();
            }
        }
        return super.a(item);
    }

    public void requestStoragePermissions() {
        // Ask for all permissions as soon as one of them is missing
        for (String p : PrefKeys.permissions) {
            if (androidx.core.app.a_2.b(q(), p) != PackageManager.PERMISSION_GRANTED) {
                // One missing permission is enough to request the whole set at once. When all are
                // already granted, nothing is requested and no result callback follows.
                a(PrefKeys.permissions, permissionRequestCode);
                return;
            }
        }
    }

    abstract int getEmptyTextRes();

    @Override
    public void h() {
        super.h();
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        Log.d(TAG2, "onActivityCreated: ");
    }

    @Override
    public void i() {
        Log.d(TAG2, "onDestroyView: ");
        super.i();
    }

    @Override
    public void onItemClick(int position) {
        // A pending loading indicator is hidden first. If loading is still in progress after that,
        // the click is ignored.
        hideLoading();
        if (isLoading())
            return;

        if (actionMode != null) {
            updateSelectionCount(position);
        } else {
            // The tapped position is stored before the slider opens.
            AppMain
                    .getInstance()
                    .getPreferences()
                    .edit()
                    .putInt("shared_element_position", position)
                    .apply();
            // 1001: status, 1002: gallery, 1003: archive
            if (this instanceof StatusFragment) {
                // A subclass other than these three stores the position but opens nothing.
                listener.openFragment(MediaSliderFragment.newInstance(1001, position));
            } else if (this instanceof GalleryFragment) {
                listener.openFragment(MediaSliderFragment.newInstance(1002, position));
            } else if (this instanceof ArchivedFragment) {
                listener.openFragment(MediaSliderFragment.newInstance(1003, position));
            }
        }
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        c(true);

    }


    @Override
    public void onItemLongClick(int position) {
        if (q() != null && !q().isFinishing()) {
            hideLoading();

            if (isLoading())
                return;
            if (actionMode == null) {
                // The action mode starts only on the first long click. Later long clicks just
                // toggle selection.
                actionMode = ((androidx.appcompat.app.e) q()).b(BaseMediaFragment.this);
            }
            ((StatusSaverActivity) q()).cancelAdDelay();
            updateSelectionCount(position);


        }
    }

    @Override
    public void setTitleRes(final int id) {
        if (q() != null && !q().isFinishing()) {
            // Posted to the UI thread so the adapter is touched only there. The call is skipped
            // once the host is gone.
            q().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.d(id);
                }
            });
        }
    }

    protected abstract void loadData();

    @Override
    public void refreshList() {
        // A refresh requested during loading is dropped, and the refresh spinner keeps showing.
        if (isLoading())
            return;

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        if (adapter != null)
            adapter.c();

    }

    protected boolean hasMediaItems() {
        // True when the selected position is above zero, or when WhatsApp is installed.
        return AppMain.getInstance().getSelectedPosition() > 0 || AppMain.getInstance().isWhatsAppInstalled();
    }

    /**
     * Processes the items one at a time on a background thread and publishes one progress step per
     * item that gets through its branch.
     */
    public class FileOperationTask extends AsyncTask<Void, Integer, Void> {
        private List<MediaFile> items;
        private FileAction action;
        private f progressDialog;

        public FileOperationTask(List<MediaFile> items, FileAction action) {
            this.items = items;
            this.action = action;
        }

        public int getItemCount() {
            return items.size();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No dialog is created when the host is missing or finishing.
            if (q() != null && !q().isFinishing()) {
                progressDialog = AppUtils.getDialogBuilder(q())
                        .b("Please wait")
                        .a(false, items.size(), true).c();
            }
        }


        @Override
        protected Void doInBackground(Void... voids) {
            // In the delete branches, progress is published only for files that were actually
            // deleted while storage was available, so the bar can stop short of its maximum.
            if (action == FileAction.GALLERY_DELETE || action == FileAction.ARCHIVE_DELETE || action == FileAction.STATUS_DELETE) {
                for (MediaFile item : items) {
                    try {
                        File fileToDelete = new File(item.getPath());
                        boolean deleted = fileToDelete.delete();
                        // The media scan runs even when the delete fails.
                        AppUtils.scanFile(q(), fileToDelete.getAbsolutePath());
                        if (deleted && AppUtils.isStorageAvailable()) {
                            switch (action) {
                                // Each delete removes the item only from the list matching its
                                // source screen: status uses the photo list, gallery the video
                                // list, archive the saved list.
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
                        e.printStackTrace();
                    }

                }

            } else if (action == FileAction.SAVE_STATUS_TO_GALLERY) {
                for (MediaFile item : items) {

                    try {
                        // The name is 17 digits of local time down to the millisecond, then '.'
                        // and the type's extension. Locale.US keeps the digits ASCII.
                        String time_stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
                        String fileName = time_stamp + "." + item.getType().getExtension();
                        File dstFile = new File(AppUtils.getGalleryDir(), fileName);
                        org.a.a.a.a_2.a(new File(item.getPath()), dstFile, false);
                        AppUtils.scanFile(q(), dstFile.getAbsolutePath());
                        if (AppUtils.isStorageAvailable()) {
                            MediaFile mediaFile = new MediaFile(dstFile.getAbsolutePath(), item.getType());
                            AppMain.getInstance().addVideoStatus(mediaFile);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    // Unlike the move branches, a save to the gallery advances progress even when
                    // the copy throws. The source file is kept.
                    publishProgress(1);
                }
            } else if (action == FileAction.SAVE_STATUS_TO_ARCHIVE) {
                for (MediaFile item : items) {

                    try {
                        String time_stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
                        String fileName = time_stamp + "." + item.getType().getExtension();
                        File dstFile = new File(AppUtils.getArchiveDir(), fileName);
                        File f = new File(item.getPath());
                        org.a.a.a.a_2.a(f, dstFile);
                        AppUtils.scanFile(q(), dstFile.getAbsolutePath());

                        // A move is a copy followed by deleting the source. The delete is reached
                        // only if the copy did not throw, so a failed copy leaves the original in
                        // place.
                        if (f.exists()) {
                            if (f.delete())
                                AppUtils.scanFile(q(), f.getAbsolutePath());
                        }
                        // The in-memory lists change only while storage is available. The files on
                        // disk have already moved either way.
                        if (AppUtils.isStorageAvailable()) {
                            AppMain.getInstance().removePhotoStatus(item);
                            MediaFile mediaFile = new MediaFile(dstFile.getAbsolutePath(), item.getType());
                            AppMain.getInstance().addSavedStatus(mediaFile);
                        }
                        // Progress is published inside the try block, so an item that fails does
                        // not advance the bar.
                        publishProgress(1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d(TAG2, "doInBackground: error " + e);
                    }
                }
            } else if (action == FileAction.SAVE_GALLERY_TO_ARCHIVE) {
                for (MediaFile item : items) {

                    try {
                        String time_stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
                        String fileName = time_stamp + "." + item.getType().getExtension();
                        File dstFile = new File(AppUtils.getArchiveDir(), fileName);
                        File f = new File(item.getPath());
                        org.a.a.a.a_2.a(f, dstFile);
                        AppUtils.scanFile(q(), dstFile.getAbsolutePath());

                        if (f.exists()) {
                            if (f.delete())
                                AppUtils.scanFile(q(), f.getAbsolutePath());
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
                for (MediaFile item : items) {

                    try {
                        String time_stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
                        String fileName = time_stamp + "." + item.getType().getExtension();
                        File dstFile = new File(AppUtils.getGalleryDir(), fileName);
                        File f = new File(item.getPath());
                        org.a.a.a.a_2.a(f, dstFile);
                        AppUtils.scanFile(q(), dstFile.getAbsolutePath());

                        if (f.exists()) {
                            if (f.delete())
                                AppUtils.scanFile(q(), f.getAbsolutePath());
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
            // Nothing is dismissed or refreshed when storage is unavailable or the host is gone.
            if (AppUtils.isStorageAvailable() && q() != null && !q().isFinishing()) {
                progressDialog.dismiss();

                if (actionMode != null)
                    actionMode.c();

                // These actions remove items from the current grid. A save from status to the
                // gallery leaves the status list unchanged, so no refresh is needed.
                if (action == FileAction.GALLERY_DELETE || action == FileAction.ARCHIVE_DELETE
                        || action == FileAction.STATUS_DELETE || action == FileAction.SAVE_STATUS_TO_ARCHIVE
                        || action == FileAction.SAVE_ARCHIVE_TO_GALLERY || action == FileAction.SAVE_GALLERY_TO_ARCHIVE) {
                    adapter.c();
                }

            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (AppUtils.isStorageAvailable()) {
                // Advances by one only while the two dialog values differ, so extra publishes
                // cannot push it further.
                if (progressDialog.h() != progressDialog.i())
                    progressDialog.a(1);
            }
        }
    }


    /**
     * The prefix names the source screen: status, gallery or archive. The suffix names the
     * destination or the delete.
     */
    public enum FileAction {
        SAVE_STATUS_TO_GALLERY, SAVE_STATUS_TO_ARCHIVE, STATUS_DELETE,
        SAVE_GALLERY_TO_ARCHIVE, GALLERY_DELETE,
        SAVE_ARCHIVE_TO_GALLERY, ARCHIVE_DELETE
    }
}
