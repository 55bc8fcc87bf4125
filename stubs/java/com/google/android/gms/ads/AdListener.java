// Stand-in for play-services-ads 20.x-22.x (com.google.android.gms.ads.AdListener), which is not served at a
// fitting version. Banner events; every method does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
