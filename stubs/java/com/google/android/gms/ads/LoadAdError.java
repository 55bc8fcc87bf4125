// Stand-in for play-services-ads 20.x-22.x (com.google.android.gms.ads.LoadAdError), which is not served at a
// fitting version.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
