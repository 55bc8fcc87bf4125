/*
 * Reports whether the device has a connected network through Android's ConnectivityManager, and
 * shows a standard dialog when it has none. isOnline checks Wi-Fi, mobile and Ethernet, then the
 * active network, and finally falls back to isNetAvailable. Every check treats exceptions as
 * offline.
 */
package com.gardavik.stocktrainer.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;

public class NetworkUtils {
    /**
     * Only the active network counts; a missing service or any exception yields false.
     */
    public static boolean isNetAvailable(Context context) {
        boolean bNetAvailable = false;

        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                bNetAvailable = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return bNetAvailable;
    }

    public static boolean isOnline(Context context) {
        boolean result = false;

        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // getNetworkInfo can return null for a network type, hence the null checks before each
            // isConnected.
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo dataNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo ethernet = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (wifi != null && wifi.isConnected())
            {
                result = true;
                return result;
            }
            else if (dataNetwork != null && dataNetwork.isConnected())
            {
                result = true;
                return result;
            }
            else if (ethernet != null && ethernet.isConnected())
            {
                result = true;
                return result;
            }
            else if (activeNetwork != null && activeNetwork.isConnected())
            {
                result = true;
                return result;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached when none of the four networks is connected or a lookup threw; it re-checks the
        // active network alone.
        result = isNetAvailable(context);
        return result;
    }

    /**
     * Delegates to the single-argument form, which builds the dialog from networkContext.
     */
    public static void showNoNetworkError(final Context networkContext, Activity activity) {
        showNoNetworkError(networkContext);
    }

    /**
     * The dialog has a single positive button and no callback, so pressing it only closes the
     * dialog.
     */
    public static void showNoNetworkError(final Context networkContext) {
        new MaterialDialog.Builder(networkContext)
                .title(networkContext.getString(R.string.noInternetConnectionTitle))
                .content(networkContext.getString(R.string.noInternetConnection))
                .positiveText(networkContext.getString(R.string.bummer))
                .show();
    }
}
