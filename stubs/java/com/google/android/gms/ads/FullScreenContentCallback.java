// Stand-in for play-services-ads 20.x-22.x (com.google.android.gms.ads.FullScreenContentCallback), which is
// not served at a fitting version. Full-screen ad events; every method does nothing unless
// overridden.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
