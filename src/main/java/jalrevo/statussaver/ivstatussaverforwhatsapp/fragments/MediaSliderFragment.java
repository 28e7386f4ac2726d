/*
 * Shows one media list as a horizontal, page-snapping RecyclerView and runs actions on the page in
 * view from a bottom navigation bar. newInstance stores a list type and a start position in the
 * arguments. onCreate reads them into mediaType and initialPosition, and onCreateView uses them to
 * pick the AppMain list, the action menu and the first page shown. A scroll listener records the
 * scroll state, and getCurrentMediaObject reads it so that an action gets an item only once
 * scrolling has stopped. The adapter reports a path through onPathClick, which pushes a
 * VideoFragment for it.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;
import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.adapter.SliderAdapter;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaFile;
import jalrevo.statussaver.ivstatussaverforwhatsapp.view.BottomNavigationShiftDisabler;

/**
 * A simple {@link Fragment} subclass.
 */
public class MediaSliderFragment extends BannerAdFragment implements SliderAdapter.SliderClickListener {

    private static final String TAG = "MediaSliderFragment";
    private RecyclerView recyclerView;
    private SliderAdapter adapter;
    private BottomNavigationView bottomNavigation;
    private View rootView;
    /**
     * Static, so all instances of this fragment share one value. The scroll listener in
     * onCreateView writes it, and getCurrentMediaObject reads it. Its default of 0 equals
     * RecyclerView.SCROLL_STATE_IDLE, so the current item can be read before any scroll event
     * arrives.
     */
    private static int scrollState;
    /**
     * Selects the list: 1001 gives photo statuses, 1002 gives video statuses, and any other value
     * gives saved statuses. The default 1000 falls into the saved branch, and so does 0 when the
     * arguments lack the key.
     */
    private int mediaType=1000;
    /**
     * Adapter position scrolled to once the first view is posted; onCreate replaces it from the
     * arguments.
     */
    private int initialPosition=0;

    public MediaSliderFragment() {
        // Required empty public constructor
    }

