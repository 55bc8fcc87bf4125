/*
 * Callback reporting whether a password was reset, together with the recovery data model.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.data.PasswordRecoveryDataModel;

public interface IPasswordRecoveryListener {
    void onPasswordRecoveryCompleted(boolean passwordReset, PasswordRecoveryDataModel passwordRecoveryData);
}
