/*
 * Callback with login outcome, user name, server status and error text.
 */
package com.gardavik.stocktrainer.interfaces;

public interface ILoginResultReceiver {
    void onLoginResult(boolean successful, String user, int serverStatus, String errorMessage);
}
