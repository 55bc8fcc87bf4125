package com.cylarex.materialdesignlibrary.listeners;

/**
 * Receives the text of a search submitted from the toolbar search field.
 */
public interface OnSearchListener {

    /**
     * @param query Text in the search field when the search was submitted
     */
    void onSearched(String query);
}
