/*
 * Unlocks the cloud sync settings after a fast run of touches followed by a matching password.
 * handleTouchEvent counts ACTION_DOWN events in a time window that begins at the first tap; when
 * the count reaches enableAfter it opens a Material input dialog. The typed text goes through
 * MCrypt.encryptString and is compared, ignoring case, with a stored constant. On a match the
 * cloud sync flag is set in PreferenceStore and a confirmation is shown. The tap count and window
 * start live in fields that persist across calls on one instance.
 */
package com.gardavik.stocktrainer.utils;

import android.app.Activity;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.google.android.material.snackbar.Snackbar;

/**
 * The Class CloudSyncOptionsUtils.
 */
public class CloudSyncOptionsUtils {

    public Activity activity;
    /**
     * The prompt fires only when count equals this exactly, so further taps in the same window do
     * not reopen it.
     */
    public int enableAfter;
    public long maximumTime;
    /**
     * Taps seen in the current window; set back to 1 whenever a new window opens.
     */
    public int count = 0;
    /**
     * Epoch millisecond time of the first tap in the current window; 0 means no tap yet, which
     * forces the next tap to open a window.
     */
    public long startMillis = 0;

    public CloudSyncOptionsUtils(Activity currentActivity, int enableAfter, long maximumTime) {
        this.activity = currentActivity;
        this.enableAfter = enableAfter;
        this.maximumTime = maximumTime;
    }

    /**
     * The dialog accepts up to 24 characters and requires non-empty input before Submit. A wrong
     * password closes the dialog silently, with no message.
     */
    private void askForPasswordMaterial() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.unlock_cloud_sync_title))
                .content(activity.getString(R.string.unlock_cloud_sync_message))
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputMaxLength(24)
                .positiveText(activity.getString(R.string.submit))
                .negativeText(activity.getString(R.string.cancel))
                .input(activity.getString(R.string.password_hint), activity.getString(R.string.password_hint), false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Null or empty input is ignored even though the dialog already demands
                        // input.
                        if(input != null && input.length() > 0) {
                            //Match with the pre-defined password
                            if(new MCrypt(StockTrainerApplication.getApplicationInstance()).encryptString(input.toString()).equalsIgnoreCase(Constants.SHOW_CLOUD_SYNC_MASTER_PASSWORD)) {
                                //Enable cloud sync settings
                                new PreferenceStore(CloudSyncOptionsUtils.this.activity).enableCloudSyncSettings();
                                //Show success
                                View rootView = CloudSyncOptionsUtils.this.activity.findViewById(android.R.id.content);
                                // The Snackbar needs the activity's content view; the Toast covers
                                // activities where that view cannot be found.
                                if (rootView != null) {
                                    Snackbar snackbar = Snackbar.make(rootView, R.string.cloud_sync_unlocked, Snackbar.LENGTH_SHORT)
                                            .setAction(R.string.cool, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                }
                                            });
                                    snackbar.show();
                                } else {
                                    Toast.makeText(CloudSyncOptionsUtils.this.activity, R.string.cloud_sync_unlocked, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Show master password prompt.
     */
    private void showMasterPasswordPrompt() {
        PreferenceStore prefstore = new PreferenceStore(this.activity);
        // Both flavor branches open the same Material dialog.
        if(prefstore.getApplicationFlavor() == ApplicationFlavor.FlavorType.MATERIAL) {
            askForPasswordMaterial();
        } else {
            askForPasswordMaterial();
        }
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
            // The window is measured from its first tap, not the latest one. With enableAfter 5
            // and maximumTime 3000, five downs within 3000 ms of the first open the prompt. A tap
            // after 3000 ms starts over at 1.
            if (startMillis == 0 || (now - startMillis > maximumTime)) {
                startMillis = now;
                count = 1;
            } else {
                count = count + 1;
            }
            if (count == enableAfter) {
                showMasterPasswordPrompt();
            }
            // Returning true for ACTION_DOWN consumes the touch; every other action returns false
            // and is left to the view.
            return true;
        }
        return false;
    }
}
