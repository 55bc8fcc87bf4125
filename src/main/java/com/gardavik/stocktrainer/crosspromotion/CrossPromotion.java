/*
 * Shows a local notification promoting the stock screener app, unless that app is already
 * installed or the "cross_promotion" preference has been set to false. Tapping the notification
 * opens the app's store page, while its buttons send broadcasts with the two action strings that
 * CrossPromotionBroadcastReceiver handles once registerReceiver has attached it. A launch counter
 * in preferences decides whether the notification offers only the install button or also a "don't
 * show" button.
 */
package com.gardavik.stocktrainer.crosspromotion;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.firebase.LocalNotification;
import com.gardavik.stocktrainer.utils.ApplicationManager;
import com.gardavik.stocktrainer.utils.PreferenceStore;

public class CrossPromotion {
    /**
     * Request codes keep the pending intents apart; 200 is shared by the store-page activity
     * intent and the install broadcast, which stay separate because one is an activity and the
     * other a broadcast pending intent.
     */
    public static final int REQUEST_CODE_INSTALL_STOCKSCREENER = 200;
    public static final int REQUEST_CODE_DO_NOT_SHOW_PROMOTION = 201;
    /**
     * The receiver cancels the notification by this same id.
     */
    public static final int NOTIFICATION_ID = 89;

    /**
     * Default true; the receiver stores false under this literal key to end the promotion.
     */
    public static final String CROSS_PROMOTION_KEY = "cross_promotion";

    public static final String ACTION_INSTALL_STOCKSCREENER = "install_stockscreener";
    public static final String ACTION_DO_NOT_SHOW_PROMOTION = "do_not_show_promotion_st";

    public Context context;

    public CrossPromotion(@NonNull Context context) {
        this.context = context;
    }

    private String getString(int resourceId) {
        return this.context.getResources().getString(resourceId);
    }

    /**
     * One receiver is registered for both actions; any registration failure is swallowed.
     */
    public void registerReceiver(@NonNull CrossPromotionBroadcastReceiver receiver) {
        try {
            this.context.registerReceiver(receiver, new IntentFilter(ACTION_DO_NOT_SHOW_PROMOTION), Context.RECEIVER_EXPORTED);
            this.context.registerReceiver(receiver, new IntentFilter(ACTION_INSTALL_STOCKSCREENER), Context.RECEIVER_EXPORTED);
        } catch (Exception e) {
            // ignore
        }
    }

    public void showCrossPromotionForStockTrainer() {

        // Checked first, so an installed screener app skips every preference read and write.
        if (StockTrainerApplication.isStockScreenerInstalled()) {
            return;
        }

        String url = "https://play.google.com/store/apps/details?id=";
        // The market scheme opens the Play Store app directly; without it the web URL is used.
        if (ApplicationManager.isPlayStoreInstalled(this.context)) {
            url = "market://details?id=";
        }

        PreferenceStore preferenceStore = new PreferenceStore(this.context);
        if (!preferenceStore.getBooleanKey(CROSS_PROMOTION_KEY, true)) {
            return;
        }


        // Opened when the notification body itself is tapped.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + "com.gardavik.stockscreener"));

        Intent intent = browserIntent;
        // From Android 12 a pending intent must state its mutability, so the immutable flag is
        // used there; older versions replace any pending intent with the same request code.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;

        PendingIntent pendingIntent =
                PendingIntent.getActivity(
                        this.context,
                        REQUEST_CODE_INSTALL_STOCKSCREENER,
                        intent,
                        flags);

        // Broadcast for the install button, received by CrossPromotionBroadcastReceiver.
        intent = new Intent(ACTION_INSTALL_STOCKSCREENER);
        intent.setAction(ACTION_INSTALL_STOCKSCREENER);
        flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent pendingIntentAnswerYes =
                PendingIntent.getBroadcast(
                        this.context,
                        REQUEST_CODE_INSTALL_STOCKSCREENER,
                        intent,
                        flags);

        // Broadcast for the "don't show" button, which only the two-button variant offers.
        intent = new Intent(ACTION_DO_NOT_SHOW_PROMOTION);
        intent.setAction(ACTION_DO_NOT_SHOW_PROMOTION);
        flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent pendingIntentAnswerNo =
                PendingIntent.getBroadcast(
                        this.context,
                        REQUEST_CODE_DO_NOT_SHOW_PROMOTION,
                        intent,
                        flags);

        // Defaults to 3 and grows by one per call while the stored value is at most 10: starting
        // fresh, calls reading 3 through 10 (eight calls) show one button, and from the ninth call
        // the value 11 stays and two buttons appear.
        long numberLaunch = preferenceStore.getLongKey("cp_num_launches", 3L);
        if (numberLaunch <= 10L) {
            preferenceStore.setLongKey("cp_num_launches", numberLaunch + 1L);

            // show just the install button
            LocalNotification localNotification = new LocalNotification();
            localNotification.showNotificationWithOneButton(
                    this.context, getString(R.string.cross_promotion_title),
                    getString(R.string.cross_promotion_message), pendingIntent,
                    getString(R.string.cross_promotion_button_install_sc), pendingIntentAnswerYes,
                    NOTIFICATION_ID, true
            );
        } else {
            // show install and "don't show" buttons
            LocalNotification localNotification = new LocalNotification();
            localNotification.showNotificationWithTwoButtons(
                    this.context, getString(R.string.cross_promotion_title),
                    getString(R.string.cross_promotion_message), pendingIntent,
                    getString(R.string.cross_promotion_button_install_sc),
                    getString(R.string.cross_promotion_button_dont_show),
                    pendingIntentAnswerYes, pendingIntentAnswerNo,
                    NOTIFICATION_ID, true
            );
        }

    }

    public void unregisterReceiver(@NonNull CrossPromotionBroadcastReceiver receiver) {
        // Unregistering a receiver that is not registered throws, which is printed and otherwise
        // ignored.
        try {
            this.context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
