// Stand-in for play-services-ads 20.x-22.x (com.google.android.gms.ads.AdError), which is not served at a
// fitting version.
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * The SDK's internal form of the error, which the project logs through toString(). The
     * stand-in has no separate form, so this is the error itself.
     */
    public AdError zzb() {
        return this;
    }

    @Override
    public String toString() {
        return "{ Code: " + code + ", Message: " + message + ", Domain: " + domain + " }";
    }
}
