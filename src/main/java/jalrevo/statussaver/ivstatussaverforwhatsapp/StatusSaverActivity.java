/*
 * Hosts the app's main screen. A four-tab bottom bar and a side drawer drive the navigator object
 * built over the fragment container, and local broadcasts tell the fragment on screen to refresh
 * or retitle after save and delete actions. onCreate first sends the user to the language or terms
 * screens until both preferences are set; only then does it wire the views, register the receiver,
 * build the navigator and start and bind StatusWatcherService. Ads follow a timed chain: SDK
 * initialization calls onMobileAdsInitialized, which schedules interstitial setup 4 seconds later,
 * and that setup starts an 8-second timer before the rewarded ad loads. Interstitials are
 * rate-limited through the lastTimeVisible preference, which showFullscreenAd and
 * handleAdsoncurrentNavigationItem share, and onDestroy undoes the handlers, dialogs, receiver and
 * binding set up along the way.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;

import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.ArchivedFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.BaseMediaFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.BaseFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.GalleryFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.LanguageFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.MediaSliderFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.OptionsFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.StatusFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.fragments.VideoFragment;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AlarmReceiver;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppSuggestionHelper;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppUtils;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.DoneCallback;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.LanguageHelper;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.NetworkChecker;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.PrefKeys;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.ProAppInfo;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.RateAppHelper;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.StatusWatcherService;

/**
 * Implements the navigator's c and d interfaces plus the fragment, done and status callbacks, so
 * this activity receives navigation events, fragment requests and watcher-service updates.
 */
