/*
 * Wraps the Play Billing client for a single one-time premium product. It keeps one shared manager
 * tied to a context, connects the client, caches the product's SkuDetails, launches purchases,
 * restores owned ones and stores the premium flag. getInstance and then onCreate must run before
 * buyPremium or restorePurchases, because billingClient is only built in onCreate. Purchase
 * results go to PurchaseListener and restore results to InventoryCallback, and both end in
 * setPremium. Premium counts as set when the stored database value equals the preference store's
 * db prefix.
 */
package com.gardavik.stocktrainer.inapp;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.dbhelper.DataStoreImplementation;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class InAppPurchasesManager {
    public static final String TAG = "InAppPurchasesManager";
    public static final String KEY_PREMIUM = "premium";

    /**
     * Held weakly so the manager does not keep its context alive; once that context is collected,
     * getInstance builds a new manager.
     */
    public WeakReference<Context> contextWeakReference;

    /**
     * onCreate, onDestroy and the restore callback act on this static field rather than on the
     * receiver object, so they affect whichever manager is current.
     */
    public static InAppPurchasesManager instance;
    /**
     * Filled asynchronously once the billing connection is ready; it stays empty until then.
     */
    public Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    public PurchaseListener purchaseListener;
    public InventoryCallback inventoryCallback;

    public BillingClient billingClient;

    public InAppPurchasesManager(@NonNull Context context) {
        contextWeakReference = new WeakReference<>(context);
        this.purchaseListener = new PurchaseListener(context);
        this.inventoryCallback = new InventoryCallback();
    }

    public synchronized static InAppPurchasesManager getInstance(@NonNull Context context) {
        // A new manager replaces the old one when none exists, when its context was collected, or
        // when a different context object is passed.
        if (instance == null || instance.contextWeakReference.get() == null || instance.contextWeakReference.get() != context) {
            ALog.i(TAG, "getInstance - Creating new instance");
            instance = new InAppPurchasesManager(context);
        }
        return instance;
    }

    /*
     * Simple interface to get whether the user is a premium user or not
     */
    public static boolean isPremium() {
        // Defaults to false, so any failure reading the store reports a non-premium user.
        boolean isPremium = false;
        try {
            StockTrainerApplication application = StockTrainerApplication.getApplicationInstance();
            DataStoreImplementation dbImplementationObject = DataStoreImplementation.getDbImplementationObject(application);
            String dbValue = dbImplementationObject.getValue(KEY_PREMIUM);
            PreferenceStore preferenceStore = new PreferenceStore(application);
            // Premium means the stored value equals the prefix, ignoring case. A null stored value
            // throws here and is caught, giving false.
            isPremium = dbValue.equalsIgnoreCase(preferenceStore.getDbPrefix());
            if (isPremium) {
                ALog.i(TAG, "Premium user :)");
            }
        } catch (Exception ex) {
            ALog.e(TAG, "isPremium - Exception - " + ex);
        }

        return isPremium;
    }

    /*
     * Stores the premium state in the database and in the preferences
     */
    public static void setPremium(boolean isPremium) {
        ALog.i(TAG, "setPremium called - " + isPremium);
        StockTrainerApplication application = StockTrainerApplication.getApplicationInstance();
        PreferenceStore preferenceStore = new PreferenceStore(application);
        try {
            DataStoreImplementation dbImplementationObject = DataStoreImplementation.getDbImplementationObject(application);
            // The database is written before the preference. If the database write throws, the
            // catch block sets only the preference, to false, even when isPremium was true.
            if (isPremium) {
                dbImplementationObject.upsertKeyValuePair(KEY_PREMIUM, preferenceStore.getDbPrefix(), true);
                ALog.i(TAG, "setPremium - Set Premium = true in Prefs");
                preferenceStore.setPremium(true);
            } else {
                dbImplementationObject.upsertKeyValuePair(KEY_PREMIUM, "", false);
                ALog.i(TAG, "setPremium - Set Premium = false in Prefs");
                preferenceStore.setPremium(false);
            }
        } catch (Exception ex) {
            ALog.e(TAG, "setPremium - Exception - " + ex);
            ALog.i(TAG, "setPremium - Set Premium = false in Prefs");
            preferenceStore.setPremium(false);
        }
    }

    /**
     * Requests details for Constants.PREMIUM_SKU only, as an in-app product, and caches each
     * result keyed by its SKU string.
     */
    private void querySkuDetails() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        List<String> skuList = new ArrayList<>();
        skuList.add(Constants.PREMIUM_SKU);
        params.setSkusList(skuList);
        params.setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),  new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull @NotNull BillingResult billingResult, @Nullable @org.jetbrains.annotations.Nullable List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (SkuDetails skuDetails: list) {
                        ALog.i(TAG, "querySkuDetails - Found SKU: " + skuDetails.getSku());
                        skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                    }
                }
            }
        });
    }

    public void buyPremium(@NonNull Activity activity) {
        ALog.i(TAG, "buyPremium called");
        AnalyticsTracker.sendEventToAnalytics(StockTrainerApplication.getApplicationInstance(), KEY_PREMIUM,"buy_premium_clicked","PremiumBuyClicked", null);
        // Purchases launch only after details are cached. Before that, the click is still tracked
        // for analytics but no purchase flow opens.
        if (skuDetailsMap.size() > 0) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetailsMap.get(Constants.PREMIUM_SKU))
                    .build();
            billingClient.launchBillingFlow(activity, billingFlowParams);
        }
    }

    public void restorePurchases() {
        // Hands the owned-purchase list to the current instance's InventoryCallback, which decides
        // the stored premium flag.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull @NotNull BillingResult billingResult, @NonNull @NotNull List<Purchase> list) {
                ALog.i(TAG, "onQueryPurchasesResponse");
                InAppPurchasesManager.instance.inventoryCallback.onLoaded(billingResult, list);
            }
        });
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Blocks copying, so only the instance field refers to a manager.
        throw new CloneNotSupportedException("Clone is not supported for Singleton");
    }

    public void onCreate() {
        ALog.i(TAG, "onCreate called");

        // The listener receives purchase updates started by launchBillingFlow. OK and
        // ITEM_ALREADY_OWNED both count as success, and only the first purchase is passed on. A
        // null or empty list still calls onSuccess(null), which still sets premium.
        instance.billingClient = BillingClient.newBuilder(instance.contextWeakReference.get())
                .setListener((billingResult, list) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        ALog.i(TAG, "onPurchasesUpdated - Success");
                        if (list != null && list.size() > 0) {
                            instance.purchaseListener.onSuccess(list.get(0));
                        } else {
                            instance.purchaseListener.onSuccess(null);
                        }
                    } else {
                        instance.purchaseListener.onError(billingResult.getResponseCode());
                    }
                })
                .enablePendingPurchases()
                .build();
        // Connecting is asynchronous. The SKU query and the restore run only after a successful
        // setup, and a disconnect is only logged.
        instance.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                ALog.e(TAG, "onCreate - Billing client disconnected");
            }

            @Override
            public void onBillingSetupFinished(@NonNull @NotNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    ALog.i(TAG, "onCreate - Billing client connected and ready");
                    InAppPurchasesManager.this.querySkuDetails();
                    InAppPurchasesManager.this.restorePurchases();
                }
            }
        });
    }

    /**
     * Ends the billing connection and clears the shared instance, so the next getInstance makes a
     * fresh manager, which needs onCreate again.
     */
    public void onDestroy() {
        ALog.i(TAG, "onDestroy called");
        if (instance.billingClient != null) {
            instance.billingClient.endConnection();
            instance.billingClient = null;
        }
        instance.contextWeakReference.clear();
        instance.contextWeakReference = null;
        instance = null;
    }
}
