// Stand-in for Google Play Billing 4.0.0 (com.android.billingclient.api.SkuDetails).
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
