/*
 * Contract for the host of the login and registration screens. It receives finished authentication
 * data with a registered flag, supplies the application object, and switches between the login,
 * registration and forgot-password screens.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.AuthenticationData;

public interface ILoginRegistrationHandler {
    void authenticationComplete(AuthenticationData authData, boolean isRegistered);
    StockTrainerApplication getStockTrainerApplication();
    void showForgotPasswordFragment();
    void showLoginFragment();
    void showRegistrationFragment();
}
