// Stand-in for Google Play Billing 4.0.0 (com.android.billingclient.api.BillingClient). There is
// no Play Store here: the client connects to a store of its own that lists every product asked
// for, but its buyer pays for nothing, so a billing flow ends unpaid and no purchase is owned.
// Only a test's own call to setPaidForTest(true) makes the buyer pay. Answers come on the main
// looper, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Whether the store's buyer pays, and what the buyer owns; the same for every client. */
    private static boolean buyerPays;
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: true makes the buyer pay for what a billing flow sells from now on; false
     * goes back to a buyer who pays for nothing and owns nothing.
     */
    public static synchronized void setPaidForTest(boolean paid) {
        buyerPays = paid;
        if (!paid) {
            ownedPurchases.clear();
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        connected = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result()));
    }

    public void endConnection() {
        connected = false;
    }

    /** Every product asked for is for sale. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        if (connected) {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(sku));
            }
        }
        BillingResult billingResult = result();
        mainHandler.post(() -> listener.onSkuDetailsResponse(billingResult, details));
    }

    /**
     * A product already owned answers ITEM_ALREADY_OWNED; otherwise a paying buyer gets the purchase
     * (OK) and any other buyer leaves without paying (USER_CANCELED). The outcome goes to the
     * client's PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult launch = result();
        if (launch.getResponseCode() != BillingResponseCode.OK) {
            return launch;
        }
        String sku = params.getSkuDetails().getSku();
        BillingResult outcome;
        List<Purchase> purchases = null;
        synchronized (BillingClient.class) {
            if (findOwned(sku) != null) {
                outcome = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
            } else if (buyerPays) {
                Purchase purchase = new Purchase(sku);
                ownedPurchases.add(purchase);
                purchases = new ArrayList<>();
                purchases.add(purchase);
                outcome = new BillingResult(BillingResponseCode.OK);
            } else {
                outcome = new BillingResult(BillingResponseCode.USER_CANCELED);
            }
        }
        List<Purchase> updated = purchases;
        if (purchasesUpdatedListener != null) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome, updated));
        }
        return launch;
    }

    /** The purchases the buyer owns of the given type. */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        if (connected) {
            synchronized (BillingClient.class) {
                purchases.addAll(ownedPurchases);
            }
        }
        BillingResult billingResult = result();
        mainHandler.post(() -> listener.onQueryPurchasesResponse(billingResult, purchases));
    }

    private BillingResult result() {
        return new BillingResult(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static Purchase findOwned(String sku) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getSkus().contains(sku)) {
                return purchase;
            }
        }
        return null;
    }
}
