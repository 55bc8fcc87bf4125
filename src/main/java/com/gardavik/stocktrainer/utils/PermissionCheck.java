/*
 * Tells whether the app currently holds a given Android permission, and defines the permission
 * names and request codes 60 to 64.
 */
package com.gardavik.stocktrainer.utils;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class PermissionCheck {

    public static final String GET_COARSE_LOCATION_PERMISSION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final int EXTERNAL_STORAGE_REQUEST_CODE_FOR_SCREENSHOT = 60;
    public static final int EXTERNAL_STORAGE_REQUEST_CODE_FOR_EXPORT_PORTFOLIO = 61;
    public static final int EXTERNAL_STORAGE_REQUEST_CODE_FOR_EXPORT_WATCHLIST = 62;
    public static final int EXTERNAL_STORAGE_REQUEST_CODE_FOR_DB_BACKUP = 63;
    public static final int EXTERNAL_STORAGE_REQUEST_CODE_FOR_DB_RESTORE = 64;

    /**
     * @param permission: The permission we need to check before proceeding
     * @return <tt>true</tt> if we have permission to proceed with an operation, <tt>false</tt> otherwise
     */

    public static boolean checkPermission(@NonNull final AppCompatActivity activity, @NonNull String permission) {
        // Up to API 22 permissions are granted at install time with no runtime check, so any
        // permission asked about is reported as held.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return (true);
        } else {
            // From API 23 the runtime state decides: only PERMISSION_GRANTED yields true, while a
            // denied or never-requested permission yields false.
            return (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
        }
    }
}
