/*
 * Holds the notification ID, action names, preference key and request codes used for the survey
 * notification, and registers or unregisters a SurveyNotificationBroadcastReceiver for its two
 * actions on the stored context. The nested IntentService handles the accept action on a worker
 * thread: it posts the survey action to the main activity on the UI thread and cancels the
 * notification by SURVEY_NOTIFICATION_ID. A receiver should be unregistered through the same
 * instance, since both calls use its context.
 */
package com.gardavik.stocktrainer.surveys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.StockTrainerApplication;

public class SurveyNotification {

    // The ID of the notification
    public static final int SURVEY_NOTIFICATION_ID = 99;
    public final Context context;
    /**
     * The receiver sets this flag to false when the user opts out.
     */
    public static final String PREF_KEY_SURVEY_NOTIFICATION = "survey_notification";

    public SurveyNotification(@NonNull Context context) {
        this.context = context;
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    public void show(Activity activity) {
        Log.i("SurveyNotification", "Do not show survey notification, flag is false");
    }

    private String getString(int id) {
        return context.getResources().getString(id);
    }

    public static final String ACTION_USER_ACCEPTED_SURVEY = "user_accepted_survey";
    public static final String ACTION_DO_NOT_SHOW_NOTIFICATION = "do_not_show_survey_notification";

    public static final int REQUEST_CODE_USER_ACCEPTED_SURVEY = 408;
    public static final int REQUEST_CODE_DO_NOT_SHOW_NOTIFICATION = 409;

    /**
     * IntentService handles intents one at a time on a worker thread and stops itself when no more
     * are queued.
     */
    public static class SurveyNotificationActionService extends IntentService {

        public SurveyNotificationActionService() {
            super(SurveyNotificationActionService.class.getSimpleName());
        }

        private void onUserAcceptedSurveyNotification() {
            try {
                // Hand the survey action to the main activity, if it is available.
                Activity mainActivity = StockTrainerApplication.getApplicationInstance().getMainActivity();
                if (mainActivity == null) {
                    // Activity is not available.
                    return;
                }

                // Posting to the main looper is needed because onHandleIntent runs off the UI
                // thread.
                Handler mainThreadHandler = new android.os.Handler(Looper.getMainLooper());
                mainThreadHandler.post(() -> {
                    // Execute on the UI thread.
                    PrecisionSampleSurvey.handleSurveyAction(mainActivity);
                });
            } catch (Exception e) {

            }
        }

        @Override
        public void onHandleIntent(Intent intent) {
            try {
                String action = intent.getAction();
                ALog.i("SurveyNotificationActionService", "Received notification action: " + action);
                // Only the accept action is handled; other actions, the opt-out included, are only
                // logged. A null intent makes getAction throw, and the catch absorbs it.
                if (ACTION_USER_ACCEPTED_SURVEY.equalsIgnoreCase(action)) {
                    onUserAcceptedSurveyNotification();
                    // Reached even when no main activity exists, so the notification is still
                    // cancelled.
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(
                            this);
                    notificationManager.cancel(SURVEY_NOTIFICATION_ID);
                }
            } catch (Exception e) {
                // No op.
            }
        }
    }

    /**
     * The same receiver is registered once per action filter; RECEIVER_EXPORTED marks it as able
     * to receive broadcasts from outside the app. Failures are swallowed.
     */
    public void registerReceiver(@NonNull SurveyNotificationBroadcastReceiver receiver) {
        try {
            context.registerReceiver(receiver, new IntentFilter(ACTION_USER_ACCEPTED_SURVEY), Context.RECEIVER_EXPORTED);
            context.registerReceiver(receiver, new IntentFilter(ACTION_DO_NOT_SHOW_NOTIFICATION), Context.RECEIVER_EXPORTED);
        } catch (Exception e) {
            // No-op
        }
    }

    /**
     * One call removes every filter registered for this receiver; unregistering a receiver that is
     * not registered throws, and the catch absorbs it.
     */
    public void unregisterReceiver(@NonNull SurveyNotificationBroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            // No op.
        }
    }
}
