package com.cylarex.materialdesignlibrary.listeners;

/**
 * Receives every change of the text in the toolbar search field, with the same arguments as
 * TextWatcher.onTextChanged.
 */
public interface OnSearchTextChangeListener {

    /**
     * @param text Text now in the field
     * @param start Start of the changed part
     * @param before Length of the replaced text
     * @param count Length of the new text
     */
    void onSearchTextChanged(CharSequence text, int start, int before, int count);
}
