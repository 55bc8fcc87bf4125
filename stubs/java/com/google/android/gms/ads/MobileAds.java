// Stand-in for play-services-ads 20.x-22.x (com.google.android.gms.ads.MobileAds), which is not served at a
// fitting version. The stand-in has no ad network to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
