/*
 * Shows a three-column grid backed by ReminderAdapter, with a banner ad placed in a FrameLayout
 * container. It forwards pause, resume and destroy to the ad view so the ad follows the screen's
 * lifecycle.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import jalrevo.statussaver.ivstatussaverforwhatsapp.adapter.ReminderAdapter;
import jalrevo.statussaver.ivstatussaverforwhatsapp.view.GridSpacingItemDecoration;
import jalrevo.statussaver.ivstatussaverforwhatsapp.view.WrapperGridLayoutManager;

public class ReminderActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    protected WrapperGridLayoutManager layoutManager;
    ReminderAdapter reminderAdapter;
    protected GridSpacingItemDecoration itemDecoration;
    String tag = "ReminderActivity";
    private FrameLayout adContainer;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reminder);

        // Ads are initialized with the app id before the first banner is requested.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        adContainer = findViewById(R.id.frmAdLayout);

        // adContainer must be looked up first, because loadBannerAd adds the ad view into it.
        loadBannerAd();

        recyclerView = (RecyclerView) findViewById(R.id.remainderRecyclerView);

        layoutManager = new WrapperGridLayoutManager(this, 3); //columns
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // The first argument, 3, matches the column count given to the layout manager so the
        // spacing lines up with the grid.
        itemDecoration = new GridSpacingItemDecoration(3, 5, false); //columns, gap in items,
        recyclerView.addItemDecoration(itemDecoration);

        reminderAdapter = new ReminderAdapter();
        recyclerView.setAdapter(reminderAdapter);
    }

    /**
     * Builds the banner in code with the unit id from resources, starts the request, then attaches
     * the view to the container.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adView.loadAd(adRequest);
        adContainer.addView(adView);
    }

    @Override
    protected void onDestroy() {
        // The ad is detached from its container before it is destroyed. adView is set to null so
        // the pause and resume guards skip it afterwards.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (adView != null) {
            adView.destroy();
            adView.removeAllViews();
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Guarded because adView is null once onDestroy has cleared it.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
