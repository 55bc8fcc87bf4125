/*
 * Finds the device's country from its public IP address on a background thread. It asks a first
 * web service, falls back to a second, and delivers the name and code to a receiver through the
 * caller's Handler. getGeoLocation stores the handler and receiver in fields that the runnable
 * later reads through sendResult. A separate static helper reads the country from the SIM or
 * mobile network without any request.
 */
package com.gardavik.stocktrainer.gdpr;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Locale;

import org.json.JSONObject;

public class GeoLocationFetcher {
    public final String IPAPI_URL = "https://ipapi.co/json/";
    public final String IP_API_URL = "http://ip-api.com/json";

    /**
     * Start empty, so a failed or partial first response leaves the completeness check false and
     * triggers the fallback.
     */
    public String countryName = "";
    public String countryCode = "";
    public IGeoLocationReceiver receiver;
    public Handler handler;

    /**
     * Runs blocking HTTP calls, so getGeoLocation starts it on its own thread rather than the
     * caller's.
     */
    public Runnable geoFetchRunnable = new Runnable() {
        @Override
        public void run() {
            OkHttpClient okHttpClient = OkHttpFactory.getOkHttpClient();
            Request request1 = new Request.Builder()
                    .url(IPAPI_URL)
                    .get()
                    .build();
            Request request2 = new Request.Builder()
                    .url(IP_API_URL)
                    .get()
                    .build();

            try {
                // execute() blocks until the response arrives; any network or JSON exception is
                // swallowed and leaves the fields unchanged.
                Response okHttpResponse = okHttpClient.newCall(request1).execute();
                if (okHttpResponse.isSuccessful() && okHttpResponse.body() != null) {
                    String responseBody = okHttpResponse.body().string();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // optString gives "" for a missing key. The two services name their fields
                    // differently: country_name and country here, country and countryCode in the
                    // second.
                    countryName = jsonObject.optString("country_name", "");
                    countryCode = jsonObject.optString("country", "");
                }
            } catch (Exception ex) {
                // No action for now
            }

            // Only a pair with both parts non-empty counts, so a name without a code still causes
            // the second request.
            if (countryCode != null && countryName != null && !countryCode.isEmpty() && !countryName.isEmpty()) {
                sendResult(countryName, countryCode);
                return;
            }

            // Fall back to the second service
            try {
                Response okHttpResponse = okHttpClient.newCall(request2).execute();
                if (okHttpResponse.isSuccessful() && okHttpResponse.body() != null) {
                    String responseBody = okHttpResponse.body().string();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    countryName = jsonObject.optString("country", "");
                    countryCode = jsonObject.optString("countryCode", "");
                }
            } catch (Exception ex) {
            }

            // The receiver gets exactly one callback per run, with ("", "") when neither service
            // supplied both values.
            if (countryCode != null && countryName != null && !countryCode.isEmpty() && !countryName.isEmpty()) {
                sendResult(countryName, countryCode);
            } else {
                sendResult("", "");
            }
        }
    };

    /**
     * Returns a lower-case two-letter code such as "de", or null. The SIM country wins, the
     * network country is tried only when the phone type is not CDMA, and any exception, such as a
     * missing telephony service, also gives null.
     */
    public static String getUserCountryCode(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            // The length check rejects empty or malformed values before they are used.
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) { }
        return null;
    }

    private void sendResult(String countryName, String countryCode) {
        // Posting moves the callback from the worker thread onto the thread that owns the handler.
        handler.post(() -> receiver.onLocationReceived(countryName, countryCode));
    }

    /**
     * Each call starts a new thread and replaces handler and receiver. Overlapping calls on one
     * instance share these fields and the countryName and countryCode fields.
     */
    public void getGeoLocation(Handler handler, IGeoLocationReceiver receiver) {
        this.receiver = receiver;
        this.handler = handler;

        new Thread(geoFetchRunnable).start();
    }

    public interface IGeoLocationReceiver {
        void onLocationReceived(String countryName, String countryCode);
    }
}
