/*
 * Decides when to ask the user to rate the app. It keeps a launch count, a first-launch timestamp
 * and a do-not-show flag in PreferenceStore under the keys declared here. onApplicationLaunched
 * increments the count on each launch and shows a three-button dialog once eight launches or three
 * days have passed, passing each button press on to the supplied listener. The dialog reappears on
 * every later launch until one of the static helpers resets the counters, lengthens the wait or
 * sets the flag.
 */
package com.gardavik.stocktrainer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.interfaces.IAlertDialogNotificationReceiver;
import com.gardavik.stocktrainer.interfaces.IMarketRatingDialogListener;

public class MarketRatingManager {
    /*
        Helper class to manage app rating by user.
    */

    public final static String LAUNCH_COUNT = "ratings_launchcount";
    public final static String FIRST_LAUNCH_DATE = "ratings_firstlaunch";
    public final static String DO_NOT_SHOW_AGAIN = "ratings_dontshowagain";

    /**
     * Clears the do-not-show flag as well as the counters, unlike resetRatingsManager, so
     * prompting starts over completely.
     */
    public static void clearRatingsManagerSettings(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        preferenceStore.setBooleanKey(DO_NOT_SHOW_AGAIN, false);
        resetRatingsManager(context);
    }

    /**
     * Zero in FIRST_LAUNCH_DATE means unset; the next launch records the current time as the new
     * start.
     */
    public static void resetRatingsManager(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        preferenceStore.setLongKey(LAUNCH_COUNT, 0);
        preferenceStore.setLongKey(FIRST_LAUNCH_DATE, 0);
    }

    /**
     * Stores the count as minus twice its absolute value, so more launches are needed before it
     * climbs back to eight; a count of 8 becomes -16 and then needs 24 launches. The three-day
     * timer also restarts, and because either condition triggers the prompt, it can come back
     * after three days regardless of the count.
     */
    public static void resetRatingsManagerExponential(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        Long launchCount = preferenceStore.getLongKey(LAUNCH_COUNT, 8);
        preferenceStore.setLongKey(LAUNCH_COUNT, 2*Math.abs(launchCount)*-1);
        preferenceStore.setLongKey(FIRST_LAUNCH_DATE, 0);
    }

    /**
     * Once this is set, onApplicationLaunched returns before counting launches.
     */
    public static void setDoNotShowAgain(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        preferenceStore.setBooleanKey(DO_NOT_SHOW_AGAIN, true);
    }

    /**
     * Counts the launch and shows the rating dialog once enough launches
     * or days have passed.
     *
     * @param parentActivity The current activity.
     */
    public void onApplicationLaunched(final Activity parentActivity, final IAlertDialogNotificationReceiver alertDialogNotificationReceiver, final IMarketRatingDialogListener marketRatingDialogListener) {
        PreferenceStore preferenceStore = new PreferenceStore(parentActivity);

        // Do not show again is set to true.

        if (preferenceStore.getBooleanKey(DO_NOT_SHOW_AGAIN)) { return; }

        // If Play Store is not present, we can't do anything for the user, so let's bug off.
        if (!ApplicationManager.isPlayStoreInstalled(parentActivity)) { return; }

        // Increment launch counter
        Long mLaunchCount = preferenceStore.getLongKey(LAUNCH_COUNT, 0) + 1;
        // The incremented count is saved before the thresholds are checked, so each call counts
        // even when no dialog appears. When the flag is set or the store app is missing, nothing
        // is counted.
        preferenceStore.setLongKey(LAUNCH_COUNT, mLaunchCount);

        // Get date of first launch
        Long firstLaunchDate = preferenceStore.getLongKey(FIRST_LAUNCH_DATE, 0);

        int daysUntilPrompt = 3;
        int launchesUntilPrompt = 8;

        // The first counted launch records the current time, so the three-day window starts there.
        if (firstLaunchDate == 0) {
            firstLaunchDate = System.currentTimeMillis();
            preferenceStore.setLongKey(FIRST_LAUNCH_DATE, firstLaunchDate);
        }

        // Check whether enough days or launches have already passed
        if (mLaunchCount >= launchesUntilPrompt
                || System.currentTimeMillis() >= firstLaunchDate +
                    (daysUntilPrompt * 24 * 60 * 60 * 1000)) {
            // Both thresholds are inclusive: the eighth launch shows the dialog, as does any
            // launch at least 259,200,000 ms (3 days) after the first.
            showMarketRatingDialog(parentActivity, marketRatingDialogListener);
        }
    }

    /**
     * Shows a dialog to the user with three options: rate now, remind
     * later or never. The choice is passed on to the listener.
     *
     * @param context The current activity context.
     */
    private void showMarketRatingDialog(final Activity context, final IMarketRatingDialogListener marketRatingDialogListener) {
        // Positive maps to rate now, negative to rate later and neutral to never. Each listener
        // call is wrapped, so an exception it throws is printed rather than escaping the button
        // callback. The buttons are forced into a centred vertical stack.
        final String marketRatingTitle = context.getResources().getString(R.string.marketRatingTitle);
        final String marketRatingMessage = context.getResources().getString(R.string.marketRatingMessage);
        final String marketRatingOneButton = context.getResources().getString(R.string.marketRatingOneButton);
        final String marketRatingTwoButton = context.getResources().getString(R.string.marketRatingTwoButton);
        final String marketRatingThreeButton = context.getResources().getString(R.string.marketRatingThreeButton);

        new MaterialDialog.Builder(context)
                .title(marketRatingTitle)
                .content(marketRatingMessage)
                .positiveText(marketRatingOneButton)
                .negativeText(marketRatingTwoButton)
                .neutralText(marketRatingThreeButton)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        super.onNegative(materialDialog);
                        try {
                            marketRatingDialogListener.onRateLaterClicked();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNeutral(MaterialDialog materialDialog) {
                        super.onNeutral(materialDialog);
                        try {
                            marketRatingDialogListener.onNeverRateClicked();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        super.onPositive(materialDialog);
                        try {
                            marketRatingDialogListener.onRateNowClicked();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                    }
                })
                .btnStackedGravity(GravityEnum.CENTER)
                .forceStacking(true)
                .show();
    }
}
