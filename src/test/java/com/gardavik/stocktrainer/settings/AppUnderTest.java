package com.gardavik.stocktrainer.settings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Shared setup of the country, settings and notification tests: the stand-in server (so the
 * Application's own requests stay on 127.0.0.1), the MCrypt settings the Application needs, and a
 * logged-in user trading in the United States.
 */
final class AppUnderTest {

    static StandInServer server;

    private AppUnderTest() {
    }

    /** Call from @BeforeClass, before the Application is created. */
    static synchronized void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            System.setProperty("nativeGetSecretKey", "test-key-16bytes");
            System.setProperty("nativeGetSecretKeySpec", "AES");
            System.setProperty("nativeGetIV", "test-iv-16-bytes");
            System.setProperty("nativeGetCipher", "AES/CBC/NoPadding");
        }
    }

    /**
     * The google-services values a real build gets from its config file: without them the
     * Application's FirebaseApp.initializeApp finds no options and FirebaseMessaging (topic
     * subscriptions of the main screen) throws.
     */
    static void firebaseApp() {
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                    .setApplicationId("1:100000000000:android:0000000000000000")
                    .setApiKey("AIzaStandInKey-000000000000000000000000")
                    .setProjectId("stocktrainer-standin")
                    .setGcmSenderId("100000000000")
                    .build());
        }
    }

    static PreferenceStore loggedInUser() {
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        store.setCredentials("trader@example.com", "secret", true, "United States");
        return store;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
