/*
 * Callback that receives the password entered in a new-password dialog.
 */
package com.gardavik.stocktrainer.interfaces;

public interface INewPasswordDialogReceiver {
    void onNewPassword(String password);
}
