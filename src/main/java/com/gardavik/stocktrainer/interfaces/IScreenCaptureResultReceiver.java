/*
 * Callback reporting whether a screenshot succeeded and its file name.
 */
package com.gardavik.stocktrainer.interfaces;


public interface IScreenCaptureResultReceiver {
    void onScreenshotCaptured(boolean success, String screenCaptureFileName);
}
