/*
 * Drives the app's push, cross-promotion and survey handling inside Robolectric and checks what
 * reaches the notification manager, the preference store and the started activities. Push messages
 * go straight into a freshly created messaging service, and shown() reads back the posted
 * notification, failing unless exactly one is there. The main-screen tests build the real activity
 * and drain its startup work with idle(). They then fire broadcasts or call receivers directly, so
 * the promotion and survey handlers write to the same `store` that the assertions read.
 */
package com.gardavik.stocktrainer.settings;

import static com.gardavik.stocktrainer.login.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.activities.WebViewActivity;
import com.gardavik.stocktrainer.crosspromotion.CrossPromotion;
import com.gardavik.stocktrainer.firebase.STFirebaseMessagingService;
import com.gardavik.stocktrainer.surveys.PrecisionSampleSurvey;
import com.gardavik.stocktrainer.surveys.SurveyNotification;
import com.gardavik.stocktrainer.surveys.SurveyNotificationBroadcastReceiver;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Push messages, cross-promotion actions and survey actions and registration page.
 */
public class NotificationsTest extends AppUnderTest {

    /**
     * Looked up again on each call; the Robolectric shadow of this manager is what records the
     * posted and cancelled notifications.
     */
    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The one notification shown */
    private Notification shown() {
        // Asserting the count here means every shown() call also checks that exactly one
        // notification is posted, so a duplicate post fails instead of being hidden by get(0).
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /**
     * A new service is built and created for every message, so no instance state carries over from
     * an earlier push, and the call runs on the test thread before push returns.
     */
    private static void push(RemoteMessage.Builder message) {
        Robolectric.buildService(STFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
    }

    @Test
    public void pushShowsNotificationOpeningMainScreenOrUrl() {
        // With both title and message in the data, the notification uses them as given, and its
        // tap opens the main activity with the pushNotification extra set to "yes".
        push(new RemoteMessage.Builder("stocktrainer@fcm").addData("title", "Markets").addData("message", "Open now"));
        assertEquals("Markets", shown().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Open now", shown().extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(shown().contentIntent).getSavedIntent();
        assertEquals(StockTrainerMaterialActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("yes", tap.getStringExtra("pushNotification"));

        // Cleared so that shown() sees only the second push's notification and its
        // single-notification check still holds.
        notifications().cancelAll();
        // Without a title the app name is used, and a launchUrl makes the tap intent carry that
        // URL as its data.
        push(new RemoteMessage.Builder("stocktrainer@fcm").addData("message", "Read this")
                .addData("launchUrl", "https://example.com/read"));
        assertEquals("Stock Trainer", shown().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("https://example.com/read", shadowOf(shown().contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void userListsStoreBlockedStateWithoutNotification() {
        // The blocking entry differs only in capitals from the entry that unblocks on the next
        // push, so the test expects the address match to ignore case.
        push(new RemoteMessage.Builder("stocktrainer@fcm").addData("blacklistUsers", "[\"Trader@Example.com\"]"));
        assertTrue(store.getBlockedState());
        push(new RemoteMessage.Builder("stocktrainer@fcm").addData("whitelistUsers", "[\"trader@example.com\"]"));
        assertFalse(store.getBlockedState());
        // A list that names someone else leaves the stored state as it was, false here.
        push(new RemoteMessage.Builder("stocktrainer@fcm").addData("blacklistUsers", "[\"other@example.com\"]"));
        assertFalse(store.getBlockedState());
        // None of the three list messages posts a notification; they only change the stored state.
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void promotionAndSurveyActionsOnTheMainScreen() {
        // setup() takes the activity through create, start and resume, and idle() then runs the
        // looper work its startup posted.
        StockTrainerMaterialActivity main = Robolectric.buildActivity(StockTrainerMaterialActivity.class).setup().get();
        idle();
        // the screener counts as installed, so no promotion is posted; its buttons still act
        assertNull(shadowOf(notifications()).getNotification(CrossPromotion.NOTIFICATION_ID));
        // Sent through the application context, so any receiver registered for this action gets
        // it. The assertion's default of true means a key that was never written fails the check.
        app.sendBroadcast(new Intent(CrossPromotion.ACTION_DO_NOT_SHOW_PROMOTION));
        idle();
        assertFalse(store.getBooleanKey(CrossPromotion.CROSS_PROMOTION_KEY, true));
        // a device hands a receiver the context that registered it (here the activity);
        // Robolectric hands over its base context, so the test delivers this one as a device does
        main.cpReceiver.onReceive(main, new Intent(CrossPromotion.ACTION_INSTALL_STOCKSCREENER));
        // The install action opens the Play Store page of the screener package through
        // ACTION_VIEW.
        Intent playPage = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, playPage.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.gardavik.stockscreener", playPage.getDataString());

        // once registered, "don't show" clears the survey flag; "accepted" only logs
        new SurveyNotification(main).registerReceiver(new SurveyNotificationBroadcastReceiver(main));
        // Both broadcasts are queued before a single idle(), so both receiver calls run during
        // that one drain.
        app.sendBroadcast(new Intent(SurveyNotification.ACTION_DO_NOT_SHOW_NOTIFICATION));
        app.sendBroadcast(new Intent(SurveyNotification.ACTION_USER_ACCEPTED_SURVEY));
        idle();
        // The default of true again makes sure the flag was written false, not merely left unset.
        assertFalse(store.getBooleanKey(SurveyNotification.PREF_KEY_SURVEY_NOTIFICATION, true));
        // The accepted action only logs, so no activity is queued.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void surveyRegistrationOpensThePageInWebView() {
        StockTrainerMaterialActivity main = Robolectric.buildActivity(StockTrainerMaterialActivity.class).setup().get();
        idle();
        PrecisionSampleSurvey.showSurveyRegistrationDialog(main);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Confirming the registration stores the registration key.
        assertTrue(PrecisionSampleSurvey.hasSurveyRegistrationKey(main));

        // The started intent is replayed into a real WebViewActivity, so the check covers the URL
        // the web view actually loads rather than only the intent's extras.
        Intent page = shadowOf(main).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(PrecisionSampleSurvey.BASE_REGISTRATION_URL + "dHJhZGVyQGV4YW1wbGUuY29t", // trader@example.com
                shadowOf(web.webView).getLastLoadedUrl());
    }
}
