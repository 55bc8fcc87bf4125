/*
 * Posts local notifications on the channel named by STNotificationChannel.CHANNEL_ID: a plain one,
 * one with a single action button, and one with two. Each method puts a default title in place of
 * an empty one, does nothing on API 22 and lower, and prints and swallows any failure. Ids come
 * from generateNotificationId unless the caller supplies one, and a later notification with the
 * same id replaces the earlier one.
 */
package com.gardavik.stocktrainer.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.gardavik.stocktrainer.R;

import java.util.Date;

public class LocalNotification {

    /**
     * Derives an id from the current time in whole seconds, taken modulo Integer.MAX_VALUE so it
     * fits a non-negative int; for example, 2,147,483,650 seconds gives 3. Two notifications
     * posted in the same second get the same id, so the second replaces the first.
     */
    public static int generateNotificationId() {
        long now = new Date().getTime() / 1000;

        return (int) (now % Integer.MAX_VALUE);
    }

    /**
     * Shows a high-priority, auto-cancelling notification with the default notification sound and
     * no content intent, under a fresh time-based id.
     */
    public void showNotification(@NonNull Context context, @NonNull String title,
                                 @NonNull String message) {
        try {
            // TextUtils.isEmpty also treats null as empty, so a null title gets the default too.
            if (TextUtils.isEmpty(title)) {
                title = "Stock Trainer";
            }

            // LOLLIPOP_MR1 is API 22, so nothing is shown on API 22 or lower.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
               return;
            }

            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, STNotificationChannel.CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSound)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setChannelId(STNotificationChannel.CHANNEL_ID);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // getSystemService may return null, and then nothing is posted.
            if (notificationManager != null) {
                notificationManager.notify(generateNotificationId(), notificationBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showNotification, plus one action button that fires buttonIntent, an optional tap
     * intent, and an optional expanded big-text layout. A fixed notificationId lets a caller
     * replace the same notification later; null or Integer.MIN_VALUE falls back to a time-based
     * id.
     */
    public void showNotificationWithOneButton(@NonNull Context context, @NonNull String title,
                                 @NonNull String message, @Nullable PendingIntent contentIntent,
                                              @NonNull String buttonText, @NonNull PendingIntent buttonIntent,
                                              @Nullable Integer notificationId, boolean isBigText) {
        try {
            if (TextUtils.isEmpty(title)) {
                title = "Stock Trainer";
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                return;
            }

            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, STNotificationChannel.CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSound)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .addAction(-1, buttonText, buttonIntent)
                    .setChannelId(STNotificationChannel.CHANNEL_ID);

            //set the content view here if pending intent is not null
            if (contentIntent != null) {
                notificationBuilder.setContentIntent(contentIntent);
            }

            // BigTextStyle shows the whole message when the notification is expanded; otherwise
            // only the collapsed content text is used.
            if (isBigText) {
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message));
            } else {
                notificationBuilder.setContentText(message);
            }

            // No int is below Integer.MIN_VALUE, so the second test matches only that exact value,
            // which acts as a second marker for "generate an id" besides null. Passing 7, for
            // example, posts under id 7 and replaces any notification already shown with id 7.
            int id = notificationId == null || notificationId.intValue() <= Integer.MIN_VALUE ? LocalNotification.generateNotificationId() : notificationId;
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.notify(id, notificationBuilder.build());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showNotificationWithOneButton but with two action buttons, added in order so
     * buttonText1 comes before buttonText2.
     */
    public void showNotificationWithTwoButtons(@NonNull Context context, @NonNull String title,
                                              @NonNull String message, @Nullable PendingIntent contentIntent,
                                               @NonNull String buttonText1, @NonNull String buttonText2,
                                               @NonNull PendingIntent buttonIntent1, @NonNull PendingIntent buttonIntent2,
                                               @Nullable Integer notificationId, boolean isBigText) {
        try {
            if (TextUtils.isEmpty(title)) {
                title = "Stock Trainer";
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                return;
            }

            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, STNotificationChannel.CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSound)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .addAction(-1, buttonText1, buttonIntent1)
                    .addAction(-1, buttonText2, buttonIntent2)
                    .setChannelId(STNotificationChannel.CHANNEL_ID);

            //set the content view here if pending intent is not null
            if (contentIntent != null) {
                notificationBuilder.setContentIntent(contentIntent);
            }

            if (isBigText) {
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message));
            } else {
                notificationBuilder.setContentText(message);
            }

            // Same id rule as the one-button variant: null or Integer.MIN_VALUE means a time-based
            // id.
            int id = notificationId == null || notificationId.intValue() <= Integer.MIN_VALUE ? LocalNotification.generateNotificationId() : notificationId;
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.notify(id, notificationBuilder.build());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
