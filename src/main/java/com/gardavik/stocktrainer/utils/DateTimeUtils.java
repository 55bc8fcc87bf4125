package com.gardavik.stocktrainer.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The Class DateTimeUtils.
 */
public class DateTimeUtils {

    /**
     * Gets the current date.
     *
     * @return the current date
     */
    public static String getCurrentDate() {
        Date currentDate = new Date();
        // Locale.US keeps ASCII digits whatever the device locale. The date is taken in the
        // device's default time zone.
        return new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(currentDate);
    }

    /**
     * Gets the current date short.
     *
     * @return the current date short
     */
    public static String getCurrentDateShort() {
        Date currentDate = new Date();
        return new SimpleDateFormat("MM-dd-yy", Locale.US).format(currentDate);
    }

    /**
     * Gets the current date mysql format.
     *
     * @return the current date mysql format
     */
    public static String getCurrentDateMySqlFormat() {
        Date currentDate = new Date();
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(currentDate);
    }

    /**
     * Gets the current date with seconds mysql format.
     *
     * @return the current date with seconds mysql format
     */
    public static String getCurrentDateWithSecondsMySqlFormat() {
        Date currentDate = new Date();
        // Two-digit year and 24-hour clock, always 12 characters.
        return new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(currentDate);
    }

    /**
     * Gets the current GMT date mysql format.
     *
     * @return the current GMT date mysql format
     */
    public static String getCurrentGmtDateMySqlFormat() {
        // Unlike getCurrentDateMySqlFormat, this formats in GMT, so near midnight the two can
        // differ by a day.
        Date gmtDate = new java.util.Date();
        SimpleDateFormat sdfAmerica = new SimpleDateFormat("yyyyMMdd", Locale.US);
        TimeZone tzInAmerica = TimeZone.getTimeZone("GMT");
        sdfAmerica.setTimeZone(tzInAmerica);
        return sdfAmerica.format(gmtDate);
    }

    /**
     * Gets the current timestamp.
     *
     * @return the timestamp
     */
    public static Timestamp getTimestamp() {
        java.util.Date date = new java.util.Date();
        // Millisecond precision from the system clock.
        return new Timestamp(date.getTime());
    }

    /**
     * Gets the formatted date from time stamp.
     *
     * @param timeStamp the time stamp
     * @return the formatted date from time stamp
     */
    public static String getFormattedDateFromTimeStamp(long timeStamp) {
        try {
            // timeStamp is milliseconds since the epoch. A formatting failure returns an empty
            // string.
            Date netDate = (new Date(timeStamp));
            return new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(netDate);
        } catch (Exception e) {
            return "";
        }
    }
}
