/*
 * Decides whether an exchange counts as open, using plain strings for the current time, weekday
 * and date plus an ExchangeConfiguration's open and close times and holiday list. isMarketOpen
 * runs the checks in order (weekend day, trading hours, then holidays) and stops at the first one
 * that says closed. Missing input and exceptions are read as open, so false comes back only from a
 * definite closed finding.
 */
package com.gardavik.stocktrainer.utils;

public class MarketOpenChecker {
    public static boolean isMarketOpen(ExchangeConfiguration exchangeConfiguration, String sCurrentTime,
                                       String sDay, String sDate) {
        boolean bReturnVal = true;
        boolean bOpen = true;

        // Missing input is treated as open
        if (exchangeConfiguration == null || sCurrentTime == null) {
            return bReturnVal;
        }

        // Any exception from the checks, such as a non-numeric time, is swallowed, and bReturnVal
        // stays true.
        try {
            if (sCurrentTime.isEmpty() || sDay == null || sDay.isEmpty()) {
                return bReturnVal;
            }

            bOpen = isOpenByVirtueOfDay(sDay);
            if (!bOpen) {
                return false;
            }

            bOpen = isOpenByVirtueOfTime(exchangeConfiguration, sCurrentTime);
            if (!bOpen) {
                return false;
            }

            // A null date matches no holiday, so the holiday check then passes.
            bOpen = isOpenByVirtueOfExchangeHolidays(exchangeConfiguration, sDate);

            bReturnVal = bOpen;
        }
        catch (Exception e) {
        }

        return bReturnVal;
    }

    /**
     * Only Saturday and Sunday, in full or three-letter form and in any case, count as closed.
     * Every other string, including unrecognised ones, is open.
     */
    public static boolean isOpenByVirtueOfDay(String sDay) throws Exception {
        boolean bOpen = true;

        try {
            if (sDay != null && !sDay.isEmpty()) {
                if (sDay.equalsIgnoreCase("saturday") || sDay.equalsIgnoreCase("sunday") ||
                        sDay.equalsIgnoreCase("sat") || sDay.equalsIgnoreCase("sun")) {
                    bOpen = false;
                }
            }
        }
        catch(Exception e) {
            throw e;
        }

        return bOpen;
    }

    /**
     * Holidays are compared to current_date as whole strings ignoring case, so both must use the
     * same date format.
     */
    public static boolean isOpenByVirtueOfExchangeHolidays(ExchangeConfiguration exchangeConfiguration, String current_date) {
        boolean bOpen = true;

        try {
            if (exchangeConfiguration == null || exchangeConfiguration.getExchangeHolidays() == null || exchangeConfiguration.getExchangeHolidays().isEmpty()) {
                // OK as well, just a precaution!
            } else {
                for (String holiday : exchangeConfiguration.getExchangeHolidays()) {
                    if (holiday != null && !holiday.isEmpty() && holiday.equalsIgnoreCase(current_date)) {
                        bOpen = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bOpen;
    }

    /**
     * Open when the parsed time lies between the open and close times, inclusive at both ends. For
     * example, "09:30" becomes 930, which is open if the configuration gives 930 to 1600. An empty
     * time parses to -1 and counts as closed.
     */
    public static boolean isOpenByVirtueOfTime(ExchangeConfiguration exchangeConfiguration, String sLocalTime) throws Exception {
        boolean bOpen = false;
        int iLocalTime = 0;
        int iOpenTime = 0;
        int iCloseTime = 0;

        if (exchangeConfiguration != null && sLocalTime != null) {
            try {
                iLocalTime = stringTimeToIntTime(sLocalTime);
                if (iLocalTime != -1) {
                    iOpenTime = exchangeConfiguration.getOpenTime();
                    iCloseTime = exchangeConfiguration.getCloseTime();

                    if (iLocalTime >= iOpenTime && iLocalTime <= iCloseTime) {
                        bOpen = true;
                    }
                }
            }
            catch (Exception e) {

                throw e;
            }
        }

        return bOpen;
    }

    /**
     * Removes every colon and up to two leading zeros before parsing, so "09:30" gives 930 and
     * "00:15" gives 15. Null or empty input returns -1, and non-numeric text throws
     * NumberFormatException.
     */
    public static int stringTimeToIntTime(String sTime) throws Exception {
        int iTime = -1;

        try {
            if (sTime != null && !sTime.isEmpty()) {
                String sTime2 = sTime.trim();
                if (sTime2.contains(":")) {
                    sTime2 = sTime2.replace(":", "");
                }
                if (sTime2.startsWith("00")) {
                    sTime2 = sTime2.substring(2);
                } else if (sTime2.startsWith("0")) {
                    sTime2 = sTime2.substring(1);
                }

                iTime = Integer.parseInt(sTime2);
            }
        }
        catch (Exception e) {
            throw e;
        }

        return iTime;
    }
}
