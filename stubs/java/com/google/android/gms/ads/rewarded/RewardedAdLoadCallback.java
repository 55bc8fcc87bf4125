// Stand-in for play-services-ads 20.x-22.x (com.google.android.gms.ads.rewarded.RewardedAdLoadCallback), which
// is not served at a fitting version.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
