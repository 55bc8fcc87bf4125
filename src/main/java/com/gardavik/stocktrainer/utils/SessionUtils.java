/*
 * Persists a web session in app preferences as three keys: one string holding a host URL with its
 * cookies, an expiry in epoch seconds, and a crumb string. saveSessionCookies writes the combined
 * string and the expiry, getSessionCookies and getSessionUrl split that same string back apart,
 * and sessionCookiesExpired compares the stored expiry with the current time.
 * clearSessionCookiesAndCrumb deletes all three keys. Each method opens its own PreferenceStore on
 * the application context, so the class keeps no state of its own.
 */
package com.gardavik.stocktrainer.utils;

import android.content.Context;
import android.util.Log;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.StockTrainerApplication;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SessionUtils {
    public static final String TAG = "SessionUtils";

    // Constants
    public static final String delimiterBetweenUrlAndCookies = "#delimiter_url#";
    /**
     * Both delimiters are passed to String.split as regular expressions; they hold no regex
     * metacharacters, so they match literally. A URL or cookie containing either delimiter would
     * make the split yield the wrong number of parts.
     */
    public static final String delimiterBetweenCookies = "#delimiter_cookies#";

    /**
     * Uses the application instance, so these static helpers need no Activity.
     */
    public static Context getContext() {
        return StockTrainerApplication.getApplicationInstance();
    }

    /**
     * 31449600 seconds is 52 weeks of 7 days, that is 364 days, added to the save time to form the
     * expiry.
     */
    final static int SECONDS_IN_A_YEAR = 31449600;

    /**
     * Stored layout is the URL, the URL delimiter, then each cookie followed by a cookie
     * delimiter, e.g. host#delimiter_url#a=1#delimiter_cookies#b=2#delimiter_cookies#. With an
     * empty set the string ends right after the URL delimiter. Each save replaces the whole value
     * and moves the expiry to 364 days from now.
     */
    public static void saveSessionCookies(Set<String> cookies, String urlHostSessionCookies) {
        StringBuilder allCookies = new StringBuilder();

        allCookies.append(urlHostSessionCookies);
        allCookies.append(delimiterBetweenUrlAndCookies);

        for(String s : cookies) {
            allCookies.append(s);
            allCookies.append(delimiterBetweenCookies);
        }

        String urlAndCookies = allCookies.toString();
        PreferenceStore prefs = new PreferenceStore(getContext());
        prefs.setStringKey("session-cookies", urlAndCookies);
        ALog.i(TAG, "saveSessionCookies - URL and Cookies length = " + StringUtils.length(urlAndCookies));
        Log.i(TAG, "saveSessionCookies - URL and Cookies length = " + StringUtils.length(urlAndCookies));
        // Date.getTime is in milliseconds; dividing by 1000 gives the seconds that
        // sessionCookiesExpired compares against.
        long currentTimeInSeconds = (new Date().getTime())/1000;
        long cookieExpiryTimeInSeconds = currentTimeInSeconds + SECONDS_IN_A_YEAR;
        prefs.setLongKey("session-cookies-expiry", cookieExpiryTimeInSeconds);
        ALog.i(TAG, "saveSessionCookies -Setting expiry time in seconds to " + cookieExpiryTimeInSeconds);
        Log.i(TAG, "saveSessionCookies -Setting expiry time in seconds to " + cookieExpiryTimeInSeconds);
    }

    /**
     * Always returns a set, never null. An empty one comes back when nothing is stored or the
     * split does not give exactly two parts. With no cookies saved, the string ends with the URL
     * delimiter and split drops the trailing empty part, so only one part remains.
     */
    public static Set<String> getSessionCookies() {
        PreferenceStore prefs = new PreferenceStore(getContext());
        String urlAndCookies = prefs.getStringKey("session-cookies", "");
        ALog.i(TAG, "getSessionCookies - urlAndCookies length = " + StringUtils.length(urlAndCookies));
        Log.i(TAG, "getSessionCookies - urlAndCookies length = " + StringUtils.length(urlAndCookies));
        Set<String> cookies = new HashSet<>();

        if(StringUtils.isEmpty(urlAndCookies)) {
            ALog.i(TAG, "getSessionCookies - Returned empty cookie set");
            Log.i(TAG, "getSessionCookies - Returned empty cookie set");
            return cookies;
        }

        String[] urlAndCookieSet = urlAndCookies.split(delimiterBetweenUrlAndCookies);

        if(urlAndCookieSet.length == 2) {
            String allCookies = urlAndCookieSet[1];

            if(StringUtils.isEmpty(allCookies)) {
                ALog.i(TAG, "getSessionCookies - Returned empty cookie set");
                Log.i(TAG, "getSessionCookies - Returned empty cookie set");
                return cookies;
            }

            // split drops the empty piece after the final cookie delimiter; the isEmpty check
            // still skips empty pieces between two delimiters, and duplicate cookies collapse in
            // the HashSet.
            String[] setOfCookies = allCookies.split(delimiterBetweenCookies);
            for(int i = 0; i < setOfCookies.length; i++) {
                String cookie = setOfCookies[i];
                if(!StringUtils.isEmpty(cookie)) {
                    cookies.add(cookie);
                }
            }
            ALog.i(TAG, "getSessionCookies - Number of cookies returned = " + cookies.size());
            Log.i(TAG, "getSessionCookies - Number of cookies returned = " + cookies.size());
            return cookies;
        } else {
            ALog.i(TAG, "getSessionCookies - Returned empty cookie set");
            Log.i(TAG, "getSessionCookies - Returned empty cookie set");
            return cookies;
        }
    }

    /**
     * Returns the part before the URL delimiter only when the split gives exactly two parts, so a
     * session saved with no cookies yields an empty URL. An empty saved URL gives a leading empty
     * part, which split keeps, so the result is empty as well.
     */
    public static String getSessionUrl() {
        PreferenceStore prefs = new PreferenceStore(getContext());
        String urlAndCookies = prefs.getStringKey("session-cookies", "");
        ALog.i(TAG, "getSessionUrl - urlAndCookies length = " + StringUtils.length(urlAndCookies));
        Log.i(TAG, "getSessionUrl - urlAndCookies length = " + StringUtils.length(urlAndCookies));
        if(StringUtils.isEmpty(urlAndCookies)) {
            ALog.i(TAG, "getSessionUrl - Returned empty URL");
            Log.i(TAG, "getSessionUrl - Returned empty URL");
            return StringUtils.EMPTY;
        }

        String[] urlAndCookieSet = urlAndCookies.split(delimiterBetweenUrlAndCookies);

        if(urlAndCookieSet.length == 2) {
            String urlHost = urlAndCookieSet[0];
            ALog.i(TAG, "getSessionUrl - Returned URL = " + urlHost);
            Log.i(TAG, "getSessionUrl - Returned URL = " + urlHost);
            return urlHost;
        }
        ALog.i(TAG, "getSessionUrl - Returned empty URL");
        Log.i(TAG, "getSessionUrl - Returned empty URL");
        return StringUtils.EMPTY;
    }

    public static void saveSessionCrumb(String crumb) {
        PreferenceStore prefs = new PreferenceStore(getContext());
        prefs.setStringKey("session-crumb", crumb);
        ALog.i(TAG, "saveSessionCrumb - Crumb length = " + StringUtils.length(crumb));
        Log.i(TAG, "saveSessionCrumb - Crumb length = " + StringUtils.length(crumb));
    }

    public static String getSessionCrumb() {
        PreferenceStore prefs = new PreferenceStore(getContext());
        String crumb = prefs.getStringKey("session-crumb", StringUtils.EMPTY);
        ALog.i(TAG, "getSessionCrumb - Returned crumb length = " + StringUtils.length(crumb));
        Log.i(TAG, "getSessionCrumb - Returned crumb length = " + StringUtils.length(crumb));
        return crumb;
    }

    /**
     * Uses a strict greater-than, so during the expiry second itself the cookies still count as
     * valid. After clearSessionCookiesAndCrumb the expiry key is gone and this reports expired
     * again.
     */
    public static boolean sessionCookiesExpired() {
        long currentTimeInSeconds = (new Date().getTime())/1000;
        PreferenceStore prefs = new PreferenceStore(getContext());
        long expiryTimeInSeconds = prefs.getLongKey("session-cookies-expiry", 0L); // Default to 0 so that the refresh is triggered at the first time
        ALog.i(TAG, "sessionCookiesExpired - Current time in seconds = " + currentTimeInSeconds);
        ALog.i(TAG, "sessionCookiesExpired - Expiry time in seconds = " + expiryTimeInSeconds);
        Log.i(TAG, "sessionCookiesExpired - Current time in seconds = " + currentTimeInSeconds);
        Log.i(TAG, "sessionCookiesExpired - Expiry time in seconds = " + expiryTimeInSeconds);

        return (currentTimeInSeconds > expiryTimeInSeconds);
    }

    /**
     * Removes the cookie string, its expiry and the crumb together; the result is always true.
     */
    public static boolean clearSessionCookiesAndCrumb() {
        PreferenceStore prefs = new PreferenceStore(getContext());
        prefs.deleteKey("session-cookies");
        prefs.deleteKey("session-cookies-expiry");
        prefs.deleteKey("session-crumb");
        ALog.i(TAG, "clearSessionCookiesAndCrumb - Clear session cookies and crumb");
        Log.i(TAG, "clearSessionCookiesAndCrumb - Clear session cookies and crumb");

        return true;
    }
}
