/*
 * Loads and shows a single full-screen app-open ad and decides whether one should be shown at all.
 * A loaded ad is held in appOpenAd until it is shown. loadAd requests an ad and retries on
 * failure. showAdIfAvailable either shows the held ad or, when none is ready, records the activity
 * so that a later successful load shows the ad right away. isLoadingAd and isShowingAd stop
 * overlapping loads and shows, and dismissal clears the ad and posts an AppOpenAdClosedEvent on
 * the default EventBus. shouldShowAppOpenAd is a separate gate built from a config switch, login
 * state, launch count and premium status; the show path does not consult it.
 */
package com.gardavik.stocktrainer.monetization;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.inapp.InAppPurchasesManager;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.LoginManager;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.greenrobot.eventbus.EventBus;

public class AppOpenAdManager {
    public static final String LOG_TAG = "AppOpenAdManager";
    public static String AD_UNIT_ID = "ca-app-pub-3940256099942544/3419835294";

    /**
     * At most one loaded, unshown ad; null means none is available, and it is reset to null after
     * the ad is dismissed or fails to show.
     */
    public AppOpenAd appOpenAd = null;
    /**
     * shouldShowAppOpenAd requires the stored launch count to be at least this value.
     */
    public static final int NUM_LAUNCHES_BEFORE_APP_OPEN_ADS = 2;
    public Context context = null;

    /**
     * Preference key holding the launch count; it is read here but not written by this class.
     */
    public static final String KEY_NUM_LAUNCHES_BEFORE_APP_OPEN_ADS = "app_open_ad_monetizer";
    /**
     * True from the start of a load until its callback runs, so a second loadAd call returns at
     * once.
     */
    public boolean isLoadingAd = false;
    /**
     * True from show() until the ad is dismissed or fails to show.
     */
    public boolean isShowingAd = false;
    // Keep track of if the app ad loaded initially (on app launch)
    public boolean initialFailedToLoad = false;
    public final static int MAX_TRIES = 3;
    /**
     * Counts retries over the whole life of this manager and is never reset here. One load plus
     * three retries can fail in total; after that, every later failure stops without retrying.
     */
    public int adLoadTries = 0;

    /**
     * Activity that asked for an ad while none was ready; cleared when the ad is shown from
     * onAdLoaded.
     */
    public Activity callingActivity = null;

    public AppOpenAdManager(Context context) {
        this.context = context;
        AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    }


