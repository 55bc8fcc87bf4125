// Stand-in for Google Play Billing 4.0.0 (com.android.billingclient.api.Purchase): a product the
// stand-in store's buyer owns.
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {
    private final ArrayList<String> skus = new ArrayList<>();

    Purchase(String sku) {
        skus.add(sku);
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(skus);
    }
}
