/*
 * Callback with registration outcome, user name, status and error text.
 */
package com.gardavik.stocktrainer.interfaces;

public interface IRegistrationResultReceiver {
    void onRegistrationResult(boolean successful, String userName, int status, String errorMessage);
}
