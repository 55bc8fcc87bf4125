/*
 * Callback with security question update status, message and row count.
 */
package com.gardavik.stocktrainer.interfaces;

public interface IUpdateSecurityQuestionsResponseReceiver {
    void onSecurityQuestionsUpdateResponse(boolean status, String message, int numberOfRows);
}
