package com.gardavik.stocktrainer.utils;

import android.content.Context;

import com.gardavik.stocktrainer.R;

/**
 * Identifies whether a device is a tablet or a phone.
 * This logic relies on the boolean resource "isTablet" and the
 * string resource "screen_type".
 */
public class TabletPhoneIdentifier {

    /**
     * Reads a boolean resource, so the answer follows whichever resource qualifier the system
     * selects for the current configuration.
     */
    public boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    public enum DeviceType {
        PHONE,
        TABLET_7_INCH,
        TABLET_10_INCH
    }

    public DeviceType getDeviceType(Context context) {
        String deviceType = context.getResources().getString(R.string.screen_type);
        DeviceType type = DeviceType.PHONE;

        // The comparison ignores case, and any unrecognised "screen_type" value falls through to
        // PHONE.
        if (deviceType.equalsIgnoreCase("phone")) {
            type = DeviceType.PHONE;
        } else if (deviceType.equalsIgnoreCase("7-inch-tablet")) {
            type = DeviceType.TABLET_7_INCH;
        } else if (deviceType.equalsIgnoreCase("10-inch-tablet")) {
            type = DeviceType.TABLET_10_INCH;
        }

        return type;
    }

}
