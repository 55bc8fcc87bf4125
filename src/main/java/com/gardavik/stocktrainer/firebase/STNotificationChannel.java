/*
 * Creates the app's single high-importance notification channel, which the builders in
 * LocalNotification and STFirebaseMessagingService target by CHANNEL_ID. The static field turns
 * repeated calls in the same process into no-ops. The system lookup skips creation when the
 * channel already exists from an earlier run. Before Android 8 there are no channels, so the call
 * does nothing.
 */
package com.gardavik.stocktrainer.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class STNotificationChannel {
    public static final String CHANNEL_ID = "st_all_notifications";
    /**
     * Null until the first call on Android 8 or later; it stays null on older versions.
     */
    public static NotificationChannel ST_NOTIFICATION_CHANNEL;

    public static void buildNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ST_NOTIFICATION_CHANNEL == null) {
            CharSequence channelName = "StockTrainer Notifications";
            String channelDescription = "This channel delivers all notifications from Stock Trainer app";
            int channelImportance = NotificationManager.IMPORTANCE_HIGH;

            ST_NOTIFICATION_CHANNEL = new NotificationChannel(CHANNEL_ID, channelName, channelImportance);
            ST_NOTIFICATION_CHANNEL.setDescription(channelDescription);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                    notificationManager.createNotificationChannel(ST_NOTIFICATION_CHANNEL);
                }
            }
        }
    }
}
