package com.gardavik.alog.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Settings live in public fields and setters. toFormatted lays out a double from them, and
 * asNumber/parse read such text back.
 */
public class NumberFormat {

    // ---------------------------
    // CONSTANTS
    // ---------------------------
    public static final int ARBITRARY_PRECISION = -1;

    public static final char DASH = '-';
    public static final String COMMA = ",";
    public static final String PERIOD = ".";
    public static final char LEFT_PAREN = '(';
    public static final char RIGHT_PAREN = ')';

    public static final int CUR_POS_LEFT_OUTSIDE = 0;
    public static final int CUR_POS_LEFT_INSIDE = 1;
    public static final int CUR_POS_RIGHT_INSIDE = 2;
    public static final int CUR_POS_RIGHT_OUTSIDE = 3;

    public static final int NEG_LEFT_DASH = 0;
    public static final int NEG_RIGHT_DASH = 1;
    public static final int NEG_PARENTHESIS = 2;

    public static final String THOUSAND = "k";
    public static final String MILLION = "m";
    public static final String BILLION = "b";

    /**
     * Only parsing uses this separator. Output uses decimalSeparator below.
     */
    public String inputDecimalSeparator = PERIOD;

    // -----------------------
    // VARIABLES
    // -----------------------
    public boolean showGrouping = true;
    public String groupingSeparator = COMMA;
    public String decimalSeparator = PERIOD;
    public boolean showCurrencySymbol = false;
    public String currencySymbol = "$";
    public int currencySymbolPosition = CUR_POS_LEFT_OUTSIDE;
    public int negativeFormat = NEG_LEFT_DASH;
    public boolean isNegativeRed = false;

    public int decimalPrecision = 0;
    public boolean useFixedPrecision = false;
    public boolean truncate = false;
    public boolean isPercentage = false;

    // -----------------------
    // METHODS
    // -----------------------

    /**
     * Creates a NumberFormat.<br>
     * The default decimal separator in the input String is a period (".")
     *
     * */
    public NumberFormat() {

    }

    public static NumberFormat getCurrencyInstance() {
        return getCurrencyInstance("$", true);

    }

    // symbol refers to the currency symbol, for example $.
    // periodDecimal will use a period as the decimal separator if true,
    // comma if false.
    public static NumberFormat getCurrencyInstance(String symbol, boolean periodDecimal) {
        // A comma decimal swaps the grouping to a period, e.g. 1234.5 -> "$1.234,5".
        NumberFormat nf = new NumberFormat();

        // always show the currency symbol
        nf.isCurrency(true);

        // and set the currency symbol
        nf.setCurrencySymbol(symbol);

        // see if it is a period or comma decimal
        if (!periodDecimal) {
            nf.setDecimalSeparator(",");
            nf.setGroupingSeparator(".");
        }

        // we always limit the precision to two.
        nf.setFixedPrecision(2);

        return nf;
    }

    // same as above, with a period as the decimal separator
    public static NumberFormat getCurrencyInstance(String symbol) {
        return getCurrencyInstance(symbol, true);
    }

    public static NumberFormat getInstance() {
        return new NumberFormat();
    }

    public static NumberFormat getIntegerInstance() {
        NumberFormat nf = new NumberFormat();

        nf.setShowGrouping(false);
        nf.setFixedPrecision(0);

        return nf;
    }

    public static NumberFormat getPercentInstance() {
        NumberFormat nf = new NumberFormat();

        nf.isPercentage(true);
        nf.setFixedPrecision(2);
        nf.setShowGrouping(false);

        return nf;
    }

