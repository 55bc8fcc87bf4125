/*
 * Loads a rewarded ad through the Google Mobile Ads library and reports the outcome to the caller
 * through AdLoadedCallBack, passing the loaded RewardedAd or null. The load is asynchronous:
 * loadVideoAd returns at once and the library later calls either its failure or its success
 * handler, while an exception thrown when starting the request is reported through the same
 * callback with a false flag. The nested FullScreenContentCallback subclass tags each show event
 * with an ad identifier and only logs it; it grants nothing itself.
 */
package com.gardavik.stocktrainer.monetization;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.gardavik.alog.ALog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Locale;

public class RewardedVideoAd {
  public static final String TAG = "RewardedVideoAd";

  public interface AdLoadedCallBack {
    /**
     * adObject is null whenever adLoaded is false, so callers check the flag before using the ad.
     */
    void onAdLoaded(boolean adLoaded, RewardedAd adObject);
  }

  public static class RewardedVideoAdFullScreenContentCallback extends FullScreenContentCallback {
      public final Context context;
      /**
       * Appended to every log line so events from different ads can be told apart.
       */
      public final String adIdentifier;


      public RewardedVideoAdFullScreenContentCallback(@NonNull Context context,
                                                      @NonNull String adIdentifier) {
          super();

          this.context = context;
          this.adIdentifier = adIdentifier;
      }

      /**
       * Builds one log line from the code, the library's own text, message and domain, adding a
       * readable label for codes 0 to 4 and "Unknown Error" for any other code; a null error
       * yields a fixed string instead.
       */
      private String getAdErrorString(AdError adError) {
          if (adError == null) {
              return "AdError is null";
          }

          int errorCode = adError.getCode();
          String code = "Unknown Error";

          switch (errorCode) {
              case 0:
                  code = "Internal Error";
                  break;

              case 1:
                  code = "Ad Cannot Be Reused";
                  break;

              case 2:
                  code = "Ad Not Ready";
                  break;

              case 3:
                  code = "App Not Foreground";
                  break;

              case 4:
                  code = "Ad Mediation Error";
                  break;

              default:
                  code = "Unknown Error";
                  break;
          }

          // Locale.US keeps the formatting of the numeric code independent of the device locale.
          String message = String.format(Locale.US,
                  "AdError - Code: %d, String: %s, Custom String: %s, Message: %s, Domain: %s",
                  adError.getCode(), adError.toString(), code,
                  adError.getMessage(), adError.getDomain());

          return message;
      }

      @Override
      public void onAdClicked() {
          ALog.i(TAG, "onAdClicked - " + this.adIdentifier);
      }

      @Override
      public void onAdDismissedFullScreenContent() {
          ALog.i(TAG, "onAdDismissedFullScreenContent - " + this.adIdentifier);
      }

      @Override
      public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
          // A failed show is only logged here; no retry or reload is started.
          String error = getAdErrorString(adError);
          ALog.e(TAG, "onAdFailedToShowFullScreenContent - " + this.adIdentifier + ", Error: " + error);
      }

      @Override
      public void onAdImpression() {
          ALog.i(TAG, "onAdImpression - " + this.adIdentifier);
      }

      @Override
      public void onAdShowedFullScreenContent() {
          ALog.i(TAG, "onAdShowedFullScreenContent - " + this.adIdentifier);
      }
  }

  public static String getTag() {
      return TAG;
  }

  /**
   * Load a rewarded video ad.
   *
   * @param context The application's context.
   * @param adID The id of the Ad Unit to load an ad from.
   * @param callback The callback to invoke when the ad is loaded or fails to load.
   */
  public static void loadVideoAd(Context context, String adID, @NonNull AdLoadedCallBack callback) {
    ALog.i(TAG, "loadVideoAd");

    try {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Both library outcomes reach the caller's callback through this anonymous load callback,
        // with true and the ad on success and false with null on failure.
        RewardedAd.load(context, adID, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                ALog.i(TAG, "loadVideoAd - Load error: " + adError);

                callback.onAdLoaded(false, null);
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                ALog.i(TAG, "loadVideoAd - Ad was loaded.");

                callback.onAdLoaded(true, rewardedAd);
            }
        });
    } catch (Exception exception) {
        // Exceptions from building the request or starting the load end here, and the caller gets
        // the same false/null result as a load failure, so every path reports back once.
        Log.e(TAG, "loadVideoAd - Exception: " + exception);

        callback.onAdLoaded(false, null);
    }
  }

}
