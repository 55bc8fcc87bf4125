/*
 * Keeps one process-wide country code and builds the "<code>_users" topic name from it, giving
 * "us_users" by default.
 */
package com.gardavik.stocktrainer.utils;

import com.gardavik.alog.ALog;
import com.google.common.base.Strings;

public class FirebaseCountryTopic {

  public static final String TAG = "FirebaseCountryTopic";
  public static String countryCode = "us";

  public static String getCountryTopic() {
    String topic = countryCode + "_users";
    ALog.i(TAG, "getCountryTopic: " + topic.toLowerCase());
    return topic;
  }

  public static void setCountryCode(String country) {
    // Only a non-empty two-letter value replaces the code: "GB" is stored as "gb", while null, ""
    // or "USA" leave it unchanged.
    if (!Strings.isNullOrEmpty(country) && country.length() == 2) {
      ALog.i(TAG, "setCountryCode: " + country.toLowerCase());
      countryCode = country.toLowerCase();
    }
  }
}
