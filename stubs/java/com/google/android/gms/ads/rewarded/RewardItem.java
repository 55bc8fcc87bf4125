// Stand-in for play-services-ads 20.x-22.x (com.google.android.gms.ads.rewarded.RewardItem), which is not
// served at a fitting version.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {

    int getAmount();
}
