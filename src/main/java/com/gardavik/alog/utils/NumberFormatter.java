/*
 * Static helpers that turn prices, large amounts, counts and byte sizes into display strings. The
 * decimal formatters build their DecimalFormat through getEnglishDecimalFormat, so the decimal
 * point is a dot on any device, and most of them pad the integer zero that the "#" pattern drops.
 * adjustForPennyStocks picks three or two decimals from the shape of the input text.
 * truncateNumber rounds, scales through calculateFraction, reformats to two decimals and appends
 * M, B or T. Several methods catch their own exceptions and return the input or null instead of
 * throwing.
 */
package com.gardavik.alog.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class NumberFormatter {

    /**
     * A leading minus is stripped, the magnitude is formatted and the sign is put back. Null
     * throws inside the first try, is caught and comes back as null; an empty string is returned
     * as is.
     */
    public static String adjustForPennyStocks(String number) {
        boolean isNegative = false;
        try {
            if (number.contains("-") && number.charAt(0) == '-') {
                isNegative = true;
                number = number.substring(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (number != null && number.length() > 0) {
            if (number.charAt(0) == '.') {
                number = '0' + number;
            }

            // Three decimals are used only for text that starts with zero and has at least three
            // characters after "0.". So "0.0512" gives "0.051", while "0.05" (length 4) and "12.3"
            // take two decimals as "0.05" and "12.30".
            if (number.contains("0.") && number.length() >= 5 && number.charAt(0) == '0') {
                try {
                    double price = Double.parseDouble(number);
                    String formatted = doubleToThreeDecimalString(price);
                    // The "#.000" pattern drops the integer zero, so ".051" gets it back here.
                    if (formatted.charAt(0) == '.') {
                        formatted = '0' + formatted;
                    }
                    number = formatted;
                } catch (Exception e) {
                    // If parsing fails, the string overload gets the same text and, failing too,
                    // returns it unchanged.
                    number = doubleToTwoDecimalString(number);
                    e.printStackTrace();
                }

            } else {
                number = doubleToTwoDecimalString(number);
            }
        }

        if (isNegative) {
            return "-" + number;
        } else {
            return number;
        }
    }

    /**
     * String.valueOf can give scientific notation such as "1.0E-4", which starts with "1" and so
     * takes the two-decimal path, giving "0.00".
     */
    public static String adjustForPennyStocks(double price) {
        return NumberFormatter.adjustForPennyStocks(String.valueOf(price));
    }

    /**
     * Scales long number into a one decimal place fraction.
     *
     * @param value A number to scale.
     * @param scale A power of ten between millions and trillions.
     * @return A number scaled down by the specified scale e.g. 1000000
     */
    public static float calculateFraction(long value, long scale) {
        // Have at least one decimal place by scaling up original number by 10.
        value = value * 10L;
        // Adding half the scale before the integer division rounds half up to the nearest tenth.
        // For example, 789,123,000,000 at scale 1,000,000,000 becomes 7,891,230,000,000 +
        // 500,000,000, which divides down to 7891, or about 789.1 after the final multiply.
        long divisor = scale / 2L;
        value = value + divisor; // rounding
        value = value / scale;
        return (float) value * 0.1F;
    }

    /**
     * Formats a double value to 3 decimal places
     *
     * @param value a decimal value to format
     * @return the formatted value String (3 decimal places)
     */
    public static String doubleToThreeDecimalString(double value) {
        String formatted = null;
        try {

            DecimalFormat decimalFormat = getEnglishDecimalFormat("#.000");
            formatted = decimalFormat.format(value);
            // Only an exact zero is replaced, and with two decimals. Other values below one keep
            // the bare dot, so 0.5 gives ".500", and a format failure returns null.
            if (formatted != null && formatted.equalsIgnoreCase(".000")) {
                formatted = "0.00";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted;
    }

    /**
     * Formats a number to 3 decimal places
     *
     * @param value a decimal value to format
     * @return the formatted number (3 decimal places)
     */
    public static double doubleToThreeDecimals(double value) {
        // Rounds through a string round trip: 2.34567 prints as "2.346" and parses back as 2.346.
        // If any step throws, the unrounded input is returned.
        Double formatted = 0.0000;
        try {
            DecimalFormat decimalFormat = getEnglishDecimalFormat("#.000");
            String strFormatted = decimalFormat.format(value);
            if (strFormatted != null && strFormatted.equalsIgnoreCase(".000")) {
                strFormatted = "0.00";
            }

            if (strFormatted.indexOf('.') == 0) { // 0.xx
                strFormatted = "0" + strFormatted;
            }

            formatted = Double.valueOf(strFormatted);
        } catch (Exception e) {
            e.printStackTrace();
            formatted = value;
        }
        return formatted;
    }

    /**
     * Formats a double value to 2 decimal places
     *
     * @param value a decimal value to format
     * @return the formatted value String (2 decimal places)
     */
    public static String doubleToTwoDecimalString(double value) {
        String formatted = null;
        try {

            DecimalFormat decimalFormat = getEnglishDecimalFormat("#.00");
            formatted = decimalFormat.format(value);
            if (formatted != null && formatted.equalsIgnoreCase(".00")) {
                formatted = "0.00";
            }

            // Under "#.00", 0.25 prints as ".25" and becomes "0.25". For -0.25 the output "-.25"
            // has its minus swapped for a zero and put back in front, giving "-0.25".
            if (formatted.indexOf('.') == 0) {
                formatted = "0" + formatted;
            } else if (formatted.indexOf('-') == 0 && formatted.indexOf('.') == 1) {
                formatted = formatted.replace('-', '0');
                formatted = "-" + formatted;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatted;
    }

    /**
     * Formats a number to 2 decimal places
     *
     * @param value a decimal value to format
     * @return the formatted number (2 decimal places)
     */
    public static double doubleToTwoDecimals(double value) {
        Double formatted = 0.0000;
        try {
            DecimalFormat decimalFormat = getEnglishDecimalFormat("#.00");
            String strFormatted = decimalFormat.format(value);
            if (strFormatted != null && strFormatted.equalsIgnoreCase(".00")) {
                strFormatted = "0.00";
            }

            if (strFormatted.indexOf('.') == 0) { // 0.xx
                strFormatted = "0" + strFormatted;
            }


            formatted = Double.valueOf(strFormatted);
        } catch (Exception e) {
            e.printStackTrace();
            formatted = value;
        }
        return formatted;
    }

    /**
     * Shortens digit text by length alone, keeping the next two digits without rounding. So
     * "1234567890123" gives "1.23 T" and "9876543210" gives "9.87 B". Every character counts
     * toward the length, so a sign shifts the cut. Text with a dot is returned as is, and null
     * gives "".
     */
    public static String formatLongNumber(String input) {
        String picked = input;
        try {
            if (picked == null) {
                return "";
            }
            if (picked.indexOf(".") >= 0) {
                return picked;
            }
            if (picked.length() > 12) {
                String trillions = picked.substring(0, picked.length() - 12);
                String remainder = picked.substring(trillions.length(), trillions.length() + 2);
                picked = trillions + "." + remainder + " " + "T";
            } else if (picked.length() > 9) {
                String billions = picked.substring(0, picked.length() - 9);
                String remainder = picked.substring(billions.length(), billions.length() + 2);
                picked = billions + "." + remainder + " " + "B";
            } else if (picked.length() > 6) {
                String millions = picked.substring(0, picked.length() - 6);
                String remainder = picked.substring(millions.length(), millions.length() + 2);
                picked = millions + "." + remainder + " " + "M";
            } else if (!picked.contains(",") && picked.length() > 3) {
                Matcher matcher = Pattern.compile("\\d+").matcher(picked);
                NumberFormat nf = NumberFormat.getInstance();
                StringBuffer sb = new StringBuffer();
                while (matcher.find()) {
                    matcher.appendReplacement(sb, nf.format(Double.parseDouble(matcher.group())));
                }
                String result = sb.toString();
                if (result != null && !TextUtils.isEmpty(result.trim())) {
                    picked = result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return picked;
    }

    /**
     * English symbols keep "." as the decimal separator whatever the device locale; a new instance
     * is built on each call.
     */
    public static DecimalFormat getEnglishDecimalFormat(String pattern) {
        DecimalFormatSymbols ds = new DecimalFormatSymbols(Locale.ENGLISH);
        return new DecimalFormat(pattern, ds);
    }

    /**
     * The exponent is the whole number of unit powers: 1,500,000 with si gives exp 2 and "1.5 MB",
     * while 1,048,576 without si gives "1.0 MiB". Counts below one unit, negatives included, print
     * as plain bytes.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        // String.format uses the default locale, so the separator here may be a comma, unlike in
        // the DecimalFormat-based methods.
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Cuts to two digits after the dot without rounding: "3.14159" gives "3.14". Both "3.1" and
     * ".123" (dot at index 0) come back unchanged.
     */
    public static String reduceDecimals(String number) {

        if (number == null) {
            return "";
        }

        int decimalStart = number.indexOf(".");
        if (decimalStart > 0) {
            String trimmed = number.substring(0, decimalStart + 1);
            int decimalCount = number.length() - decimalStart;

            if (decimalCount > 3) {
                number = trimmed + number.substring(decimalStart + 1, decimalStart + 3);
            }
        }
        return number;
    }

    /**
     * Text that does not parse as a double is returned untouched; numeric text is cut at its dot,
     * so "12.99" gives "12".
     */
    public static String removeDecimals(String number) {

        if (number == null) {
            return "";
        }

        try {
            Double.parseDouble(number);
        } catch (Exception e) {
            return number;
        }

        int decimalStart = number.indexOf(".");
        if (decimalStart > 0) {
            number = number.substring(0, decimalStart);
        }

        return number;
    }

    /**
     * Truncates large value to a short form with an M, B or T suffix e.g. 789,123,000,000 to 789.10B.
     *
     * @param value An amount of dollars.
     * @return A short String e.g. 999.90M, 369.40B.
     */
    public static String truncateNumber(double value) {
        // 369,400,000,000 falls in the B range and scales to about 369.4F. The two-decimal
        // formatter turns that float's longer printed form back into "369.40".
        long valueTruncated = Math.round(value);

        if ((valueTruncated >= 1000000) && (valueTruncated < 1000000000)) {
            return doubleToTwoDecimalString(Double.toString(calculateFraction(valueTruncated, 1000000))) + "M";
        } else if ((valueTruncated >= 1000000000) && (valueTruncated < 1000000000000l)) {
            return doubleToTwoDecimalString(Double.toString(calculateFraction(valueTruncated, 1000000000))) + "B";
        } else if (valueTruncated >= 1000000000000l) {
            return doubleToTwoDecimalString(Double.toString(calculateFraction(valueTruncated, 1000000000000l))) + "T";
        } else {
            // Amounts under a million, and all negatives, print as a plain double such as
            // "5000.0".
            return Double.toString(valueTruncated);
        }
    }

    /**
     * 1,500 gives "1.5 k", with a space before the suffix; below 1,000 the count is returned as
     * is.
     */
    public static String withSuffix(long count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f %c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    /**
     * Counts from 1,000 to 999,999 stay unsuffixed here; 2,500,000 gives "2.5 M".
     */
    public static String withSuffixLong(long count) {
        if (count < 1000000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f %c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }


    /**
     * Unlike the double overload, text that fails to parse comes back unchanged rather than null,
     * and -0.5 becomes "-0.50".
     */
    public static String doubleToTwoDecimalString(String value) {

        String formatted = null;
        try {

            DecimalFormat decimalFormat = getEnglishDecimalFormat("#.00");
            double number = Double.parseDouble(value);
            formatted = decimalFormat.format(number);
            if (formatted != null && formatted.equalsIgnoreCase(".00")) {
                formatted = "0.00";
            }

            if (formatted.indexOf('.') == 0) { // 0.xx
                formatted = "0" + formatted;
            } else if (formatted.startsWith("-.")) {
                formatted = "-0" + formatted.substring(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            formatted = value;
        }
        return formatted;
    }

}
