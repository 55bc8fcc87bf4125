/*
 * Callback for dismissed alert dialogs. The enum tags which dialog closed, and the two overloads
 * deliver either the pressed button as an int or a boolean checked state.
 */
package com.gardavik.stocktrainer.interfaces;

public interface IAlertDialogNotificationReceiver {
    enum NOTIFICATION_TYPES {
        NOTIFICATION_LOGOUT,
        NOTIFICATION_RESET_ACCOUNT,
        NOTIFICATION_PASSWORD_VERIFICATION,
        NOTIFICATION_APPLICATION_EXIT,
        NOTIFICATION_ACCOUNT_BLACKLISTED,
        NOTIFICATION_REGISTRATION_SUCCESS,
        NOTIFICATION_MARKET_RATING,
        NOTIFICATION_GENERAL_DISMISS,
        NOTIFICATION_WHATS_NEW
    }

    void onAlertDialogDismissed(NOTIFICATION_TYPES notificationType, int buttonPressed);

    void onAlertDialogDismissed(NOTIFICATION_TYPES notificationType, boolean isChecked);
}
