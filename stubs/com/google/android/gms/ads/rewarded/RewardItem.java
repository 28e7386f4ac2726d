// Stand-in for Google Mobile Ads (not served here): the reward that the stand-in never pays.
package com.google.android.gms.ads.rewarded;

/**
 * Unlike the real reward, this one has no getType.
 */
public interface RewardItem {
    int getAmount();
}
