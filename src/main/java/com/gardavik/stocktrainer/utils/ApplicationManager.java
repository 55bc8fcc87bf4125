package com.gardavik.stocktrainer.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.activities.ApplicationFlavorSelectorActivity;

import java.util.List;

/**
 *
 * This class implements helper methods to manage the app
 * such as, finding another app's package, restarting
 * the app and other actions
 *
 */
public class ApplicationManager {
    /**
     * This function attempts to find a package given
     * the App that's sending the request. Returns true
     * on success, false otherwise.
     *
     * @param context Application Context
     * @param strPackage Package name of the app being queried
     * @return true on successful find, false otherwise
     */
    public static boolean doesPackageExist(Context context, String strPackage) {

        final PackageManager pm  = context.getPackageManager();

        try {
            List<ApplicationInfo> packages= pm.getInstalledApplications(0);

            for (ApplicationInfo packageInfo : packages) {
                // Substring match: "vending" matches a package that contains it, and an empty
                // string matches any installed app. A null strPackage makes contains throw; that
                // is caught and gives false.
                if (packageInfo.packageName.equalsIgnoreCase(strPackage) ||
                        packageInfo.packageName.contains(strPackage)) {
                    return true;
                }
            }

            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Exact name lookup. Only NameNotFoundException is caught; other exceptions reach the caller.
     */
    public static boolean findExistingPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Find out if a package exists, return true for success, false for failure
     *
     * @param context Application context
     * @param packageName Package name to be queried
     * @return true for success, false for failure
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // The substring scan runs first; the exact lookup is tried only when that scan returns
        // false.
        return (doesPackageExist(context, packageName) ||
                findExistingPackage(context, packageName));
    }

    /**
     * Check if the Google Play Store application is installed on the system
     *
     * @param context to use for retrieving the Package Manager
     * @return true if Google Play Store is installed, false otherwise.
     */
    public static boolean isPlayStoreInstalled(@NonNull Context context) {
        String packageName = "com.android.vending";

        PackageManager packageManager = context.getPackageManager();
        boolean playStoreInstalled =false;

        try {
            packageManager.getApplicationInfo(packageName, 0);
            playStoreInstalled =true;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return playStoreInstalled;
    }

    /**
     * This function can be used to restart an app. The function expects
     * the restart to be done in delayMilliSeconds time.
     *
     * @param mContext Context from which the restart is called.
     * @param delayMilliSeconds Time in milliseconds to wait till the app restarts.
     */
    public static void restartApp(Activity mContext, int delayMilliSeconds) {
        try {
            // From Android S on, a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
            // used there.
            PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, 1213,
                    new Intent(mContext, ApplicationFlavorSelectorActivity.class),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager mgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
            // The alarm must be set before the process is ended, because it is what relaunches the
            // app at the flavor selector screen. RTC does not wake the device, so a sleeping
            // device starts it on the next wake.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayMilliSeconds, mPendingIntent);

            mContext.finish();

            // finishAffinity exists only from Jelly Bean on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mContext.finishAffinity();
            }

            System.exit(1);

            Process.killProcess(Process.myPid());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showStockScreenerAppPage(@NonNull Context context) {
        // The market scheme needs the store app. Without it, the web URL below is used so the page
        // still opens in a browser.
        String playStorePackageURL = "market://details?id=";

        if (ApplicationManager.isPlayStoreInstalled(context) == false) {
            // Play Store is not installed
            playStorePackageURL = "https://play.google.com/store/apps/details?id=";
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStorePackageURL + "com.gardavik.stockscreener"));
        context.startActivity(intent);
    }

    public static void shutdownApp(Activity mContext) {
        try {
            mContext.finish();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mContext.finishAffinity();
            }

            System.exit(1);
            Process.killProcess(Process.myPid());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
