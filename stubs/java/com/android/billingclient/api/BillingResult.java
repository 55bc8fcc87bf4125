// Stand-in for Google Play Billing 4.0.0 (com.android.billingclient.api.BillingResult).
package com.android.billingclient.api;

/**
 * Holds only a response code, without the library's debug message.
 */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
