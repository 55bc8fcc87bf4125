/*
 * Handles the two broadcasts sent by the promotion notification's buttons: each logs an analytics
 * event and cancels the notification, then the "don't show" action stores false under the
 * "cross_promotion" preference, which stops later promotions, while the install action opens the
 * stock screener app page.
 */
package com.gardavik.stocktrainer.crosspromotion;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.ApplicationManager;
import com.gardavik.stocktrainer.utils.PreferenceStore;

public class CrossPromotionBroadcastReceiver extends BroadcastReceiver {

    /**
     * Cancels by the id CrossPromotion showed the notification with; errors are printed so the
     * rest of onReceive still runs.
     */
    private void dismissNotification(@NonNull Context context) {
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager != null) {
                notificationManager.cancel(CrossPromotion.NOTIFICATION_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Intents without an action are ignored, which also keeps the comparisons below from
        // running on null.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        String action = intent.getAction();

        if (action.equalsIgnoreCase(CrossPromotion.ACTION_DO_NOT_SHOW_PROMOTION)) {

            try {
                // An analytics failure is caught so the notification is still dismissed and the
                // preference still written.
                AnalyticsTracker.sendEventToAnalytics(
                        context,
                        "category_promotion",
                        "cp_denied",
                        "CrossPromotionDenied",
                        null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            dismissNotification(context);
            PreferenceStore preferenceStore = new PreferenceStore(context);
            // Same key as CrossPromotion.CROSS_PROMOTION_KEY; once false,
            // showCrossPromotionForStockTrainer returns before building any notification.
            preferenceStore.setBooleanKey("cross_promotion", false);
        } else if (action.equalsIgnoreCase(CrossPromotion.ACTION_INSTALL_STOCKSCREENER)) {
            try {
                AnalyticsTracker.sendEventToAnalytics(
                        context,
                        "category_promotion",
                        "cp_dialog",
                        "CrossPromotionDialog",
                        null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissNotification(context);
            // The notification is cancelled first, so it is gone when the app page opens.
            ApplicationManager.showStockScreenerAppPage(context);
        }
    }
}
