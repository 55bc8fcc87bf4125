/*
 * Reacts to the survey notification's two broadcast actions, compared ignoring case. Opting out
 * sends an analytics event, cancels the notification and sets the survey notification preference
 * to false; accepting sends an event, cancels the notification and hands the survey action to the
 * main activity. The hand-off happens only when the activity given to the constructor is that same
 * main activity instance. Analytics and cancel failures are swallowed so the rest of each branch
 * still runs.
 */
package com.gardavik.stocktrainer.surveys;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.google.common.base.Strings;

public class SurveyNotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Compared by identity with the application's main activity before the survey action is handed
     * over.
     */
    public Activity activity;

    public SurveyNotificationBroadcastReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // Broadcasts without an action, or with one matching neither constant, do nothing.
        if (!Strings.isNullOrEmpty(intent.getAction())) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(SurveyNotification.ACTION_DO_NOT_SHOW_NOTIFICATION)) {
                try {
                    AnalyticsTracker.sendEventToAnalytics(context, "survey", "survey_notification_denied", "SurveyNotificationDenied", null);
                } catch (Exception e) {
                    // No op.
                }
                dismissNotification(context);
                // Clear the survey notification flag.
                PreferenceStore prefs = new PreferenceStore(context);
                prefs.setBooleanKey(SurveyNotification.PREF_KEY_SURVEY_NOTIFICATION, false);
            } else if (action.equalsIgnoreCase(SurveyNotification.ACTION_USER_ACCEPTED_SURVEY)) {
                try {
                    AnalyticsTracker.sendEventToAnalytics(context, "survey", "survey_notification_denied", "SurveyNotificationAccepted", null);
                } catch (Exception e) {
                    // No op.
                }
                dismissNotification(context);
                onUserAcceptedSurveyNotification();
            }
        }
    }

    private void dismissNotification(@NonNull Context context) {
        try {
            // getSystemService may return null, which is checked; any other failure is swallowed.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(SurveyNotification.SURVEY_NOTIFICATION_ID);
            }
        } catch (Exception e) {
            // No-op
        }
    }

    private void onUserAcceptedSurveyNotification() {
        try {
            // Hand the survey action to the main activity, if it is the registering activity.
            Activity mainActivity = StockTrainerApplication.getApplicationInstance().getMainActivity();
            if (mainActivity == null) {
                // Activity is not available.
                return;
            }
            // A receiver tied to a different activity, such as one the current main activity has
            // replaced, does nothing here.
            if (activity == null || activity != mainActivity) {
                return;
            }
            // Called directly, unlike the service, because a receiver registered through
            // Context.registerReceiver without a handler runs onReceive on the main thread.
            PrecisionSampleSurvey.handleSurveyAction(mainActivity);

        } catch (Exception e) {

        }
    }
}