    // Used to convert a String encoding a number into it's value
    // as a double. If the decimal separator is not a period, it should
    // be specified here.
    // Returns 0 if no value could be found.
    public static double asNumber(String value, String decimalSeparator) {
        // value must not be null. Example: "$1,234.50" -> "1234.50" -> 1234.5.
        String copy = value;
        double number = 0;

        boolean isPercentage = false;
        String percentSymbol = "%";
        int pSymbolLoc = copy.indexOf('%');

        // remove the percentage symbol if there is one
        if (pSymbolLoc != -1) {
            copy = copy.replaceAll("\\" + percentSymbol, "");
            isPercentage = true;
        }

        // toLowercase...and replace letters with numbers
        copy = copy.toLowerCase();

        // replace billion, million and thousand
        copy = copy.replaceAll(BILLION, "e9");
        // These expand suffixes as exponents before non-numeric characters are
        // stripped, e.g. "3k" -> "3e3". Run after the strip, the letters would simply vanish.
        copy = copy.replaceAll(MILLION, "e6");
        copy = copy.replaceAll(THOUSAND, "e3");


        // also remove anything that isn't a
        // number, decimal separator, or a positive or negative
        // symbol
        copy = copy.replaceAll("[^\\" + decimalSeparator + "\\d\\-\\+\\(\\)eE]",
                "");

        // if there is a decimal separator, replace it
        int decLoc = copy.indexOf(decimalSeparator);

        // and set it to the period if necessary, dropping any further separators.
        if (decLoc != -1) {
            // Only the first input separator becomes the decimal point, and later ones are
            // dropped. With "," as separator, periods were already stripped, so "1.234,5" parses
            // as 1234.5.
            copy = copy.substring(0, decLoc) + PERIOD
                    + copy.substring(decLoc + decimalSeparator.length()).replaceAll("\\" + decimalSeparator, "");
        }

        // nothing left to parse
        if (copy.length() == 0) {
            // Returns before the percent division, so "%" alone gives 0.
            return 0;
        }

        // Synchronized with the toFormatted, allow parsing for various
        // negative formats.
        if (copy.charAt(copy.length() - 1) == DASH) {
            // Trailing-dash and parenthesised forms are rewritten to a leading dash, so "12-" and
            // "(12)" both become "-12". This runs on the cleaned text, so "$12.00-" works too.
            copy = DASH + copy.substring(0, copy.length() - 1);
        } else if ((copy.charAt(0) == LEFT_PAREN)
                && (copy.charAt(copy.length() - 1) == RIGHT_PAREN)) {
            copy = DASH + copy.substring(1, copy.length() - 1);
        }

        try {
            // Accepts signs and exponents such as "1e3". Overflow to infinity, e.g. "1e999", falls
            // back to 0.
            Double n = new Double(copy);

            // see if we got a valid number back
            if (n.isInfinite() || n.isNaN()) {
                n = new Double(0);
            }

            number = n.doubleValue();

        } catch (NumberFormatException nfee) {
            number = 0;
        }


        // bring the number down to a percentage...
        if (isPercentage) {
            // e.g. "50%" -> 0.5.
            number = number / 100;
        }

        return number;
    }

    /**
     * Expects plain unsigned digits with "." as the decimal point. The integer part is grouped in
     * threes from the right, and the fraction gets decimalSeparator, e.g. "1234567.5" ->
     * "1,234,567.5".
     */
    private String addSeparators(String copy) {
        // we need to accommodate the prevailing decimal separator
        int decimal = copy.indexOf(PERIOD);
        String left;
        String end;

        if (decimal != -1) {
            end =
                    decimalSeparator
                            + copy.substring(decimal + 1, copy.length());
            left = copy.substring(0, decimal);
        } else {
            end = "";
            left = copy;
        }

        int groupCounter;
        int groupSize = 3;
        int length = left.length();
        groupCounter = 0;
        for (int x = length; x > 0; x--) {
            // grab the character..and add to "formatted"
            end = left.charAt(x - 1) + end;
            ++groupCounter;
            // x != 1 keeps a separator from being placed before the first character, so "123"
            // stays "123".
            if ((x != 1) && (groupCounter % groupSize) == 0) {
                end = groupingSeparator + end;
                groupCounter = 0;
            }
        }

        return end;
    }

    /**
     * With truncate the scaled value moves toward zero; otherwise Math.round rounds halves up. At
     * precision 1, -1.27 becomes -1.2 truncated and -1.3 rounded.
     */
    private double getRounded(double number) {
        // scale the number up to the decimal precision
        double decPower = Math.pow(10, decimalPrecision);

        number = number * decPower;

        // round, ceiling, or floor to an int..
        number = truncate ? (number >= 0 ? Math.floor(number) : Math
                .ceil(number)) : Math.round(number);

        // and reset to the same power
        number = number / decPower;

        return number;
    }

    // Returns 0.0 if nothing we could parse
    public static double parseDouble(String s) {
        return parseDouble(s, PERIOD);
    }

    // Parses the number using the given decimal separator, handling
    // the negative formats produced by toFormatted.
    public static double parseDouble(String s, String decimalSeparator) {
        return asNumber(s, decimalSeparator);
    }

    // Formats are written to pick up changes to the input decimal separator
    public String format(String number) {
        return toFormatted(parse(number));
    }

    public void isCurrency(boolean currencyFlag) {
        showCurrencySymbol = currencyFlag;
    }

    // when set, the value is multiplied by 100 and shown with a percent sign
    public void isPercentage(boolean percentage) {
        isPercentage = percentage;
    }

    // functions as in 'parseDouble'
    public double parse(String s) {
        return asNumber(s, inputDecimalSeparator);
    }

    public void setCurrencyPosition(int pos) {
        currencySymbolPosition = pos;
    }

    public void setCurrencySymbol(String sym) {
        currencySymbol = sym;
    }

    public void setDecimalSeparator(String deci) {
        decimalSeparator = deci;
    }

    public void setFixedPrecision(int prec) {
        // ARBITRARY_PRECISION (-1) switches fixed precision off, and any negative precision is
        // stored as 0.
        useFixedPrecision = (prec != ARBITRARY_PRECISION);

        decimalPrecision = (prec < 0) ? 0 : prec;
    }

    public void setGroupingSeparator(String sep) {
        groupingSeparator = sep;
    }

    public void setInputDecimalSeparator(String dec) {
        // null resets the separator to a period.
        inputDecimalSeparator = (dec == null) ? PERIOD : dec;
    }

    public void setNegativeFormat(int format) {
        negativeFormat = format;
    }

