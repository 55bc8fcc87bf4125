/*
 * Turns the result of an owned-purchases query into the stored premium flag. A developer
 * always-premium preference overrides the query.
 */
package com.gardavik.stocktrainer.inapp;

import androidx.annotation.NonNull;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class InventoryCallback {
    public static final String TAG = "InventoryCallback";

    public void onLoaded(@NonNull @NotNull BillingResult billingResult, @NonNull @NotNull List<Purchase> list) {
        ALog.i(TAG, "onLoaded called");
        StockTrainerApplication application = StockTrainerApplication.getApplicationInstance();
        PreferenceStore preferenceStore = new PreferenceStore(application);

        // Checked first so that no query result can clear premium for such a user.
        if (preferenceStore.isAlwaysPremium()) {
            ALog.i(TAG, "onLoaded - User is always premium - Developer Mode");
            InAppPurchasesManager.setPremium(true);
            return;
        }

        // Premium is set only when the list is non-empty and the code is ITEM_ALREADY_OWNED. For
        // example, one purchase with code OK takes the inner else branch and stores false.
        if (list.size() > 0) { // Purchases are available, is an item owned?
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                ALog.i(TAG, "onLoaded - User has purchased Premium");
                InAppPurchasesManager.setPremium(true);
            } else {
                ALog.i(TAG, "onLoaded - User has not purchased premium");
                InAppPurchasesManager.setPremium(false);
            }
        } else { // No purchased items
            ALog.i(TAG, "onLoaded - User has no purchases");
            InAppPurchasesManager.setPremium(false);
        }
    }
}
