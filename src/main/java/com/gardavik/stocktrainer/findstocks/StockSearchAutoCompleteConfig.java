/*
 * Shared constants for debouncing toolbar search text: the message code, the delay in milliseconds
 * and the minimum query length.
 */
package com.gardavik.stocktrainer.findstocks;

public final class StockSearchAutoCompleteConfig {

    //Autocomplete delay settings
    public static final int MESSAGE_SEARCH_TEXT_CHANGED = 100;
    public static final int AUTOCOMPLETE_DELAY = 350;
    public static final int MINIMUM_SEARCH_LENGTH = 3;

}