    /**
     * Returns the adapter item at the first visible position only while the list is idle. With the
     * pager snap attached, that is the page that has settled into view. While the list is dragging
     * or settling, it returns null, and the actions in onCreateView receive that null. The cast
     * holds because onCreateView installs a LinearLayoutManager.
     */
    private MediaFile getCurrentMediaObject() {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {

           int  firstItemVisibleInList = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            return adapter.getItem(firstItemVisibleInList);
        } else {
            Log.d(TAG, "getCurrentMediaObject: null");
            return null;

        }

    }
    /**
     * The "position" and "media_data_type" keys must match the ones read back in onCreate(Bundle).
     */
    public static MediaSliderFragment newInstance(int dataType,int position) {
        Log.d(TAG, "newInstance: ");
        // Example: newInstance(1002, 3) opens the video status list at page 3 with the gallery
        // action menu.
        Bundle args = new Bundle();
        args.putInt("position",position);
        args.putInt("media_data_type",dataType);
        MediaSliderFragment fragment = new MediaSliderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume: ");

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        // Pauses the Glide requests tied to this fragment before teardown, which covers the image
        // loads the slider started with Glide.with(this).
        Glide.with(MediaSliderFragment.this).pauseRequests();

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // prepareToolbar and the options-menu flag run on every call, even when the cached view is
        // returned below. Everything after the cache check runs only once per instance.
        prepareToolbar();
        setHasOptionsMenu(true);

        // The view is built once and reused when the fragment's view is recreated, so the
        // listeners, adapter and menu are never attached a second time.
        if (rootView != null)
            return rootView;

        rootView = inflater.inflate(R.layout.fragment_media_slider, container, false);
        bottomNavigation = rootView.findViewById(R.id.navigation_actionbar);
        recyclerView = rootView.findViewById(R.id.recycleViewPager);
        // The inherited ad container and ads flag are set before loadBannerAd starts the banner
        // request.
        adContainer = rootView.findViewById(R.id.mediaSliderAdsView);
        adsEnabled = true;
        loadBannerAd();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Copies only the three RecyclerView states into the static field; any other value
                // leaves it unchanged.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        scrollState = RecyclerView.SCROLL_STATE_DRAGGING;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        scrollState = RecyclerView.SCROLL_STATE_IDLE;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        scrollState = RecyclerView.SCROLL_STATE_SETTLING;
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // A horizontal linear manager plus PagerSnapHelper makes the list move one page at a time.
        // getCurrentMediaObject relies on this manager type in its cast.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);
        new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(recyclerView);
        // The list and the menu both follow mediaType. For example, 1001 gives photo statuses with
        // the status menu, and the default 1000 gives saved statuses with the archived menu. Only
        // the ids of the inflated menu can reach the switches below.
        if(mediaType==1001){
            adapter=new SliderAdapter(AppMain.getInstance().getPhotoStatuses(), Glide.with(MediaSliderFragment.this));
            bottomNavigation.inflateMenu(R.menu.action_toolbar_status);
        }else if(mediaType==1002){
            adapter=new SliderAdapter(AppMain.getInstance().getVideoStatuses(),Glide.with(MediaSliderFragment.this));
            bottomNavigation.inflateMenu(R.menu.action_toolbar_gallery);
        }else{
            adapter=new SliderAdapter(AppMain.getInstance().getSavedStatuses(),Glide.with(MediaSliderFragment.this));
            bottomNavigation.inflateMenu(R.menu.action_toolbar_archived);
        }
        bottomNavigation.invalidate();
        // The adapter calls back into onPathClick through this listener.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);


        //scroll to the initially selected item
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the scroll runs after the current pass, once the adapter is attached
                // and the list can lay out.
                recyclerView.scrollToPosition(initialPosition);
            }
        });


        // Handles taps on the item that is already checked. It runs the inherited onMediaAction
        // hook and the same id-to-action dispatch as the selected listener below. Each action
        // receives whatever getCurrentMediaObject returns at that moment.
        bottomNavigation.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(MenuItem item) {
                onMediaAction();
                switch (item.getItemId()){
                    case R.id.action_archive_share:
                        shareArchived(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemReselected navigation_share");
                        break;
                    case R.id.action_archive_repost:
                        repostArchived(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemReselected navigation_share");
                        break;
                    case R.id.action_archive_delete:
                        deleteArchived(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemReselected navigation_share");
                        break;
                    case R.id.action_save_archive_to_gallery:
                        saveArchivedToGallery(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemReselected navigation_share");
                        break;
                    case R.id.action_gallery_share:
                        shareGallery(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemReselected navigation_share");
                        break;
                    case R.id.action_gallery_repost:
                        repostGallery(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemReselected navigation_share");
                        break;
                    case R.id.action_gallery_delete:
                        deleteGallery(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemReselected navigation_share");
                        break;
                    case R.id.action_gallery_to_archive:
                        moveGalleryToArchive(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemReselected navigation_share");
                        break;
                    case R.id.action_status_share:
                        shareStatus(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemSelected navigation_archive");
                        break;
                    case R.id.action_status_repost:
                        repostStatus(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemSelected navigation_archive");
                        break;
                    case R.id.action_status_delete:
                        deleteStatus(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemReselected navigation_share");
                        break;
                    case R.id.action_status_to_archive:
                        saveStatusToArchive(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemSelected navigation_archive");
                        break;
                    case R.id.action_status_to_gallery:
                        Log.d(TAG, "onNavigationItemReselected navigation_save_to_gallery");

                        saveStatusToGallery(getCurrentMediaObject());
                        break;
                }

            }
        });


        // Handles taps on any unchecked item with the same dispatch as the reselected listener.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                onMediaAction();
                switch (item.getItemId()){
                    case R.id.action_archive_share:
                        shareArchived(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemReselected navigation_share");
                        break;
                    case R.id.action_archive_repost:
                        repostArchived(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemReselected navigation_share");
                        break;
                    case R.id.action_archive_delete:
                        deleteArchived(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemReselected navigation_share");
                        break;
                    case R.id.action_save_archive_to_gallery:
                        saveArchivedToGallery(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemReselected navigation_share");
                        break;
                    case R.id.action_gallery_share:
                        shareGallery(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemReselected navigation_share");
                        break;
                    case R.id.action_gallery_repost:
                        repostGallery(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemReselected navigation_share");
                        break;
                    case R.id.action_gallery_delete:
                        deleteGallery(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemReselected navigation_share");
                        break;
                    case R.id.action_gallery_to_archive:
                        moveGalleryToArchive(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemReselected navigation_share");
                        break;
                    case R.id.action_status_share:
                        shareStatus(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemSelected navigation_archive");
                        break;
                    case R.id.action_status_repost:
                        repostStatus(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemSelected navigation_archive");
                        break;
                    case R.id.action_status_delete:
                        deleteStatus(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemReselected navigation_share");
                        break;
                    case R.id.action_status_to_archive:
                        saveStatusToArchive(getCurrentMediaObject());
                        Log.d(TAG, "onNavigationItemSelected navigation_archive");
                        break;
                    case R.id.action_status_to_gallery:
                        Log.d(TAG, "onNavigationItemReselected navigation_save_to_gallery");

                        saveStatusToGallery(getCurrentMediaObject());
                        break;
                }
                // Returning false leaves the tapped item unchecked, so the checked item never
                // moves. A repeat tap on the same item therefore comes back through this listener
                // rather than the reselected one.
                return false;
            }
        });

        BottomNavigationShiftDisabler.disableShiftMode(bottomNavigation);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if(arg!=null){
            // Missing keys read as 0, so a bundle without them opens page 0 of the saved list.
            // With no bundle at all, the field defaults 0 and 1000 stay in place.
            initialPosition = arg.getInt("position");
            mediaType = arg.getInt("media_data_type");
        }

    }



    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes back through the host activity. The call still falls
        // through to the superclass, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitleRes(int titleRes) {

    }

    @Override
    public void refreshAds() {
        // Requests a new banner through the inherited loader.
        loadBannerAd();
    }

    @Override
    public void onPathClick(String path) {
        // Invoked by the adapter through SliderClickListener. It runs the inherited onMediaAction
        // hook, then pushes a VideoFragment for the path through the inherited navigator.
        onMediaAction();
        navigator.pushFragment(VideoFragment.newInstance(path));

    }

    @Override
    public void refreshList() {
        // adapter is created only in onCreateView, so a refresh before then is skipped; after
        // that, the adapter rebinds from its list.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }

    }
}
