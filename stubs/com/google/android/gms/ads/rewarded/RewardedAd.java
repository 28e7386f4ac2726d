// Stand-in for Google Mobile Ads (not served here): a rewarded ad is an unlock, so it answers
// unpaid. Every load fails with no fill; nothing is shown and no reward is earned.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest adRequest, final RewardedAdLoadCallback callback) {
        MobileAds.failLater(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * The callback is dropped here, while the real show reports the ad's opening, reward and
     * closing through it.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
    }
}
