/*
 * Lists the money source strings accepted for new records; at present the set holds only the
 * rewarded-video type. The check is an exact, case-sensitive set lookup, and null or empty input
 * is rejected first.
 */
package com.gardavik.stocktrainer.dbhelper;

import com.google.common.base.Strings;

import java.util.HashSet;
import java.util.Set;

public class MoreMoneyTypeStrings {

    public static final String MORE_MONEY_TYPE_REWARDED_VIDEO = "RewardedVideo";

    public static Set<String> validMoneyTypeStrings = new HashSet<>();

    /*
     * Use a static block to initialize keys.
     */
    static {
        validMoneyTypeStrings.add(MORE_MONEY_TYPE_REWARDED_VIDEO);
    }

    public static boolean isValidMoneyTypeString(String type) {
        if(Strings.isNullOrEmpty(type)) {
            return false;
        }
        return validMoneyTypeStrings.contains(type);
    }
}