    public void setNegativeRed(boolean isRed) {
        isNegativeRed = isRed;
    }

    public void setShowGrouping(boolean group) {
        showGrouping = group;
    }

    public void setTruncate(boolean trunc) {
        truncate = trunc;
    }

    /**
     * Percent values are scaled here, e.g. 0.125 -> "12.50%" with the percent instance.
     */
    public String toFormatted(double value) {

        String begin = "";
        String end = "";
        String prefix = "";
        String suffix = "";
        String copy;

        // if we're dealing with a percentage,
        // scale it by 100
        if (isPercentage) {
            value = value * 100;
        }

        // get the unsigned, plain string from the double; the sign is added below
        double shown = Math.abs(useFixedPrecision ? getRounded(value) : value);
        if (Double.isNaN(shown) || Double.isInfinite(shown)) {
            copy = Double.toString(shown);
        } else {
            BigDecimal plain = BigDecimal.valueOf(shown);
            copy = (useFixedPrecision ? plain.setScale(decimalPrecision, RoundingMode.HALF_UP) : plain).toPlainString();
        }

        // With grouping, addSeparators also swaps in decimalSeparator. Without grouping, this
        // branch does the swap alone.
        if (showGrouping) {
            copy = addSeparators(copy);
        } else {
            // otherwise, substitute the decimal separator (period) with whatever is necessary...
            copy = copy.replaceAll("\\" + PERIOD, decimalSeparator);
        }

        // --------------------------------------------
        // The logic...
        // --------------------------------------------
        // If the number is negative, the negative format decides where the
        // dash or the parentheses go, relative to the currency symbol.
        //
        if (value < 0) {
            switch (negativeFormat) {
                case NEG_LEFT_DASH:
                    prefix = "" + DASH;
                    break;
                case NEG_PARENTHESIS:
                    prefix = "" + LEFT_PAREN;
                    suffix = "" + RIGHT_PAREN;
                    break;
                default: // NEG_RIGHT_DASH:
                    suffix = "" + DASH;
                    break;
            }
        }


        // Inside positions put the symbol between the sign marks and the digits. Outside positions
        // put it beyond them, e.g. "(" + "$" versus "$" + "(".
        switch (currencySymbolPosition) {
            case CUR_POS_LEFT_INSIDE:
                if (value < 0) {
                    switch (negativeFormat) {
                        case NEG_LEFT_DASH:
                        case NEG_PARENTHESIS:
                            begin = prefix;
                            break;
                        default: // NEG_RIGHT_DASH:
                            break;
                    }

                    switch (negativeFormat) {
                        case NEG_PARENTHESIS:
                        case NEG_RIGHT_DASH:
                            end = suffix;
                            break;
                        default: // NEG_LEFT_DASH:
                            break;
                    }
                }

                // add the currency to the front
                if (showCurrencySymbol) {
                    begin += currencySymbol;
                }
                break;

            case CUR_POS_RIGHT_INSIDE:
                if (value < 0) {
                    switch (negativeFormat) {
                        case NEG_LEFT_DASH:
                        case NEG_PARENTHESIS:
                            begin = prefix;
                            break;
                        default: // NEG_RIGHT_DASH:
                            break;
                    }

                    switch (negativeFormat) {
                        case NEG_PARENTHESIS:
                        case NEG_RIGHT_DASH:
                            end = suffix;
                            break;
                        default: // NEG_LEFT_DASH:
                            break;
                    }
                }

                if (showCurrencySymbol) {
                    end = currencySymbol + end;
                }
                break;

            case CUR_POS_LEFT_OUTSIDE:
                // add to the absolutely left position
                if (value < 0) {
                    switch (negativeFormat) {
                        case NEG_LEFT_DASH:
                        case NEG_PARENTHESIS:
                            begin = prefix;
                            break;
                        default:
                            break;
                    }

                    switch (negativeFormat) {
                        case NEG_PARENTHESIS:
                        case NEG_RIGHT_DASH:
                            end = suffix;
                            break;
                        default:
                            break;
                    }
                }

                if (showCurrencySymbol) {
                    begin = currencySymbol + begin;
                }
                break;

            case CUR_POS_RIGHT_OUTSIDE:
                // add to the absolutely right position
                if (value < 0) {

                    switch (negativeFormat) {
                        case NEG_LEFT_DASH:
                        case NEG_PARENTHESIS:
                            begin = prefix;
                            break;
                        default:
                            break;
                    }

                    switch (negativeFormat) {
                        case NEG_PARENTHESIS:
                        case NEG_RIGHT_DASH:
                            end = suffix;
                            break;
                        default:
                            break;
                    }
                }

                if (showCurrencySymbol) {
                    end += currencySymbol;
                }
                break;
            // Any other position value adds neither the symbol nor the sign marks.
            default:
                break;
        }

        // The percent sign always comes last, after any currency symbol or closing mark.
        copy =
                begin + copy + end + (isPercentage ? "%" : "");

        if (isNegativeRed && value < 0) {
            // The result then holds HTML markup and needs a view that renders HTML.
            copy = "<font color='red'>"+ copy +"</font>";
        }

        return copy;
    }

}
