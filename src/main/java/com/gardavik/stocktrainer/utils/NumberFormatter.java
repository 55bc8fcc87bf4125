/*
 * Formats prices, percentages, large counts and byte sizes as strings. The two- and three-decimal
 * helpers build their formatter through getEnglishDecimalFormat, and adjustForPennyStocks,
 * getPercentChange and truncateNumber go through those helpers. Several methods catch errors,
 * print them, and return the input or null instead of throwing.
 */
package com.gardavik.stocktrainer.utils;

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
	 * Only a leading minus is stripped, and it is put back at the end. A string that starts with
	 * '0', holds "0." and has at least five characters gets three decimals, and any other string
	 * gets two: "-0.1234" becomes "-0.123" and "12.3" becomes "12.30". A null input fails inside
	 * the try and comes back as null.
	 */
	public static String adjustForPennyStocks(String os) {
		String s = os;

		boolean negative = false;
		try {
			if (s.contains("-")) {
				if (s.charAt(0) == '-') {
					negative = true;
					s = s.substring(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (s != null && s.length() > 0) {

			if (s.charAt(0) == '.') {
				s = "0" + s;
			}

			if (s.contains("0.") && s.length() >= 5 && s.charAt(0) == '0') {
				double d;
				try {
					d = Double.parseDouble(s);
					String r = doubleToThreeDecimalString(d);
					// The #.000 pattern drops the integer zero, so it is restored here.
					if (r.charAt(0) == '.') {
						r = "0" + r;
					}
					s = r;
				} catch (Exception e) {
					s = doubleToTwoDecimalString(s);
					e.printStackTrace();
				}
			} else {
				s = doubleToTwoDecimalString(s);
			}

		}

		if (negative) {
			s = "-" + s;
		}

		return s;
	}

	public static String adjustForPennyStocks(double d) {
		return adjustForPennyStocks(String.valueOf(d));
	}

	public static float calculateFraction(long value, long fraction) {
		// Integer division rounds to the nearest tenth of a unit, and value times ten must fit in
		// a long: for 2,345,678 and 1,000,000, (23,456,780 + 500,000) / 1,000,000 = 23, which
		// times .1f gives 2.3.
		return ((value * 10) + (fraction / 2)) / fraction * .1f;
	}

	public static String doubleToThreeDecimalString(double d) {
		String r = null;
		try {
			DecimalFormat df = getEnglishDecimalFormat("#.000");
			r = df.format(d);
			if (r.equalsIgnoreCase(".000")) {
				r = "0.00";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}

	public static String doubleToTwoDecimalString(String texs) {
		try {
			DecimalFormat df = getEnglishDecimalFormat("#.00");
			double d = Double.parseDouble(texs);
			String r = df.format(d);
			if (r.equalsIgnoreCase(".00")) {
				r = "0.00";
			}
			// Add the missing leading zero, also behind a minus sign
			if ((r.indexOf('.')) == 0) {
				r = "0" + r;
			} else if ((r.indexOf('-')) == 0 && (r.indexOf('.')) == 1) {
				r = "-" + r.replace('-', '0');
			}
			return r;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is reached only after an exception, so text that cannot be parsed comes back as
		// given.
		return texs;
	}

	public static String doubleToTwoDecimalString(double d) {
		String r = null;
		try {
			DecimalFormat df = getEnglishDecimalFormat("#.00");
			r = df.format(d);
			if (r.equalsIgnoreCase(".00")) {
				r = "0.00";
			}
			if ((r.indexOf('.')) == 0) {
				r = "0" + r;
			} else if ((r.indexOf('-')) == 0) {
				if ((r.indexOf('.')) == 1) {
					r = "-" + r.replace('-', '0');
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	public static String formatLongNumber(String str) {
		try {
			if (str == null) {
				return "";
			}
			// The digit count picks the unit, and the two digits after the leading group are cut,
			// not rounded: 1234567890123 gives 1.23 T and 2500000 gives 2.50 M.
			if (str.indexOf(".") >= 0) {
				return str;
			}
			if (str.length() > 12) {
				String left = str.substring(0, str.length() - 12);
				String r = str.substring(left.length(), left.length() + 2);
				str = left + "." + r + " T";
			} else if (str.length() > 9) {
				String left = str.substring(0, str.length() - 9);
				String r = str.substring(left.length(), left.length() + 2);
				str = left + "." + r + " B";
			} else if (str.length() > 6) {
				String left = str.substring(0, str.length() - 6);
				String r = str.substring(left.length(), left.length() + 2);
				str = left + "." + r + " M";
			} else if (!str.contains(",") && str.length() > 3) {
				Pattern pt = Pattern.compile("\\d+");
				Matcher m = pt.matcher(str);
				NumberFormat nf = NumberFormat.getInstance();
				StringBuffer sb = new StringBuffer();
				while (m.find()) {
					m.appendReplacement(sb, nf.format(Double.parseDouble(m.group())));
				}
				String out = sb.toString();
				if (out != null && !TextUtils.isEmpty(out.trim())) {
					str = out;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static DecimalFormat getEnglishDecimalFormat(String decimalFormat) {
		// English symbols keep '.' as the decimal separator whatever the device locale.
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
		return new DecimalFormat(decimalFormat, decimalFormatSymbols);
	}

	public static String getPercentChange(double newValue, double oldValue) {
		return doubleToTwoDecimalString(((newValue - oldValue) / oldValue) * 100);
	}

	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		// exp is the whole power of unit at or below bytes and picks the prefix letter: 1536 with
		// si false gives exp 1 and 1.5 KiB.
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	public static String reduceDecimals(String s) {
		if (s == null) {
			return "";
		}
		final int decimalPoint = s.indexOf(".");
		// At most two digits are kept after the first '.', by truncation, so 3.14159 becomes 3.14,
		// and a string starting with '.' is left as is.
		if (decimalPoint > 0) {
			String l = s.substring(0, decimalPoint + 1);
			if ((s.length() - decimalPoint) > 3) {
				String r = s.substring(decimalPoint + 1, decimalPoint + 3);
				s = l + r;
			}
		}
		return s;
	}

	public static String removeDecimals(String s) {
		if (s == null) {
			return "";
		}
		try {
			// Only text that parses as a double is cut, and the fraction is dropped without
			// rounding, so 12.9 becomes 12.
			Double.parseDouble(s);
		} catch (Exception e) {
			return s;
		}
		final int decimalPoint = s.indexOf(".");
		if (decimalPoint > 0) {
			s = s.substring(0, decimalPoint);
		}
		return s;
	}

	public static String truncateNumber(double floatNumber) {
		long million = 1000000L;
		long billion = 1000000000L;
		long trillion = 1000000000000L;
		String abbreviatedValue;
		// Below a million, negatives included, Double.toString appends .0, so 999 gives 999.0.
		long number = Math.round(floatNumber);
		if (number >= million && number < billion) {
			float fraction = calculateFraction(number, million);
			// 2,345,678 gives 2.3f, whose widened string 2.299999952316284 formats back to 2.30,
			// so the result is 2.30M.
			abbreviatedValue = doubleToTwoDecimalString(Double.toString(fraction)) + "M";
		} else if (number >= billion && number < trillion) {
			float fraction = calculateFraction(number, billion);
			abbreviatedValue = doubleToTwoDecimalString(Double.toString(fraction)) + "B";
		} else if (number >= trillion) {
			float fraction = calculateFraction(number, trillion);
			abbreviatedValue = doubleToTwoDecimalString(Double.toString(fraction)) + "T";
		} else {
			abbreviatedValue = Double.toString(number);
		}
		return abbreviatedValue;
	}

	public static String withSuffix(long count) {
		if (count < 1000)
			return "" + count;
		// 1500 gives exp 1 and 1.5 k, with the decimal separator from the default locale.
		int exp = (int) (Math.log(count) / Math.log(1000));
		return String.format("%.1f %c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
	}

	public static String withSuffixLong(long count) {
		// Counts under a million stay plain, so 1500 stays 1500 and 2,500,000 gives 2.5 M.
		if (count < 1000000)
			return "" + count;
		int exp = (int) (Math.log(count) / Math.log(1000));
		return String.format("%.1f %c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
	}
}