    /** Interface definition for a callback to be invoked when an app open ad is complete. */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete(boolean showed);
    }

    /** Check if ad exists and can be shown. */
    private boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /** Request an ad. */
    public void loadAd(Context context) {
        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }
        // Set before the asynchronous load starts, so calls made before the callback arrives are
        // ignored.
        isLoadingAd = true;

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                context, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.w(LOG_TAG, loadAdError.getMessage());
                        ALog.w(LOG_TAG, loadAdError.getMessage());
                        // Cleared before retrying, because the recursive loadAd would otherwise
                        // see a load in progress and return without loading.
                        isLoadingAd = false;
                        if (adLoadTries < MAX_TRIES) {
                            Log.w(LOG_TAG, "Reloading ad");
                            ALog.w(LOG_TAG, "Reloading ad");
                            adLoadTries++;
                            loadAd(context);        // Keep retry to load
                        }
                        else {
                            Log.w(LOG_TAG, "Stop reloading ad - Max tries reached");
                            ALog.w(LOG_TAG, "Stop reloading ad - Max tries reached");
                        }
                    }

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        Log.i(LOG_TAG, "App open ad was loaded.");
                        ALog.i(LOG_TAG, "App open ad was loaded.");
                        // Storing the ad makes isAdAvailable true, so the next showAdIfAvailable
                        // shows it instead of loading.
                        appOpenAd = ad;
                        isLoadingAd = false;

                        // If the app open ad failed to load on the first attempt, show the ad
                        // immediately if a activity exists that wanted to show the ad
                        if (initialFailedToLoad && (callingActivity != null)) {
                            // Fields are copied and cleared before showing, so if the show path
                            // again finds no ad it can record the activity afresh rather than
                            // reuse stale state.
                            Activity pendingActivity = callingActivity;
                            initialFailedToLoad = false;
                            callingActivity = null;
                            showAdIfAvailable(pendingActivity);
                        }
                    }
                });
    }

    /**
     * True only when all four checks pass in order; any exception along the way gives false.
     */
    public boolean shouldShowAppOpenAd(Context context) {
        boolean showAppOpenAd = false;
        try {
            if (Constants.SHOW_APP_OPEN_ADS == false) {
                Log.i(LOG_TAG, "shouldShowAppOpenAd - Configuration set to NOT show app open ads.");
                ALog.i(LOG_TAG, "shouldShowAppOpenAd - Configuration set to NOT show app open ads.");
                return false;
            }

            LoginManager.LoginType loginType = LoginManager.getInstance().isLoggedIn(context);
            if (loginType == LoginManager.LoginType.NOT_LOGGEDIN) {
                Log.i(LOG_TAG, "shouldShowAppOpenAd - User is not logged in, do NOT show app open ads.");
                ALog.i(LOG_TAG, "shouldShowAppOpenAd - User is not logged in, do NOT show app open ads.");
                return false;
            }

            PreferenceStore prefStore = new PreferenceStore(context);
            // Defaults to 0 when unset, so with a threshold of 2 a count of 0 or 1 returns false
            // and a count of 2 or more moves on to the premium check.
            int numberOfLaunches = prefStore.getIntKey(KEY_NUM_LAUNCHES_BEFORE_APP_OPEN_ADS, 0);
            Log.i(LOG_TAG, "shouldShowAppOpenAd - Number of launches: " + numberOfLaunches);
            ALog.i(LOG_TAG, "shouldShowAppOpenAd - Number of launches: " + numberOfLaunches);
            if (numberOfLaunches < NUM_LAUNCHES_BEFORE_APP_OPEN_ADS) {
                Log.i(LOG_TAG, "shouldShowAppOpenAd - Number of launches is less than threshold, do NOT show app open ads.");
                ALog.i(LOG_TAG, "shouldShowAppOpenAd - Number of launches is less than threshold, do NOT show app open ads.");
                return false;
            }
            boolean isUserPremium = InAppPurchasesManager.isPremium();
            if (isUserPremium == true) {
                Log.i(LOG_TAG, "shouldShowAppOpenAd - User is premium, do NOT show app open ads.");
                ALog.i(LOG_TAG, "shouldShowAppOpenAd - User is premium, do NOT show app open ads.");
                return false;
            }
            showAppOpenAd = true;

        }catch (Exception e) {
            Log.i(LOG_TAG, "shouldShowAppOpenAd - Exception: " + e);
            ALog.i(LOG_TAG, "shouldShowAppOpenAd - Exception: " + e);
        }
        return showAppOpenAd;
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAdIfAvailable(@NonNull final Activity activity) {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        showAdIfAvailable(
                activity,
                new OnShowAdCompleteListener() {
                    @Override
                    public void onShowAdComplete(boolean showedAd) {
                        // false comes only from the not-ready path; dismissal and show failure
                        // report true, so no pending activity is recorded for them.
                        if (!showedAd) {
                            // Remember the activity so the ad can be shown once it has loaded
                            initialFailedToLoad = true;
                            callingActivity = activity;
                        }
                    }
                });
    }

    private void showAdIfAvailable(@NonNull final Activity activity,
                                  @NonNull final OnShowAdCompleteListener onShowAdCompleteListener) {
        // While an ad is on screen, a second request does nothing and its listener is not called.
        if (isShowingAd == true) {
            Log.i(LOG_TAG, "The app open ad is already showing.");
            ALog.i(LOG_TAG, "The app open ad is already showing.");
            return;
        }

        // If the app open ad is not available yet, invoke the callback then load the ad.
        if (!isAdAvailable()) {
            Log.i(LOG_TAG, "The app open ad is not ready yet.");
            ALog.i(LOG_TAG, "The app open ad is not ready yet.");
            // The listener runs before the load starts, so the pending activity is recorded by the
            // time onAdLoaded checks for it.
            onShowAdCompleteListener.onShowAdComplete(false);
            loadAd(activity);
            return;
        }

        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.i(LOG_TAG, "Ad dismissed fullscreen content.");
                        ALog.i(LOG_TAG, "Ad dismissed fullscreen content.");
                        // Each loaded ad is shown once; clearing it means the next request must
                        // load a new one.
                        appOpenAd = null;
                        isShowingAd = false;
                        onShowAdCompleteListener.onShowAdComplete(true);

                        // Notify subscribers that the app open ad was closed
                        EventBus.getDefault().post(new AppOpenAdClosedEvent());
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        Log.e(LOG_TAG, adError.getMessage());
                        ALog.e(LOG_TAG, adError.getMessage());
                        appOpenAd = null;
                        isShowingAd = false;
                        // Reports true although nothing was shown, so no pending activity is
                        // recorded; a fresh load starts instead.
                        onShowAdCompleteListener.onShowAdComplete(true);
                        loadAd(activity);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.i(LOG_TAG, "Ad showed fullscreen content.");
                        ALog.i(LOG_TAG, "Ad showed fullscreen content.");
                    }
                });
        // Set before show(), so any request made while the ad is displayed is ignored.
        isShowingAd = true;
        appOpenAd.show(activity);
    }

}
