/*
 * Reacts to purchase outcomes from the billing client listener. It stores the premium flag, shows
 * a thank-you dialog when ownership is confirmed, and sends one analytics event per outcome. The
 * context is held weakly and used only to build those dialogs.
 */
package com.gardavik.stocktrainer.inapp;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

public class PurchaseListener {
    public static final String TAG = "PurchaseListener";

    /**
     * If the context has been collected, or the dialog cannot be built or shown, the exception is
     * swallowed and the flag and analytics still go through.
     */
    public WeakReference<Context> contextWeakReference;

    public PurchaseListener(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    public void onError(int responseCode) {
        // Here an ownership code arriving as an error is treated like a successful purchase.
        if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            ALog.i(TAG, "onError - Error code is ITEM_ALREADY_OWNED, set Premium to true");
            InAppPurchasesManager.setPremium(true);
            try {
                // Show Thanks Dialog :)
                new MaterialDialog.Builder(contextWeakReference.get())
                        .title("Thank You")
                        .content("You already purchased premium version of the app, thank you for your support.\nPlease restart the app to remove ads.")
                        .positiveText("Great")
                        .show();
            } catch (Exception ignored) {}
            AnalyticsTracker.sendEventToAnalytics(StockTrainerApplication.getApplicationInstance(), "premium","premium_already_owned","PremiumAlreadyOwned", null);
        } else {
            ALog.i(TAG, "onError with Response Code: " + responseCode);
            // Cancellation and other failures are tracked as different events; the error event
            // name carries the numeric code, so code 6 gives "PremiumBuyError_6".
            if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                AnalyticsTracker.sendEventToAnalytics(StockTrainerApplication.getApplicationInstance(), "premium","buy_premium_user_canceled","PremiumUserCanceled", null);
            } else {
                AnalyticsTracker.sendEventToAnalytics(StockTrainerApplication.getApplicationInstance(), "premium","buy_premium_error","PremiumBuyError_" + responseCode, null);
            }

            // Every outcome other than ITEM_ALREADY_OWNED, cancellation included, clears premium.
            InAppPurchasesManager.setPremium(false);
        }
    }

    public void onSuccess(@Nullable Purchase purchase) {
        // purchase is null when the update carried no purchases; the SKU is logged only when
        // present.
        if (purchase != null && purchase.getSkus() != null && purchase.getSkus().size() > 0) {
            ALog.i(TAG, "onSuccess - Purchase = " + purchase.getSkus().get(0));
        } else {
            ALog.i(TAG, "onSuccess - Purchase");
        }

        // Premium is set whether or not a purchase object was given.
        InAppPurchasesManager.setPremium(true);
        try {
            // Show Thanks Dialog :)
            new MaterialDialog.Builder(contextWeakReference.get())
                    .title("Thank You")
                    .content("Purchase successful, thank you for your support.\nPlease restart the app to remove ads.")
                    .positiveText("Great")
                    .show();
        } catch (Exception ignored) {}

        AnalyticsTracker.sendEventToAnalytics(StockTrainerApplication.getApplicationInstance(), "premium","buy_premium_successful","PremiumPurchased", null);
    }
}
