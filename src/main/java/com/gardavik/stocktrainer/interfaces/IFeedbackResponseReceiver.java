/*
 * Callback receiving whether feedback was posted plus its response code.
 */
package com.gardavik.stocktrainer.interfaces;

public interface IFeedbackResponseReceiver {
    public void onFeedbackResponse(boolean posted, int responseCode);

}
