package com.cylarex.materialdesignlibrary.listeners;

/**
 * Receives a click on an option of the account menu in the navigation drawer.
 */
public interface OnAccountOptionClickListener {

    /**
     * @param title Title of the clicked option
     * @param option Position of the option among the shown (titled) options, counting from 0
     */
    void onAccountOptionClicked(String title, int option);
}
