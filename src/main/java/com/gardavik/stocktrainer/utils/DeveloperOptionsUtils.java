/*
 * Opens a developer mode screen after a fast run of touches followed by a matching password.
 * handleTouchEvent counts ACTION_DOWN events in a time window that begins at the first tap; when
 * the count reaches enableAfter, showDeveloperPrompt opens a Material input dialog. The typed text
 * goes through MCrypt.encryptString and is compared, ignoring case, with a stored constant; a
 * match shows a confirmation and starts DeveloperModeActivity. enableDeveloperOptions resets
 * several stored preferences and restarts the app. The tap count and window start live in fields
 * that persist across calls on one instance.
 */
package com.gardavik.stocktrainer.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.activities.DeveloperModeActivity;
import com.gardavik.stocktrainer.pagertransformations.PagerTransformationManager;
import com.google.android.material.snackbar.Snackbar;

/**
 * The Class DeveloperOptionsUtils.
 */
public class DeveloperOptionsUtils {

    public Activity activity;
    /**
     * The prompt fires only when count equals this exactly, so extra taps in the same window do
     * not reopen it.
     */
    public int enableAfter;
    public long maximumTime;
    /**
     * Taps seen in the current window; set back to 1 whenever a new window opens.
     */
    public int count = 0;
    /**
     * Epoch millisecond time of the first tap in the current window; 0 means no tap yet.
     */
    public long startMillis = 0;

    public DeveloperOptionsUtils(Activity currentActivity, int enableAfter, long maximumTime) {
        this.activity = currentActivity;
        this.enableAfter = enableAfter;
        this.maximumTime = maximumTime;
    }

    /**
     * Enable developer options.
     */
    private void enableDeveloperOptions() {
        // Resets the application flavor, disclaimer acceptance, launch count, rating settings and
        // pager transformation. Only after these steps does it restart the app, so the restarted
        // process reads the reset values.
        PreferenceStore prefstore = new PreferenceStore(this.activity);
        //Reset application flavor
        prefstore.setApplicationFlavor(ApplicationFlavor.FlavorType.NONE);

        //Reset disclaimer
        prefstore.setPrivacyPolicyAndDisclaimerAccepted(false);

        //Reset number of launches
        prefstore.resetNumberOfLaunches();

        //Reset MarketRatingManager
        MarketRatingManager.clearRatingsManagerSettings(activity);

        PagerTransformationManager manager = PagerTransformationManager.getTransformationManager();
        manager.setPagerTransformation(manager.getDefaultPagerTransformationId(), activity);

        // The restart comes last because the reset settings must already be stored when the app
        // starts again.
        ApplicationManager.restartApp(activity, 10);
    }

    /**
     * Prompt for the developer mode password.
     */
    private void promptForPasswordToRemoveAds() {
        // The dialog accepts up to 24 characters and requires non-empty input. A wrong password
        // closes it silently, with no message.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.enter_master_password_title))
                .content(activity.getString(R.string.enter_master_password_message))
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputMaxLength(24)
                .positiveText(activity.getString(R.string.submit))
                .negativeText(activity.getString(R.string.cancel))
                .input(activity.getString(R.string.password_hint), activity.getString(R.string.password_hint), false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Null or empty input does nothing.
                                if(input != null && input.length() > 0) {
                                    //Match with the pre-defined password
                                    if(new MCrypt(StockTrainerApplication.getApplicationInstance()).encryptString(input.toString()).equalsIgnoreCase(Constants.DEVELOPER_MODE_PASSWORD)) {
                                        View rootView = activity.findViewById(android.R.id.content);
                                        if (rootView != null) {
                                            Snackbar snackbar = Snackbar.make(rootView, R.string.developer_mode_unlocked, Snackbar.LENGTH_SHORT)
                                                    .setAction(R.string.cool, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                        }
                                                    });
                                            snackbar.show();
                                        } else {
                                            Toast.makeText(activity, R.string.developer_mode_unlocked, Toast.LENGTH_SHORT).show();
                                        }
                                        // If DeveloperModeActivity cannot be started, only a stack
                                        // trace is printed, and the confirmation has already been
                                        // shown.
                                        try {
                                            Intent intent = new Intent(activity, DeveloperModeActivity.class);
                                            activity.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
        builder.build().show();
    }

    /**
     * Show developer prompt.
     */
    private void showDeveloperPrompt() {
        // The touch gesture ends in the password dialog, not in enableDeveloperOptions.
        promptForPasswordToRemoveAds();
    }

    /**
     * Handle touch event.
     *
     * @param view the view
     * @param event the event
     * @return the boolean
     */
    public boolean handleTouchEvent(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            // The window runs from its first tap. With enableAfter 7 and maximumTime 5000, the
            // seventh down within 5000 ms of the first opens the dialog. A later tap restarts the
            // count at 1.
            if (startMillis == 0 || (now - startMillis > maximumTime)) {
                startMillis = now;
                count = 1;
            } else {
                count = count + 1;
            }
            if (count == enableAfter) {
                showDeveloperPrompt();
            }
            // Only ACTION_DOWN is consumed; other actions return false for the view to handle.
            return true;
        }
        return false;
    }
}
