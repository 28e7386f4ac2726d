/*
 * Plays one video file with ExoPlayer inside a fragment that also hosts its own banner ad. The
 * file path comes from the arguments in onCreate, which runs before onCreateView uses it to build
 * the player, media source and controls. Because the root view is cached, the player is created
 * once per fragment instance. It is paused in onPause and released only in onDestroy. The fragment
 * listens to its own player so that a progress bar follows buffering and errors raise a toast.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.StatusSaverActivity;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppUtils;

public class VideoFragment extends BannerAdFragment implements Player.EventListener {

    private static final String TAG = "VideoFragment";
    private View rootView;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private String videoPath;
    private ProgressBar progressBar;

    /**
     * The path is stored under "path" and read back in onCreate(Bundle). A fragment made without this
     * factory has no path, and Uri.parse then receives null.
     */
    public static VideoFragment newInstance(String path) {
        Bundle args = new Bundle();
        args.putString("path", path);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The activity's shared banner is hidden before super.onResume, because this screen shows its
     * own ad in videoAdsView.
     */
    @Override
    public void onResume() {

        ((StatusSaverActivity) getActivity()).hideBannerAd();
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onPause() {
        // Only playWhenReady is cleared, so the position and buffers are kept. Nothing in onResume
        // sets it back to true.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Release happens in onDestroy, not onDestroyView, because the cached rootView and its
        // player outlive view re-creation. The player field is not cleared afterwards.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        exitSelectionMode();
        setHasOptionsMenu(true);
        // A later call returns the existing view, so the ad load and player setup below happen
        // once per instance. The menu and selection calls above still run every time.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_video_new, container, false);

        // adsEnabled is set before loadBannerAd, which is the same method refreshAds calls again
        // later.
        adContainer = (FrameLayout) rootView.findViewById(R.id.videoAdsView);
        adsEnabled = true;
        loadBannerAd();



        progressBar = (ProgressBar) rootView.findViewById(R.id.videoProgress);
        playerView = (PlayerView) rootView.findViewById(R.id.exoPlayer);
        playerView.setUseController(true);
        playerView.setControllerHideOnTouch(true);
        playerView.setControllerAutoShow(true);
        // Track selection, load control and renderers all use ExoPlayer's defaults; the builder
        // ties them to this activity's context.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(getActivity());
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = new SimpleExoPlayer.Builder(getActivity(), new DefaultRenderersFactory(getActivity()))
                .setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        playerView.setPlayer(player);
        playerView.setKeepScreenOn(true);
        // A progressive source plays a single plain media file. The data source factory sends
        // "ExoPlayer" in its user agent, and videoPath is parsed as a URI, so it must be a valid
        // URI string.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(),
                Util.getUserAgent(getActivity(), "ExoPlayer"));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(extractorsFactory).createMediaSource(Uri.parse(videoPath));
        // The listener is added before prepare so that the first buffering state reaches
        // onPlayerStateChanged.
        player.addListener(this);
        player.prepare(mediaSource);
        // With playWhenReady set, playback begins by itself as soon as the player reaches
        // STATE_READY.
        player.setPlayWhenReady(true);
        return rootView;
    }

    /**
     * Only state changes and errors are handled; the other Player.EventListener callbacks are left
     * empty.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The failure only shows a toast. The player is not prepared again, so the screen stays
        // stopped until the user leaves.
        AppUtils.showToast("Unable to Play Video.. Something goes wrong");
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // the progress bar is shown only while buffering
        switch (playbackState) {
            // There is no default branch, but these four cases cover every Player state constant.
            case Player.STATE_BUFFERING:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_IDLE:
            case Player.STATE_READY:
            case Player.STATE_ENDED:
                progressBar.setVisibility(View.GONE);

        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void refreshList() {

    }

    @Override
    public void refreshAds() {

        // Reloads the banner in this fragment's own container.
        loadBannerAd();
    }

    @Override
    public void setTitleRes(int titleRes) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back, and the superclass result is still returned for every item.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built without setArguments, and this line
        // then throws; newInstance avoids that.
        videoPath = getArguments().getString("path");
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
    }
}
