// Stand-in for play-services-ads 20.x-22.x (com.google.android.gms.ads.AdRequest), which is not served at a
// fitting version. A request carries nothing the stand-in uses.
package com.google.android.gms.ads;

public class AdRequest {

    /** Code of a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
