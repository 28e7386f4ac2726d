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

import com.google.android.exoplayer2.af;
import com.google.android.exoplayer2.ag;
import com.google.android.exoplayer2.d.c_2;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.g.n;
import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.j_2;
import com.google.android.exoplayer2.k.w;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.y;

import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.StatusSaverActivity;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppUtils;

public class VideoFragment extends BannerAdFragment implements y.b_2 {

    private static final String TAG = "l";
    private View rootView;
    private PlayerView playerView;
    private af player;
    private String videoPath;
    private ProgressBar progressBar;

    /**
     * The path is stored under "path" and read back in b(Bundle). A fragment made without this
     * factory has no path, and Uri.parse then receives null.
     */
    public static VideoFragment newInstance(String path) {
        Bundle args = new Bundle();
        args.putString("path", path);
        VideoFragment fragment = new VideoFragment();
        fragment.g(args);
        return fragment;
    }

    @Override
    public void G() {

        ((StatusSaverActivity) q()).hideNativeAd();
        super.G();
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void H() {
        // player stays null until the view is first built, so these calls are skipped before that.
        if (player != null) {
            player.a(false);
        }
        super.H();
    }

    @Override
    public void I() {
        if (player != null) {
            player.h();
        }
        super.I();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        exitSelectionMode();
        c(true);
        // The view is cached, and the player below is created once along with it. Later calls
        // reuse the same player and media source.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_video_new, container, false);

        adContainer = (FrameLayout) rootView.findViewById(R.id.videoAdsView);
        adsEnabled = true;
        loadBannerAd();



        progressBar = (ProgressBar) rootView.findViewById(R.id.videoProgress);
        playerView = (PlayerView) rootView.findViewById(R.id.exoPlayer);
        playerView.setUseController(true);
        playerView.setControllerHideOnTouch(true);
        playerView.setControllerAutoShow(true);
        com.google.android.exoplayer2.i.b_2 videoTrackSelectionFactory = new com.google.android.exoplayer2.i.b_2();
        e_2 trackSelector = new e_2();
        player = j_2.a(new g_2(q()),
                videoTrackSelectionFactory, trackSelector);
        playerView.setPlayer(player);
        playerView.setKeepScreenOn(true);
        com.google.android.exoplayer2.j.k dataSourceFactory = new com.google.android.exoplayer2.j.k(q(),
                w.a(q(), "ExoPlayer"));
        c_2 extractorsFactory = new c_2();
        // The media source comes from videoPath parsed as a URI, so the string passed to
        // newInstance must be something Uri.parse accepts.
        com.google.android.exoplayer2.g.d mediaSource = new com.google.android.exoplayer2.g.d.a_2(dataSourceFactory)
                .a(extractorsFactory).a(Uri.parse(videoPath));
        player.a(this);
        player.a(mediaSource);
        player.a(true);
        return rootView;
    }

    @Override
    public void a(boolean isLoading) {

    }

    @Override
    public void a_(boolean z) {

    }

    @Override
    public void f_(int z) {

    }

    @Override
    public void b(int z) {

    }

    @Override
    public void a(h_2 error) {
        // Every error shows the same fixed message. Nothing here stops, releases or retries the
        // player.
        AppUtils.showMessage("Unable to Play Video.. Something goes wrong");
    }

    @Override
    public void a() {

    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        // the progress bar is shown only in state 2
        switch (playbackState) {
            // There is no default branch, so any other state value leaves the visibility as it
            // was.
            case 2:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 3:
            case 4:
                progressBar.setVisibility(View.GONE);

        }
    }

    @Override
    public void a(ag timeline, Object manifest, int reason) {

    }

    @Override
    public void a(n trackGroups, com.google.android.exoplayer2.i.f trackSelections) {

    }

    @Override
    public void a(com.google.android.exoplayer2.w playbackParameters) {

    }

    @Override
    public void refreshList() {

    }

    @Override
    public void refreshAds() {

        loadBannerAd();
    }

    @Override
    public void setTitleRes(int titleRes) {
    }

    @Override
    public boolean a(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            q().onBackPressed();
        }
        return super.a(item);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Bundle.getString returns null for a missing key, so videoPath is null unless the
        // arguments came from newInstance.
        videoPath = l().getString("path");
    }

    @Override
    public void d(Bundle outState) {
        super.d(outState);
    }
}
