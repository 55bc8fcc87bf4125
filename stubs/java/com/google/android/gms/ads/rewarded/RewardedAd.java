// Stand-in for play-services-ads 20.x-22.x (com.google.android.gms.ads.rewarded.RewardedAd), which is not
// served at a fitting version. There is no ad network: a load reports "no fill", unless a test has
// handed in an ad with setNextAdForTest. Callbacks run on the main looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    private static final String DOMAIN = "com.google.android.gms.ads";
    /** Code of an ad that is shown a second time. */
    private static final int ERROR_CODE_AD_REUSED = 1;

    private static RewardItem nextAdReward;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RewardItem reward;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedAd(RewardItem reward) {
        this.reward = reward;
    }

    /**
     * For tests only: the next load gives an ad that grants reward when shown. Null takes back an
     * ad not yet loaded.
     */
    public static synchronized void setNextAdForTest(RewardItem reward) {
        nextAdReward = reward;
    }

    private static synchronized RewardItem takeNextAdReward() {
        RewardItem reward = nextAdReward;
        nextAdReward = null;
        return reward;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        RewardItem reward = takeNextAdReward();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reward != null) {
                loadCallback.onAdLoaded(new RewardedAd(reward));
            } else {
                loadCallback.onAdFailedToLoad(
                        new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", DOMAIN));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Shows the ad once: the reward goes to the listener, between showing and dismissal. */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        mainHandler.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (shown) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(ERROR_CODE_AD_REUSED,
                            "The ad has already been shown.", DOMAIN));
                }
                return;
            }
            shown = true;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(reward);
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
