package com.gardavik.alog.utils;

import android.os.Build;

public class DeviceUtils {

    // --------------------
    // Helper functions
    // --------------------

    /**
     * Makes the first letter upper case if it's not already.
     * @param s The string to transform
     * @return The transformed string
     */
    private String capitalize(String s) {
        // Null or empty input yields an empty string instead of throwing.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    // ------------------------
    // Device specific information
    // ------------------------

    public String getAndroidApiNumber() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    public String getAndroidDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive. A model that already begins with the manufacturer is
        // shown alone, so the brand is not printed twice.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Each field is on its own line, and the text always ends with a newline.
     */
    public String getDeviceInfo() {
        String deviceInfo = "";

        // get android device
        deviceInfo += "Android Device: " + getAndroidDeviceName();

        // get android version
        deviceInfo += "\nAndroid Version: " + getAndroidVersion();

        // get android api
        deviceInfo += "\nAndroid Api Number: " + getAndroidApiNumber();

        // finish up
        deviceInfo += "\n";

        return deviceInfo;
    }


}