public class StatusSaverActivity
        extends AppCompatActivity
        implements
        com.a.a.a_2.c,
        com.a.a.a_2.d,
        BaseMediaFragment.FragmentListener,
        DoneCallback,
        StatusWatcherService.StatusListener {

    private static final String TAG = "StatusSaverActivity";

    public Toolbar toolbar;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;

    private AppBarLayout appBarLayout;
    private BottomNavigationView bottomNavigationView;
    private com.a.a.a_2 navigator;
    private AdView adStatusSaverBanner;
    private Handler interstitialHandler;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;

    private StatusWatcherService watcherService;
    private BottomSheetDialog dialogProgress;
    private ActionBarDrawerToggle abToggle;
    private Handler handler;
    private MaterialDialog dialogUpgrade, dialogNoInternetAlert;

    private FrameLayout adViewContainer;
    /**
     * These tab indexes are shared by a(int), bottomNavigationListener and the navigator listener
     * in onCreate.
     */
    private final int tabStatusSaver = 0, tabGallarySaver = 1, tabArchived = 2, tabSetting = 3;

    /**
     * Counts consecutive load failures for the interstitial and rewarded ads. Each count resets to
     * 0 on a successful load and caps automatic retries at ten.
     */
    private int fullscreenAdAttempts = 0, videoAdAttempts = 0;

    /**
     * Set once initInterstitialRunnable has run. Until then showFullscreenAd returns early, so tab
     * switches in the first seconds after SDK init show no interstitial.
     */
    private boolean isFullscreenAdReady = false;
    /**
     * Becomes true once rewarded loading has been started, either by the timer or by
     * displayVideoAds cancelling the timer. initInterstitialRunnable checks it, so the 8-second
     * timer is not started again.
     */
    private boolean isVideoAdsTimeout = false;
    /**
     * True between scheduling and running initInterstitialRunnable. Together with
     * isFullscreenAdReady it keeps initInterstitial from posting a second runnable.
     */
    private boolean isInterstitialPending = false;
    /**
     * True while videoTimeoutRunnable is posted and has neither run nor been cancelled.
     */
    private boolean isVideoTimerActive = false;
    /**
     * Guards loadVideoAds against overlapping requests; both load callbacks clear it.
     */
    private boolean isVideoAdsLoading = false;
    /**
     * Set when the Mobile Ads SDK reports initialization, and reported through isAutoLoadDone().
     */
    private boolean isAutoLoadDone = false;
    /**
     * Flipped on the first window focus and never reset, so later focus changes skip the rating
     * check.
     */
    private boolean isRatingChecked = false;

    /**
     * Dispatches the registered local broadcast actions to what navigator.a() returns.
     * List-changed messages refresh only the matching tab. Save results retitle the destination
     * tab or refresh the source list or slider, and deletes refresh the source. Save and delete
     * results also show a toast whatever is on screen.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no extras are dropped even when the action matches, and nothing runs
            // until onCreate has built the navigator.
            if (intent != null && intent.getAction() != null && intent.getExtras() != null && navigator != null) {
                // The cast expects every fragment the navigator holds to extend BaseFragment. A
                // null result ends handling, so no toast is shown either.
                BaseFragment fragment = (BaseFragment) navigator.a();
                if (fragment == null) return;

                switch (intent.getAction()) {
                    // Only the status list also gets onUpdate, through its BaseMediaFragment type.
                    case "message_whatsapp_data":
                        if (fragment instanceof StatusFragment) {
                            fragment.refreshList();
                            ((BaseMediaFragment) fragment).onUpdate();
                        }
                        break;

                    case "message_gallery_data":
                        if (fragment instanceof GalleryFragment) {
                            fragment.refreshList();
                        }
                        break;

                    case "message_saved_data":
                        if (fragment instanceof ArchivedFragment) {
                            fragment.refreshList();
                        }
                        break;

                    // The save target gets setTitleRes(0) instead of refreshList. For example, a
                    // status saved to the gallery while the gallery tab is visible retitles that
                    // tab and still shows the toast.
                    case "result_action_status_save_to_gallery_data":
                        if (fragment instanceof GalleryFragment) {
                            fragment.setTitleRes(0);
                        }
                        AppUtils.showToast(getString(R.string.status_saved_to_gallery));
                        break;

                    case "result_action_status_save_to_archive_data":
                        if (fragment instanceof ArchivedFragment) {
                            fragment.setTitleRes(0);
                        } else if (fragment instanceof StatusFragment || fragment instanceof MediaSliderFragment) {
                            fragment.refreshList();
                        }
                        AppUtils.showToast(getString(R.string.status_saved_to_archived));
                        break;

                    case "result_action_gallery_save_to_archive_data":
                        if (fragment instanceof ArchivedFragment) {
                            fragment.setTitleRes(0);
                        } else if (fragment instanceof GalleryFragment || fragment instanceof MediaSliderFragment) {
                            fragment.refreshList();
                        }
                        AppUtils.showToast(getString(R.string.media_saved_to_archived));
                        break;

                    case "result_action_archive_save_to_gallery_data":
                        if (fragment instanceof GalleryFragment) {
                            fragment.setTitleRes(0);
                        } else if (fragment instanceof ArchivedFragment || fragment instanceof MediaSliderFragment) {
                            fragment.refreshList();
                        }
                        AppUtils.showToast(getString(R.string.saved_to_gallery));
                        break;

                    // Both branches show the same toast; only the list or slider the item was
                    // deleted from is refreshed.
                    case "result_action_status_delete":
                        if (fragment instanceof StatusFragment || fragment instanceof MediaSliderFragment) {
                            fragment.refreshList();
                            AppUtils.showToast(getString(R.string.media_deleted));
                        } else {
                            AppUtils.showToast(getString(R.string.media_deleted));
                        }
                        break;

                    case "result_action_gallery_delete":
                        if (fragment instanceof GalleryFragment || fragment instanceof MediaSliderFragment) {
                            fragment.refreshList();
                            AppUtils.showToast(getString(R.string.media_deleted));
                        } else {
                            AppUtils.showToast(getString(R.string.media_deleted));
                        }
                        break;

                    case "result_action_archive_delete":
                        if (fragment instanceof ArchivedFragment || fragment instanceof MediaSliderFragment) {
                            fragment.refreshList();
                            AppUtils.showToast(getString(R.string.media_deleted));
                        } else {
                            AppUtils.showToast(getString(R.string.media_deleted));
                        }
                        break;
                }
            }
        }
    };

    /**
     * An unknown item id returns false and leaves the selection unchanged. Returning true marks
     * the tapped tab selected after navigator.a has been asked for that tab index.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener bottomNavigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_status:
                    // showFullscreenAd must run before handleAdsoncurrentNavigationItem.
                    // Otherwise, whenever 30 seconds had passed, the latter would stamp
                    // lastTimeVisible with the current time first, and the 90-second check would
                    // never pass.
                    showFullscreenAd();
                    handleAdsoncurrentNavigationItem();
                    navigator.a(tabStatusSaver, com.a.a.e.a.a().a(true).k());
                    return true;

                case R.id.navigation_saved:
                    showFullscreenAd();
                    handleAdsoncurrentNavigationItem();
                    navigator.a(tabArchived, com.a.a.e.a.a().a(true).k());
                    return true;

                case R.id.navigation_gallery:
                    showFullscreenAd();
                    handleAdsoncurrentNavigationItem();
                    navigator.a(tabGallarySaver, com.a.a.e.a.a().a(true).k());
                    return true;

                case R.id.navigation_options:
                    showFullscreenAd();
                    handleAdsoncurrentNavigationItem();
                    navigator.a(tabSetting, com.a.a.e.a.a().a(true).k());
                    return true;
            }
            return false;
        }
    };

    /**
     * Handles rewarded video ad lifecycle events.
     */
    RewardedAdCallback rewardedAdListener = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            Log.d(TAG, "onRewardedAdOpened: ");
        }

        @Override
        public void onRewardedAdFailedToShow(int i) {
            Log.d(TAG, "onRewardedAdFailedToShow: " + i);
        }

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            Log.d(TAG, "onUserEarnedReward: reward " + rewardItem.getAmount());
            // The reward amount becomes the selected position. onRewardedAdClosed compares it with
            // 4, so an amount of 4 or more stops the automatic reload.
            AppMain.getInstance().setSelectedPosition(rewardItem.getAmount());
        }

        @Override
        public void onRewardedAdClosed() {
            Log.d(TAG, "onRewardedAdClosed: ");
            // Below 4, a fresh rewarded ad is requested so the next displayVideoAds can show it at
            // once. 4 is also the value autoLoadTabRunnable stores.
            if (AppMain.getInstance().getSelectedPosition() < 4) {
                loadVideoAds();
            }
        }
    };

    private Runnable autoLoadTabRunnable = new Runnable() {
        @Override
        public void run() {
            AppMain.getInstance().setSelectedPosition(4);
        }
    };

    /**
     * Runs 4 seconds after {@link #initInterstitial()} to initialize the interstitial ad.
     * Starts an 8-second timer for the rewarded video ad.
     */
    private Runnable initInterstitialRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "run: ");
            // Clearing the pending flag and setting the ready flag together stops initInterstitial
            // from scheduling again, because this class never resets isFullscreenAdReady.
            isInterstitialPending = false;
            isFullscreenAdReady = true;
            initializeInterstitialAd();
            // Timeline: if the SDK is ready at t, this runs at t+4s and the rewarded load starts
            // at t+12s, unless displayVideoAds already started it and set isVideoAdsTimeout.
            if (!isVideoAdsTimeout && !isVideoTimerActive) {
                isVideoTimerActive = true;
                // Created on the main thread, so it posts back to the main looper; displayVideoAds
                // and onDestroy remove the runnable from it.
                delayedAdRevealHandler = new Handler();
                delayedAdRevealHandler.postDelayed(videoTimeoutRunnable, 8000);
            }
        }
    };

    /**
     * Fires after the 8-second timer and starts loading the rewarded video ad.
     */
    private Runnable videoTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Marks the timer finished before loading, so a later displayVideoAds call neither
            // cancels nor restarts it.
            isVideoTimerActive = false;
            isVideoAdsTimeout = true;
            loadVideoAds();
        }
    };

    /**
     * Set by the connection callbacks. onDestroy unbinds only when it is true, and several public
     * helpers check it before touching the service.
     */
    private boolean isServiceBound = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // The LocalBinder cast only works for an in-process binding of StatusWatcherService.
            // The activity then passes itself, as a StatusListener, to attachActivity and asks the
            // service to refresh its notification.
            isServiceBound = true;
            StatusWatcherService.LocalBinder binder = (StatusWatcherService.LocalBinder) iBinder;
            watcherService = binder.getService();
            watcherService.attachActivity(StatusSaverActivity.this);
            watcherService.refreshNotification();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // watcherService is not cleared here. onDestroy skips unbinding while this flag is
            // false.
            isServiceBound = false;
        }
    };

    /**
     * Handler for the delayed rewarded video ad loading.
     */
    private Handler delayedAdRevealHandler;

    /**
     * Called once the Mobile Ads SDK has finished initializing.
     */
    private void onMobileAdsInitialized() {
        // Position 0 is below the threshold of 4 in onRewardedAdClosed, so from here on a closed
        // rewarded ad triggers a reload.
        isAutoLoadDone = true;
        AppMain.getInstance().setSelectedPosition(0);
        initInterstitial();
        // A BaseMediaFragment already returned by navigator.a() is told about initialization here;
        // isAutoLoadDone() reports the same state to code that asks later.
        if (navigator != null && navigator.a() != null && navigator.a() instanceof BaseMediaFragment) {
            ((BaseMediaFragment) navigator.a()).onAdsInitialized();
        }
    }

    private void onVisibleIntervalElapsed() {
    }

    /**
     * Loads the rewarded video ad if the network is available and no load is in progress.
     * Retries up to 10 times on failure.
     */
    private void loadVideoAds() {
        Log.d(TAG, "loadVideoAds: ");
        // Without a network there is no request and no retry. displayVideoAds checks the network
        // itself and shows an error dialog instead.
        if (!NetworkChecker.getInstance().isNetworkAvailable()) {
            return;
        }
        if (isVideoAdsLoading) {
            return;
        }

        // Each call replaces rewardedAd with a fresh object, so displayVideoAds checks isLoaded on
        // the newest request.
        rewardedAd = new RewardedAd(this, getString(R.string.admob_video));
        isVideoAdsLoading = true;

        Log.d(TAG, "loadVideoAds: isVideoAdsLoading = true");
        RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                videoAdAttempts = 0;
                isVideoAdsLoading = false;
                // The ad is shown at once only while the progress sheet is up, which means
                // displayVideoAds asked for it. A background load from the timer just leaves the
                // ad loaded for the next displayVideoAds call.
                if (!isFinishing() && dialogProgress != null && dialogProgress.isShowing()) {
                    dialogProgress.dismiss();
                    displayVideoAds();
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int i) {
                // isVideoAdsLoading must be cleared before retrying, or loadVideoAds would return
                // at its own guard. The counter grows after the check, so failures at counts 0 to
                // 9 retry and a failure at 10 stops: one first load plus at most ten automatic
                // retries, until a success resets the count. Direct calls from displayVideoAds are
                // not capped by this count. When no retry starts (the cap, or no network), the
                // progress dialog is dismissed.
                isVideoAdsLoading = false;
                if (videoAdAttempts < 10 && !isFinishing()) {
                    loadVideoAds();
                }
                videoAdAttempts++;
                if (!isVideoAdsLoading && dialogProgress != null && dialogProgress.isShowing()) {
                    dialogProgress.dismiss();
                }
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), rewardedAdLoadCallback);
    }

    /**
     * Displays network error alert when video ad is tapped without internet.
     */
    private void showNetworkErrorDialogue() {
        Log.d(TAG, "showInternetConnectionErrorDialogue: ");
        // Showing a dialog on a finishing activity's window can fail, so nothing is shown then.
        if (isFinishing()) {
            return;
        }

        Log.d(TAG, "showInternetConnectionErrorDialogue: isFinishing is false");
        MaterialDialog.Builder builder = AppUtils.createDialogBuilder(this);
        builder.title(R.string.network_error);
        builder.content(R.string.error_message_network_issue_video_ads);
        builder.positiveText(R.string.ok);

        // Kept in a field so onDestroy can dismiss it if it is still showing.
        dialogNoInternetAlert = builder.build();
        dialogNoInternetAlert.show();
    }

    /**
     * Shows a progress dialog indicating that an ad is being loaded.
     */
    private void showAdLoadProgressDialog() {
        if (isFinishing()) {
            return;
        }
        // The sheet is created once and reused. Both rewarded load callbacks read isShowing on it
        // to decide whether to show the ad or close the wait.
        if (dialogProgress == null) {
            dialogProgress = new BottomSheetDialog(this);
            dialogProgress.setContentView(R.layout.view_dialogue_progress);
        }
        if (!dialogProgress.isShowing()) {
            dialogProgress.show();
        }
    }

    /**
     * Initializes the interstitial (full-screen) ad and its listener.
     */
    private void initializeInterstitialAd() {
        // Called from initInterstitialRunnable, or from showFullscreenAd when interstitialAd is
        // null. Each call replaces the ad object and its listener.
        if (isFinishing()) {
            return;
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen));
        loadInterstitialAd();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Reset fail count
                fullscreenAdAttempts = 0;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                // Load next ad
                if (fullscreenAdAttempts < 10) {
                    // Uses the same cap as the rewarded retries: failures at counts 0 to 9 reload,
                    // the eleventh consecutive failure stops, and a successful load resets the
                    // count. A reload skipped for lack of network also ends the chain until
                    // showFullscreenAd calls loadInterstitialAd again.
                    loadInterstitialAd();
                }
                fullscreenAdAttempts++;
            }

            // A shown interstitial is used up, so closing it starts the next load right away,
            // whatever the failure count.
            @Override
            public void onAdClosed() {
                // Load next ad
                loadInterstitialAd();
            }
        });
    }

    /**
     * Loads a new interstitial ad request if internet is available
     * and no ad is currently loading.
     */
    private void loadInterstitialAd() {
        // A missing network or a load already in flight means no new request, so repeated calls
        // from the listener and showFullscreenAd cost nothing.
        if (!NetworkChecker.getInstance().isNetworkAvailable()) {
            return;
        }

        AdRequest.Builder builder = new AdRequest.Builder();
        if (interstitialAd.isLoading()) {
            return;
        }
        builder.addTestDevice("515215E067D9DAA3494FD517E31BF927");
        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Starts the StatusWatcherService (as a foreground service on Android O and above)
     * and binds to it.
     */
    public void attachWatcherService() {
        // Starting the service before binding keeps it running after unbindService in onDestroy; a
        // service that is only bound would end with the last unbind.
        Intent serviceIntent = new Intent(this, StatusWatcherService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a service started from the app must go through startForegroundService
            // and then enter the foreground within the platform's time limit.
            ContextCompat.startForegroundService(this, serviceIntent);
        } else {
            startService(serviceIntent);
        }
        // The binder arrives asynchronously through serviceConnection, so watcherService stays
        // null until onServiceConnected runs.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Shows "How To Use" dialog.
     */
    public void showUsageGuide() {
        if (isFinishing()) {
            return;
        }

        MaterialDialog.Builder builder = AppUtils.createDialogBuilder(this);
        builder.title(R.string.how_to_use);
        builder.customView(R.layout.view_how_to_use, true);
        builder.positiveText(R.string.ok).build();
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
            }
        });
        builder.show();
    }

    /**
     * Expands the AppBarLayout without animation.
     */
    public void showAppBar() {
        appBarLayout.setExpanded(true, false);
    }

    /**
     * Acts only while bound; before onServiceConnected runs, the call does nothing.
     */
    public void promoteServiceToForeground() {
        if (isServiceBound && watcherService != null) {
            watcherService.showForegroundNotification();
        }
    }

    /**
     * Checks only that watcherService is set, not isServiceBound.
     */
    public void ensureServiceForeground() {
        if (watcherService != null) {
            watcherService.ensureForeground();
        }
    }

    public void showBottomNavigation() {
        if (bottomNavigationView != null) {
            bottomNavigationView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomNavigation() {
        if (bottomNavigationView != null) {
            bottomNavigationView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when navigator.a() returns non-null. The bottom bar is hidden for the language
     * screen and comes back through showBottomNavigation.
     */
    public void switchLanguage() {
        if (navigator != null && navigator.a() != null) {
            navigator.a(new LanguageFragment());
            hideBottomNavigation();
        }
    }

    @Override
    public void onDone() {
        // A DoneCallback completion leads to the same language screen as the drawer item.
        switchLanguage();
    }

    /**
     * Takes the same steps as switchLanguage, for requests made through
     * BaseMediaFragment.FragmentListener.
     */
    @Override
    public void onLanguageSelectionRequested() {
        if (navigator != null && navigator.a() != null) {
            navigator.a(new LanguageFragment());
            hideBottomNavigation();
        }
    }

    @Override
    public int P_() {
        // Matches the four tab indexes, 0 to 3, that a(int) maps to fragments.
        return 4;
    }

    /**
     * Indexes are the tab constants: tabArchived (2) yields ArchivedFragment and tabSetting (3)
     * yields OptionsFragment. Any other index gives null.
     */
    @Override
    public Fragment a(int i) {
        switch (i) {
            case tabStatusSaver:
                // Status
                return new StatusFragment();
            case tabGallarySaver:
                // Gallery
                return new GalleryFragment();
            case tabSetting:
                // Settings
                return new OptionsFragment();
            case tabArchived:
                // Archived
                return new ArchivedFragment();
        }
        return null;
    }

    /**
     * Enables the home-as-up arrow exactly when navigator.b() is false; the transaction callback
     * below repeats this step.
     */
    @Override
    public void a(Fragment fragment, int i) {
        if (getSupportActionBar() != null && navigator != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(!navigator.b());
        }
    }

    @Override
    public void a(Fragment fragment, com.a.a.a_2.e transactionType) {
        Log.d(TAG, "onFragmentTransaction: ");

        // show home/back button only if fragment is not a root fragment
        if (getSupportActionBar() != null && navigator != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(!navigator.b());
        }

        // Full-screen media (the slider and video fragments) hides the action bar, locks the
        // drawer and hides the banner. Any other fragment shows the bar and rebuilds the drawer
        // toggle, which also unlocks the drawer.
        if (!(fragment instanceof MediaSliderFragment) && !(fragment instanceof VideoFragment)) {
            Log.d(TAG, "onFragmentTransaction: else");
            getSupportActionBar().show();
            manageOptionsIconToggle();
        } else {
            getSupportActionBar().hide();
            disableDrawerNavigation();
            hideBannerAd();
            Log.d(TAG, "onFragmentTransaction: if");
        }
        // The three tab list fragments also reset the title to the app name, so returning to a tab
        // shows that title.
        if (fragment instanceof StatusFragment || fragment instanceof GalleryFragment || fragment instanceof ArchivedFragment) {
            getSupportActionBar().setTitle(R.string.app_name);
            manageOptionsIconToggle();
            Log.d(TAG, "onFragmentTransaction: iff");
        }
    }

    @Override
    public void onStatusUpdated(String status) {
        // setTitleRes(0) is the same call the broadcast receiver makes on a save target. Here it
        // runs when a status update arrives while the status list is shown.
        BaseFragment currentFragment = (BaseFragment) navigator.a();
        if (currentFragment instanceof StatusFragment) {
            currentFragment.setTitleRes(0);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before onCreate, so resources load in whatever language
        // LanguageHelper applies.
        super.attachBaseContext(LanguageHelper.applySavedLanguage(base));
    }

    @Override
    public void pushFragment(Fragment fragment) {
        // Uses the same options object as tab switches, and is ignored until onCreate has created
        // the navigator.
        if (navigator != null) {
            navigator.a(fragment, com.a.a.e.a.a().a(true).k());
        }
    }

    public boolean isAutoLoadDone() {
        return isAutoLoadDone;
    }

    /**
     * Records the current time as the last visible time if at least 30 seconds have passed.
     */
    public void handleAdsoncurrentNavigationItem() {
        // This stamps only when 30 s have passed, which interacts with the 90 s check in
        // showFullscreenAd. Switches at 0 s, 20 s and 50 s stamp at 0 and 50, because 20 is too
        // soon. A switch at 100 s sees 50 s, shows nothing and restamps, so an interstitial needs
        // a 90 s gap since the last stamp.
        if (System.currentTimeMillis() - AppMain.getInstance().getPreferences().getLong("lastTimeVisible", 0) >= 30000.0) {
            onVisibleIntervalElapsed();
            AppMain.getInstance().getPreferences().edit().putLong("lastTimeVisible", System.currentTimeMillis()).apply();
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer. Otherwise it calls navigator.c() while navigator.b()
        // is false, and only then falls through to the default handler.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            Log.d(TAG, "onBackPressed: if");
        } else if (navigator != null && !navigator.b()) {
            navigator.c();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_saver);

        Log.d(TAG, "onCreate: ");

        // Until a language has been chosen and the terms approved, the activity hands off to those
        // screens and finishes without building anything. navigator and the views stay null, which
        // is why onWindowFocusChanged and other callbacks check navigator.
        if (!AppMain.getInstance().getPreferences().getBoolean(PrefKeys.languageSelectedKey, false)) {
            startActivity(new Intent(this, SelectLanguageActivity.class));
            finish();
        } else if (!AppMain.getInstance().getPreferences().getBoolean(PrefKeys.privacyPolicyApprovedKey, false)) {
            startActivity(new Intent(this, TermsCondisionActivity.class));
            finish();
        } else {
            // Initialization is asynchronous; when it reports back, onMobileAdsInitialized starts
            // the timed ad chain.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    onMobileAdsInitialized();
                }
            });

            adViewContainer = findViewById(R.id.frmNativeAdLayout);

            // Set true here and false in onDestroy, so the stored flag follows this activity's
            // lifetime.
            AppMain.getInstance().getPreferences().edit()
                    .putBoolean(PrefKeys.mainActivityRunningKey, true).apply();

            // app open count
            long app_count = AppMain.getInstance().getPreferences().getLong("launch_count", 0) + 1;
            // A missing key reads as 0, so the first launch stores 1, the next stores 2, and so
            // on.
            AppMain.getInstance().getPreferences().edit().putLong("launch_count", app_count).apply();

            // setup toolbar
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            appBarLayout = findViewById(R.id.mainAppbar);

            navigationView = findViewById(R.id.navigation_view);
            drawerLayout = findViewById(R.id.drawer_layout);

            bottomNavigationView = findViewById(R.id.navigation);
            bottomNavigationView.setOnNavigationItemSelectedListener(bottomNavigationListener);

            // Passing null keeps each drawer icon's own colors instead of tinting them.
            navigationView.setItemIconTintList(null);
            navigationView.setNavigationItemSelectedListener(
                    new NavigationView.OnNavigationItemSelectedListener() {
                        @Override
                        public boolean onNavigationItemSelected(MenuItem item) {
                            // close drawer when item is tapped
                            drawerLayout.closeDrawers();

                            // implement action based on which item is selected
                            switch (item.getItemId()) {

                                // Each promoted-app item opens a store listing through
                                // AppUtils.openPlayStore and logs an Answers custom event; the
                                // drawer is already closed by then.
                                case R.id.menu_go_twitter_downloader_app:
                                    AppUtils.openPlayStore(StatusSaverActivity.this,
                                            "twitter.video.downloader");
                                    Answers.getInstance()
                                            .logCustom(new CustomEvent("Twitter Downloader from Status Saver"));
                                    break;

                                case R.id.menu_go_fb_downloader_app:
                                    AppUtils.openPlayStore(StatusSaverActivity.this,
                                            "fb.video.downloader.example");
                                    Answers.getInstance()
                                            .logCustom(new CustomEvent("Twitter Downloader from Status Saver"));
                                    break;

                                case R.id.menu_go_iv_saver_app:
                                    AppUtils.openPlayStore(StatusSaverActivity.this,
                                            "com.example.instadownloader");
                                    Answers.getInstance()
                                            .logCustom(new CustomEvent("InstaDownloader Downloader from Status Saver"));
                                    break;

                                case R.id.menu_go_stylish_text_app:
                                    AppUtils.openPlayStore(StatusSaverActivity.this,
                                            "com.example.instagram.stylish.fonts");
                                    Answers.getInstance()
                                            .logCustom(new CustomEvent("Stylish Font from Status Saver"));
                                    break;

                                case R.id.menu_go_hide_chat_screen_app:
                                    AppUtils.openPlayStore(StatusSaverActivity.this,
                                            "com.chat.mask");
                                    Answers.getInstance()
                                            .logCustom(new CustomEvent("Chat Mask Downloader from Status Saver"));
                                    break;

                                // Shares a plain-text invitation through the system chooser.
                                case R.id.menu_go_share:
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    String shareData = "\n Download " + getString(R.string.app_name);
                                    shareData += "\n\n";
                                    shareData += "https://play.google.com/store/apps/details?id=jalrevo.statussaver.ivstatussaverforwhatsapp\n";
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareData);

                                    StatusSaverActivity.this.startActivity(
                                            Intent.createChooser(sendIntent, "choose one"));
                                    break;

                                case R.id.menu_go_feedback:

                                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                                    intent.setData(Uri.parse("mailto:"));
                                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]
                                            {"support@statussaver.example"});
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "[IV-Status-Saver-Android]");

                                    // With no app handling mailto, the intent would not resolve
                                    // and startActivity would throw, so a toast reports the
                                    // missing client instead.
                                    if (intent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(intent);
                                    } else {
                                        AppUtils.showToast(getString(R.string.no_email_client));
                                    }
                                    break;
                                case R.id.menu_go_language:
                                    switchLanguage();
                                    break;
                                case R.id.menu_go_how_to_use:
                                    showUsageGuide();
                                    break;
                            }
                            return true;
                        }
                    });

            // set action bar toggle listener
            manageOptionsIconToggle();

            // The filter lists exactly the actions messageReceiver handles. An action added to the
            // receiver must also be added here, or it is never delivered.
            IntentFilter filter = new IntentFilter();
            filter.addAction("message_whatsapp_data");
            filter.addAction("message_gallery_data");
            filter.addAction("message_saved_data");

            filter.addAction("result_action_status_save_to_gallery_data");
            filter.addAction("result_action_status_save_to_archive_data");
            filter.addAction("result_action_archive_save_to_gallery_data");
            filter.addAction("result_action_gallery_save_to_archive_data");

            filter.addAction("result_action_status_delete");
            filter.addAction("result_action_gallery_delete");
            filter.addAction("result_action_archive_delete");

            // Registered with LocalBroadcastManager, so only in-process broadcasts sent through it
            // arrive; onDestroy unregisters it.
            LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);

            // set fragment navigator
            navigator = new com.a.a.a_2(
                    getSupportFragmentManager(), R.id.fragmentContainer);
            // The two casts pick which overload of navigator.a registers this activity: once as c
            // and once as d.
            navigator.a((com.a.a.a_2.c) this);
            navigator.a((com.a.a.a_2.d) this);
            // keep the bottom navigation selection in sync with tab switches
            com.a.a.a.j navigatorListener =
                    new com.a.a.a.j(new com.a.a.d() {
                        // For each of the four tab indexes, this repeats the ad steps and moves
                        // the bottom bar selection to the matching item; any other index does
                        // nothing.
                        @Override
                        public void a(int i, com.a.a.e fragmentOptions) {
                            switch (i) {
                                case tabStatusSaver: {
                                    showFullscreenAd();
                                    handleAdsoncurrentNavigationItem();
                                    bottomNavigationView.setSelectedItemId(R.id.navigation_status);
                                }
                                break;
                                case tabArchived: {
                                    showFullscreenAd();
                                    handleAdsoncurrentNavigationItem();
                                    bottomNavigationView.setSelectedItemId(R.id.navigation_saved);
                                }
                                break;
                                case tabGallarySaver: {
                                    showFullscreenAd();
                                    handleAdsoncurrentNavigationItem();
                                    bottomNavigationView.setSelectedItemId(R.id.navigation_gallery);
                                }
                                break;
                                case tabSetting: {
                                    showFullscreenAd();
                                    handleAdsoncurrentNavigationItem();
                                    bottomNavigationView.setSelectedItemId(R.id.navigation_options);
                                }
                                break;
                            }
                        }
                    });
            navigator.a(navigatorListener);

            // load status fragment
            navigator.a(0, savedInstanceState);
            // Only a fresh start selects the status item. setSelectedItemId also runs
            // bottomNavigationListener, whose ad calls return early before interstitials are
            // ready.
            if (savedInstanceState == null) {
                bottomNavigationView.setSelectedItemId(R.id.navigation_status);
            }

            // attach to background service
            attachWatcherService();

            // A missing key reads as false, so the daily broadcast alarm for AlarmReceiver is set
            // once and the stored flag keeps later launches from setting it again. The first,
            // inexact firing comes about a day after this launch.
            if (AppMain.getInstance().getPreferences().getBoolean("IsFirstTimeLaunch", false) == false) {
                Log.d(TAG, "onCreate: setAlarm");
                ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
                        PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0));
                AppMain.getInstance().getPreferences().edit().putBoolean("IsFirstTimeLaunch", true).apply();
            }

            // setup reminder alarm
            AppMain.getInstance().getPreferences().edit().putLong("status_saver_reminder_last_open", System.currentTimeMillis()).apply();
            AppMain.getInstance().scheduleReminder();

            // set promoted app details depending on the selected language
            String selectedLanguage = AppMain.getInstance().getPreferences().getString(
                    PrefKeys.selectedLanguageKey, PrefKeys.defaultLanguageCode);

            // Any language other than PrefKeys.defaultLanguageCode gets the first ProAppInfo, and
            // the default language gets the second.
            if (!selectedLanguage.equals(PrefKeys.defaultLanguageCode)) {
                AppMain.getInstance().setWhatsAppInfo(new ProAppInfo(
                        R.drawable.ic_fb_50x50,
                        getString(R.string.pro_app_fb_downloader_title),
                        getString(R.string.pro_app_fb_downloader_details),
                        getString(R.string.pro_app_fb_downloader_package)));
            } else {
                AppMain.getInstance().setWhatsAppInfo(new ProAppInfo(
                        R.drawable.ic_stylish_font_50x50,
                        getString(R.string.pro_app_stylish_font_title),
                        getString(R.string.pro_app_stylish_font_details),
                        getString(R.string.pro_app_stylish_font_package)));
            }
        }
    }

    /**
     * The dialogs wait for the window's first focus, which the suggestion needs, once per start.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // navigator is non-null only after the full onCreate path, so the redirect to the language
        // or terms screens shows no dialog. The suggestion appears only when showRatingIfNeeded
        // returns false.
        if (hasFocus && navigator != null && !isRatingChecked) {
            isRatingChecked = true;
            // rate dialog, otherwise app suggestion
            if (!RateAppHelper.showRatingIfNeeded(this)) {
                AppSuggestionHelper.showSuggestionIfNeeded(this);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_viewpager, menu);
        return true;
    }

    @Override
    protected void onDestroy() {

        // Pending runnables are removed first so none fires into a destroyed activity, such as
        // videoTimeoutRunnable starting a rewarded load with this context.
        if (handler != null) {
            handler.removeCallbacks(autoLoadTabRunnable);
        }
        if (interstitialHandler != null) {
            interstitialHandler.removeCallbacks(initInterstitialRunnable);
        }
        if (delayedAdRevealHandler != null) {
            delayedAdRevealHandler.removeCallbacks(videoTimeoutRunnable);
        }
        // Removing the listener keeps late load callbacks from requesting more ads.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }

        // Each dialog still showing is dismissed, since a dialog left open on a destroyed activity
        // leaks its window.
        if (dialogNoInternetAlert != null && dialogNoInternetAlert.isShowing()) {
            dialogNoInternetAlert.dismiss();
        }

        if (dialogProgress != null && dialogProgress.isShowing()) {
            dialogProgress.dismiss();
        }

        if (dialogUpgrade != null && dialogUpgrade.isShowing()) {
            dialogUpgrade.dismiss();
        }

        if (adStatusSaverBanner != null) {
            adStatusSaverBanner.destroy();
        }

        // Resets values kept in preferences, which outlive this activity.
        AppMain.getInstance().getPreferences().edit()
                .putInt("shared_element_position", 0).apply();

        AppMain.getInstance().getPreferences().edit()
                .putBoolean(PrefKeys.mainActivityRunningKey, false).apply();

        // unregister message broadcast receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);

        // Unbinds only while bound. The service is detached and told of the destruction before the
        // binding is released.
        if (isServiceBound) {
            if (watcherService != null) {
                watcherService.detachActivity();
                watcherService.onActivityDestroyed();
            }
            unbindService(serviceConnection);
        }

        AppMain.getInstance().clearAll();

        // Position 0 matches the value onMobileAdsInitialized stores on the next start.
        AppMain.getInstance().setSelectedPosition(0);

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When a launch reuses this instance, onNewIntent runs instead of onCreate, and only the
        // service notification is refreshed.
        if (isServiceBound && watcherService != null) {
            watcherService.refreshNotification();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The how-to item opens the guide, and every item still goes to the superclass handler.
        if (item.getItemId() == R.id.action_how_to_use) {
            showUsageGuide();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The banner, when present, pauses and resumes with the activity, so it does not refresh
        // while off screen.
        if (adStatusSaverBanner != null) adStatusSaverBanner.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adStatusSaverBanner != null) adStatusSaverBanner.resume();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the navigator write into the same bundle that onCreate later passes to
        // navigator.a(0, savedInstanceState).
        if (navigator != null) {
            navigator.a(outState);
        }
    }

    public void showBannerAd() {
        // Both banner helpers pair container visibility with resuming or pausing the AdView, so a
        // hidden banner does not keep refreshing.
        if (adViewContainer != null) {
            adViewContainer.setVisibility(View.VISIBLE);
        }

        if (adStatusSaverBanner != null) {
            adStatusSaverBanner.resume();
        }
    }

    public void hideBannerAd() {
        if (adViewContainer != null) {
            adViewContainer.setVisibility(View.GONE);
        }

        if (adStatusSaverBanner != null) {
            adStatusSaverBanner.pause();
        }
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED blocks opening by swipe; manageOptionsIconToggle undoes it through
     * enableDrawerNavigation.
     */
    public void disableDrawerNavigation() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void enableDrawerNavigation() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public void manageOptionsIconToggle() {

        // enable drawer navigation
        enableDrawerNavigation();
        // set drawer toggle, replacing the one set before
        if (abToggle != null) {
            // Each call builds a fresh toggle. The old one is removed first, or every fragment
            // transaction would add one more listener to the drawer.
            drawerLayout.removeDrawerListener(abToggle);
        }
        abToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        drawerLayout.addDrawerListener(abToggle);
        // syncState matches the toolbar icon to whether the drawer is open at this moment.
        abToggle.syncState();
    }

    /**
     * Displays the rewarded video ad or loads it if not available.
     * Shows progress dialog while ad is loading.
     */
    public void displayVideoAds() {
        // A loaded ad is shown. Otherwise a load starts unless one is already running, and the
        // progress sheet appears; onRewardedAdLoaded sees the sheet and calls back here to show
        // the ad.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.show(this, rewardedAdListener);
        } else {
            if (!isVideoAdsLoading) {
                // Without a network, the error dialog replaces both the load and the progress
                // sheet.
                if (!NetworkChecker.getInstance().isNetworkAvailable()) {
                    showNetworkErrorDialogue();
                    return;
                }
                // A pending 8-second timer is cancelled and marked done. The explicit load here is
                // then not followed by a second one from the timer, and initInterstitialRunnable
                // does not start another.
                if (isVideoTimerActive) {
                    if (delayedAdRevealHandler != null) {
                        delayedAdRevealHandler.removeCallbacks(videoTimeoutRunnable);
                        isVideoTimerActive = false;
                        isVideoAdsTimeout = true;
                    }
                }
                loadVideoAds();
            }
            showAdLoadProgressDialog();
        }
    }

    /**
     * Shows an upgrade dialog prompting the user to update to the Pro version.
     */
    public void showProUpgradeDialog() {
        if (isFinishing()) {
            return;
        }
        MaterialDialog.Builder builder = AppUtils.createDialogBuilder(this);
        builder.title(R.string.update_to_pro);
        builder.content(R.string.error_update_to_pro);
        builder.positiveText(R.string.ok);
        // Stored so onDestroy can dismiss it.
        dialogUpgrade = builder.build();
        dialogUpgrade.show();
    }

    public void cancelVideoAdLoading() {
        // removeCallbacksAndMessages(null) clears everything on handler, which in this class only
        // ever holds autoLoadTabRunnable from scheduleAutoLoadTab.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sets the selected position to 4 after a 4-second delay.
     */
    public void scheduleAutoLoadTab() {
        // Rescheduling cancels the previous wait, so repeated calls restart the 4-second delay
        // instead of stacking runnables.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        handler.postDelayed(autoLoadTabRunnable, 4000);
    }

    /**
     * Schedules the interstitial ad initialization 4 seconds from now, once.
     */
    public void initInterstitial() {
        Log.d(TAG, "initInterstitial: ");
        // Both flags stop a second call from posting another runnable, whether the first is still
        // waiting or has already run.
        if (!isFullscreenAdReady && !isInterstitialPending) {
            isInterstitialPending = true;
            interstitialHandler = new Handler();
            interstitialHandler.postDelayed(initInterstitialRunnable, 4000);
        }
    }

    /**
     * Shows the interstitial ad if it is ready and at least 90 seconds have passed
     * since the last time it was shown.
     */
    public void showFullscreenAd() {
        if (!NetworkChecker.getInstance().isNetworkAvailable()) {
            return;
        }
        if (!isFullscreenAdReady) {
            Log.d(TAG, "showFullscreenAd: isFullScreenAdsReadyToLoad " + isFullscreenAdReady);
            return;
        }

        // A null ad here means initializeInterstitialAd returned early or onDestroy cleared it.
        // This call starts loading and shows nothing yet.
        if (interstitialAd == null) {
            initializeInterstitialAd();
            return;
        }
        // An idle ad with nothing loaded gets a new request; the isLoading check right after then
        // returns, so showing waits for a later call.
        if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
            Log.d(TAG, "showFullscreenAd: !mInterstitialAd.isLoaded() && !mInterstitialAd.isLoading()");
            loadInterstitialAd();
        }
        if (interstitialAd.isLoading()) {
            return;
        }
        // Example: if the last stamp is 100 s old, a loaded ad shows and the stamp resets to now;
        // at 60 s nothing shows. The caller's handleAdsoncurrentNavigationItem then finds under 30
        // s since this stamp and leaves it alone.
        if (System.currentTimeMillis() - AppMain.getInstance().getPreferences().getLong("lastTimeVisible", 0) >= 90000.0) {
            Log.d(TAG, "showFullscreenAd: time condotion= " + (System.currentTimeMillis() - AppMain.getInstance().getPreferences().getLong("lastTimeVisible", 0)) + ">=90000.0");
            interstitialAd.show();
            AppMain.getInstance().getPreferences().edit().putLong("lastTimeVisible", System.currentTimeMillis()).apply();
        }
    }
}
