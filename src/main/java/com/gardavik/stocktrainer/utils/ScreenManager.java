/*
 * Reads the default display's metrics from an activity once and derives density, pixel, dp and
 * inch sizes from that snapshot. The two inch getters return squared sides, so getScreenSizeInches
 * can take the square root of their sum as the diagonal.
 */
package com.gardavik.stocktrainer.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenManager {
	public DisplayMetrics displayMetrics = null;
	
	public ScreenManager (Activity activity) {
		displayMetrics = new DisplayMetrics ();
		// Metrics are captured only here, so this instance does not follow later rotation or
		// display changes.
		activity.getWindowManager ().getDefaultDisplay ().getMetrics (displayMetrics);
	}
	
	/**
	 * Returns the display density
	 * 
	 * 0.75 - ldpi
	 * 1.0 - mdpi
	 * 1.5 - hdpi
	 * 
	 * @return Returns the calculated density
	 */
	public float getScreenDensity () {
		return (displayMetrics.density);
	}

	/**
	 * Returns the height of the screen in DP units
	 * 
	 * @return Returns the height of the screen in DP
	 */
	public int getScreenHeightInDp () {
		// Pixels divided by density give dp: 1920 px at density 3.0 is 640 dp, and the cast
		// truncates any fraction.
		return ((int) (getScreenHeightPixels () / getScreenDensity ()));
	}
	
	/**
	 * Returns the square of the height of the screen in inches
	 * 
	 * @return Returns the squared height of the screen in inches
	 */
	public double getScreenHeightInches () {
		// heightPixels is an int and ydpi a float, so the division is done in floating point
		// before squaring.
		return (Math.pow ((displayMetrics.heightPixels / 
				displayMetrics.ydpi), 2));
	}
	
	/**
	 * Returns the height of the screen in pixels
	 * 
	 * @return Returns the height of the screen in pixels
	 */
	public int getScreenHeightPixels () {
		return (displayMetrics.heightPixels);
	}
	
	/**
	 * Returns the size of the screen in inches
	 * 
	 * @return Returns the size of the screen in inches
	 */
	public double getScreenSizeInches () {
		// Pythagoras on the squared sides: 1080x1920 px at 480 dpi gives 2.25² + 4² = 21.0625, a
		// diagonal of about 4.59 inches. xdpi and ydpi are used separately for the two sides.
		return (Math.sqrt (getScreenWidthInches () + getScreenHeightInches ()));
	}
	
	/**
	 * Returns the width of the screen in DP units
	 * 
	 * @return Returns the width of the screen in DP
	 */
	public int getScreenWidthInDp () {
		// Same truncating division as the height, using the width in pixels.
		return ((int) (getScreenWidthPixels () / getScreenDensity ()));
	}
	
	/**
	 * Returns the square of the width of the screen in inches
	 * 
	 * @return Returns the squared width of the screen in inches
	 */
	public double getScreenWidthInches () {
		return (Math.pow ((displayMetrics.widthPixels / 
				displayMetrics.xdpi), 2));
	}
	
	/**
	 * Returns the width of the screen in pixels
	 * 
	 * @return Returns the width of the screen in pixels
	 */
	public int getScreenWidthPixels () {
		return (displayMetrics.widthPixels);
	}
}
