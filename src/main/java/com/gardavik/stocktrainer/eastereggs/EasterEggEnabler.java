/*
 * Turns a run of quick taps on a view into one of several hidden actions: changing the starting
 * balance, clearing preferences or rebuilding the portfolio from transactions. handleTouchEvent
 * counts ACTION_DOWN events inside a time window. When the count reaches enableAfter and
 * isEasterEggEnabled allows the type, it either shows a confirm dialog whose positive button calls
 * processEasterEggUnlocked, or calls that method directly. The tap count and window start are
 * instance state, so the same enabler must receive every touch of the view for the counting to
 * work.
 */
package com.gardavik.stocktrainer.eastereggs;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.tasks.GeneratePortfolioFromTransactionsTask;
import com.gardavik.stocktrainer.utils.ApplicationManager;
import com.gardavik.stocktrainer.utils.PreferenceStore;

public class EasterEggEnabler {

    //the activity hosting the easter egg
    public Activity activity;
    public StockTrainerApplication theApp;
    /**
     * Together with startMillis, this persists between touches; startMillis 0 means no window has
     * been opened yet.
     */
    public int count = 0;
    public int enableAfter;
    /**
     * Window length in milliseconds, compared with differences of System.currentTimeMillis.
     */
    public long maximumTime;
    public long startMillis = 0;

    //instance variable for the easter egg type reference
    public EasterEggType eeType;

    public EasterEggEnabler(Activity activity, StockTrainerApplication theApp, int enableAfter, long maximumTime, EasterEggType eeType) {
        this.activity = activity;
        this.theApp = theApp;
        this.enableAfter = enableAfter;
        this.maximumTime = maximumTime;
        this.eeType = eeType;
    }

    //The easter egg types
    public enum EasterEggType {
        INCREASE_STARTING_BALANCE,
        CLEAR_SETTINGS,
        RESTORE_PORTFOLIO_FROM_TRANSACTIONS,
        NO_EASTER_EGG
    }

    //Method determines if the easter egg can be enabled
    private boolean isEasterEggEnabled () {

        switch (eeType) {
            case INCREASE_STARTING_BALANCE:

                //Whenever increase starting balance is applied, allow the user apply only once.
                EasterEggAdjustBalance easterEggAdjustBalance = new EasterEggAdjustBalance(activity, theApp);

                // The balance egg is offered only until it has been applied for the current
                // country.
                return !easterEggAdjustBalance.isEasterEggApplied();

            case CLEAR_SETTINGS:
            case RESTORE_PORTFOLIO_FROM_TRANSACTIONS:
                return true;
            case NO_EASTER_EGG:
                return false;
        }

        // Needed for compilation; each enum constant already returns inside the switch.
        return false;
    }

    //Runs the action of the unlocked easter egg
    private void processEasterEggUnlocked () {
        switch (eeType) {
            case INCREASE_STARTING_BALANCE:
                EasterEggAdjustBalance easterEggAdjustBalance = new EasterEggAdjustBalance(activity, theApp);
                // Checked again because the flag may have been set between the tap and the press
                // of the confirm button.
                if (!easterEggAdjustBalance.isEasterEggApplied()) {
                    easterEggAdjustBalance.processEasterEgg(activity);
                }
                break;

            case CLEAR_SETTINGS:

                //Create a PreferenceStore object and clear everything
                PreferenceStore preferenceStore = new PreferenceStore(theApp);
                // Preferences are cleared before the restart is scheduled.
                preferenceStore.clearAll();

                //Restart the app
                ApplicationManager.restartApp(activity, 500);
                break;

            case RESTORE_PORTFOLIO_FROM_TRANSACTIONS:

                try {
                    GeneratePortfolioFromTransactionsTask task = new GeneratePortfolioFromTransactionsTask(activity);
                    // Runs on the shared thread pool rather than the serial default executor; any
                    // exception from creating or starting the task is swallowed, so the tap then
                    // has no effect.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    //problem running task
                }

                break;
            case NO_EASTER_EGG:

                //Don't do anything for this.
                break;
        }
    }

    //Whether a prompt is shown before the easter egg is processed
    private boolean shouldShowPrompt () {

        switch (eeType) {
            case INCREASE_STARTING_BALANCE:
                return new EasterEggAdjustBalance(activity, theApp).showPrompt();

            case CLEAR_SETTINGS:
            case RESTORE_PORTFOLIO_FROM_TRANSACTIONS:
                return true;
        }

        // NO_EASTER_EGG ends here, but isEasterEggEnabled already stops that type before this
        // method is reached.
        return false;
    }

    //method runs a prompt for an easter egg
    private void showEasterEggPrompt () {

        // The -1 values stay only for NO_EASTER_EGG, which never reaches this dialog.
        int title = -1, content = -1, positiveButtonText = -1, negativeButtonText = -1;

        PreferenceStore preferenceStore = new PreferenceStore(activity);

        switch (eeType) {
            case INCREASE_STARTING_BALANCE:
                title = R.string.increase_balance_title;
                content = R.string.increase_balance_content;
                positiveButtonText = R.string.thank_you_dev;
                negativeButtonText = R.string.dismiss_text;
                break;
            case CLEAR_SETTINGS:
                title = R.string.clear_settings_title;
                content = R.string.clear_settings_message;
                positiveButtonText = R.string.clear;
                negativeButtonText = R.string.cancelButton;
                break;
            case RESTORE_PORTFOLIO_FROM_TRANSACTIONS:
                title = R.string.restore_portfolio_title;
                content = R.string.restore_portfolio_content;
                positiveButtonText = R.string.yes_button;
                negativeButtonText = R.string.no_button;
                break;

            case NO_EASTER_EGG:
                break;
        }

        new MaterialDialog.Builder(activity)
            .title(title)
            .content(content)
            .positiveText(positiveButtonText)
            .negativeText(negativeButtonText)
            .callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                }

                @Override
                public void onPositive(MaterialDialog dialog) {
                    // Only the positive button runs the action; the negative button just
                    // dismisses.
                    super.onPositive(dialog);

                    //Run the easter egg process now
                    runUnlockedEasterEgg(EasterEggEnabler.this);
                }
            }).show();

    }

    /**
     * Static entry point that the anonymous dialog callback uses to reach the private
     * processEasterEggUnlocked.
     */
    public static void runUnlockedEasterEgg (EasterEggEnabler easterEggEnabler) {
        easterEggEnabler.processEasterEggUnlocked();
    }

    public boolean handleTouchEvent (View view, MotionEvent event) {

        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {

            //Count taps that fall within the time window, otherwise start a new window
            long millis = System.currentTimeMillis();

            // With maximumTime 2000 and enableAfter 5, five taps within 2 s of the first one
            // trigger the egg, while a tap 2.5 s after the window start resets count to 1.
            if (startMillis == 0 || (millis - startMillis) > maximumTime) {
                startMillis = millis;
                count = 1;
            }

            else {
                ++count;
            }

            // An exact match, so extra taps in the same window do nothing; the window must expire
            // and start again.
            if (count==enableAfter && isEasterEggEnabled()) {
                if (shouldShowPrompt()) {
                    //Show the easter egg
                    showEasterEggPrompt();

                } else {
                    //Process the easter egg
                    processEasterEggUnlocked();
                }
            }

            // Returning true for ACTION_DOWN keeps the view receiving the rest of the gesture;
            // every other action returns false.
            return true;
        }

        return false;
    }
}
