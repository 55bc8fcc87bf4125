/*
 * Receives Firebase Cloud Messaging messages and either updates the user's blocked status or shows
 * a notification. A data message with a blacklist or whitelist key goes to
 * NotificationMessageProcessor and shows nothing. Other data messages and plain notification
 * messages are turned into a title and body, and when both are non-empty they are posted through
 * sendNotification. launchUrl is set while the message is read, and sendNotification uses it to
 * decide what a tap opens.
 */
package com.gardavik.stocktrainer.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class STFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = "STFBMessagingService";
    /**
     * Data key that marks a push notification; sendNotification uses the same name for the extra
     * it puts on the app intent.
     */
    public static final String KEY_PUSH_NOTIFICATION = "pushNotification";
    public static final String KEY_BLACKLIST_USERS = "blacklistUsers";
    public static final String KEY_WHITELIST_USERS = "whitelistUsers";
    /**
     * Data key whose value becomes the URL that a notification tap opens.
     */
    public static final String KEY_LAUNCH_URL = "launchUrl";

    public boolean isPushNotification = false;
    public String launchUrl;
    public String title;
    public String message;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Cleared for every message, so a URL from an earlier message never carries over to this
        // one's notification.
        launchUrl = null;
        //Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "onMessageReceived called");

            Map<String, String> map = remoteMessage.getData();
            if (map.containsKey(KEY_PUSH_NOTIFICATION)) {
                isPushNotification = true;
            }

            if (map.containsKey(KEY_LAUNCH_URL)) {
                //we might have a launchUrl
                launchUrl = map.get(KEY_LAUNCH_URL);
            }

            //check for blacklist/whitelist users and their functionality here
            if (map.containsKey(KEY_BLACKLIST_USERS) || map.containsKey(KEY_WHITELIST_USERS)) {
                // Both lists can arrive in one message; the blacklist is processed first and the
                // whitelist call runs second.
                if (map.containsKey(KEY_BLACKLIST_USERS)) {
                    NotificationMessageProcessor.processUserList(NotificationMessageProcessor.BLACKLIST, this, map.get(KEY_BLACKLIST_USERS));
                }

                if (map.containsKey(KEY_WHITELIST_USERS)) {
                    NotificationMessageProcessor.processUserList(NotificationMessageProcessor.WHITELIST, this, map.get(KEY_WHITELIST_USERS));
                }
            } else {
                //process default data push notification
                try {
                    // The title comes from the notification payload when present, then from the
                    // "title" data key, else this default. The body falls back the same way to the
                    // "message" data key and stays empty otherwise.
                    String notificationTitle = "Stock Trainer";
                    String notificationBody = "";

                    if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getTitle() != null) {
                        notificationTitle = remoteMessage.getNotification().getTitle();
                    } else if (map.containsKey("title")) {
                        notificationTitle = map.get("title");
                    }

                    if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
                        notificationBody = remoteMessage.getNotification().getBody();
                    } else if (map.containsKey("message")) {
                        notificationBody = map.get("message");
                    }

                    // The null checks cover data values that are null; a message without both a
                    // title and a body shows nothing.
                    if (notificationTitle != null && !notificationTitle.isEmpty() && notificationBody != null && !notificationBody.isEmpty()) {
                        sendNotification(notificationTitle, notificationBody);
                    }
                } catch (Exception e) {
                    //do nothing
                }
            }
        } else {
            //traditional notification
            try {
                // A message with no data payload uses only the notification payload's title and
                // body.
                String notificationTitle = "S";
                String notificationBody = "";

                if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getTitle() != null) {
                    notificationTitle = remoteMessage.getNotification().getTitle();
                }

                if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
                    notificationBody = remoteMessage.getNotification().getBody();
                }

                if (notificationTitle != null && !notificationTitle.isEmpty() && notificationBody != null && !notificationBody.isEmpty()) {
                    sendNotification(notificationTitle, notificationBody);
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Only logs the refreshed token; nothing in this class stores it or sends it anywhere.
     */
    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        Log.d(TAG, "Refreshed token: " + refreshedToken);
    }

    /**
     * Builds the tap intent and posts a high-priority, auto-cancelling notification with the
     * default sound, using a time-based id from LocalNotification. From API 31 both pending
     * intents use FLAG_IMMUTABLE, since the platform requires a mutability flag there. Older
     * versions use FLAG_ONE_SHOT for the URL intent and FLAG_UPDATE_CURRENT for the app intent.
     */
    private void sendNotification(String notificationTitle, String notificationBody) {
        String title = notificationTitle;
        String message = notificationBody;

        Log.i(TAG, "Sending Push Notifications");
        int pendingIntentFlag1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        int pendingIntentFlag2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent;
        // A missing or empty launchUrl falls back to opening StockTrainerMaterialActivity with the
        // pushNotification extra set to "yes".
        if (launchUrl != null && !launchUrl.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Both branches use request code 0, so with FLAG_UPDATE_CURRENT a new app intent
            // updates the extras of a matching pending intent that was already handed out.
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    pendingIntentFlag1);
        } else {
            new PreferenceStore(this);
            //default intent if no launcher url is provided
            Intent intent = new Intent(this, StockTrainerMaterialActivity.class);
            intent.putExtra(KEY_PUSH_NOTIFICATION, "yes");

            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    pendingIntentFlag2);
        }

        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel is set through setChannelId, which Android 8 and later need before they show
        // a notification.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSound)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setChannelId(STNotificationChannel.CHANNEL_ID);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.notify(LocalNotification.generateNotificationId(), notificationBuilder.build());
        }
    }
}
