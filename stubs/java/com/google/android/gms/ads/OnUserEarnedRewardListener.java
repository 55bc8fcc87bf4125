// Stand-in for play-services-ads 20.x-22.x (com.google.android.gms.ads.OnUserEarnedRewardListener), which is
// not served at a fitting version.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}
