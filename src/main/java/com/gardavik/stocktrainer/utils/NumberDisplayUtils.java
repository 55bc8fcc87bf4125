/*
 * Turns numbers into display text: two-decimal strings, a signed variant, a K/M/B/T abbreviation
 * and a BigDecimal cut toward zero, with no shared state.
 */
package com.gardavik.stocktrainer.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class NumberDisplayUtils {
	public static String doubleDisplay(double d) {
		return doubleDisplay(d, 2);
	}

	public static String doubleDisplay(double d, int maxFractionDigits) {
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setMinimumFractionDigits(2);
		// Shows at least two decimals and up to the larger of two and maxFractionDigits, with
		// separators from the default locale.
		decimalFormat.setMaximumFractionDigits(Math.max(2, maxFractionDigits));
		return String.format(Locale.US, "%s", decimalFormat.format(d));
	}

	public static String doubleWithSignDisplay(double d) {
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setMinimumFractionDigits(2);
		decimalFormat.setMaximumFractionDigits(4);
		// Zero counts as positive, so 0 shows as +0.00.
		decimalFormat.setPositivePrefix("+");
		return decimalFormat.format(d);
	}

	public static String prettyFormat(long value) {
		if (value <= 1000)
			return value + "";

		// Thresholds are strict, so exactly 1,000,000 becomes 1000.00K, while 2,500,000 gives
		// 2.50M.
		if (value > 1000000000000L)
			return String.format(Locale.US, "%.2fT", ((float) value) / (1000000000000f));
		else if (value > 1000000000)
			return String.format(Locale.US, "%.2fB", ((float) value) / (1000000000f));
		else if (value > 1000000)
			return String.format(Locale.US, "%.2fM", ((float) value) / (1000000f));
		else if (value <= 1000)
			return value + "";
		else
			return String.format(Locale.US, "%.2fK", ((float) value) / (1000f));
	}

	/**
	 * Floor for positives and ceiling otherwise both move toward zero: with 2 decimals, 2.789
	 * gives 2.78 and -2.789 gives -2.78.
	 */
	public static BigDecimal truncateDecimal(double x, int numberofDecimals) {
		if (x > 0) {
			return new BigDecimal(String.valueOf(x)).setScale(numberofDecimals, BigDecimal.ROUND_FLOOR);
		} else {
			return new BigDecimal(String.valueOf(x)).setScale(numberofDecimals, BigDecimal.ROUND_CEILING);
		}
	}
}
