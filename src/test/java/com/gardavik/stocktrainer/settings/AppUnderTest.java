package com.gardavik.stocktrainer.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.dbhelper.ApplicationDbHelper;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Shared setup of the country, settings and notification tests: the stand-in server (so the
 * Application's own requests stay on 127.0.0.1), the MCrypt settings the Application needs, the
 * Firebase options and a logged-in user trading in the United States.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppUnderTest {

    static StandInServer server;
    protected Context app;
    protected PreferenceStore store;

    /** Before the Application is created */
    @BeforeClass
    public static synchronized void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            System.setProperty("nativeGetSecretKey", "test-key-16bytes");
            System.setProperty("nativeGetSecretKeySpec", "AES");
            System.setProperty("nativeGetIV", "test-iv-16-bytes");
            System.setProperty("nativeGetCipher", "AES/CBC/NoPadding");
        }
    }

    /**
     * Also drops the country and databases an earlier test left in static fields. The Firebase
     * options are what a real build gets from its google-services file: without them the
     * Application's FirebaseApp.initializeApp finds none and FirebaseMessaging (the main screen's
     * topic subscriptions) throws.
     */
    @Before
    public void loggedInUser() {
        reset();
        app = RuntimeEnvironment.getApplication();
        store = new PreferenceStore(app);
        store.setCredentials("trader@example.com", "secret", true, "United States");
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:100000000000:android:0")
                    .setApiKey("AIzaStandInKey-000000000000000000000000").setProjectId("stocktrainer-standin")
                    .setGcmSenderId("100000000000").build());
        }
    }

    @After
    public void reset() {
        StockTrainerApplication.configuration = null;
        ApplicationDbHelper.resetDbImplementationObjects();
    }

    /**
     * Runs action with System.exit refused, as exiting would end the test JVM: the app's restart
     * and shutdown (ApplicationManager) set their alarm and finish first, then catch the refusal.
     */
    @SuppressWarnings("removal")
    static void withExitRefused(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission permission) { }
            @Override public void checkPermission(Permission permission, Object context) { }
            @Override public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ") refused in tests");
            }
        });
        try {
            action.run();
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** The activity the alarm the app set (its restart) will start */
    String scheduledStart() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        return shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName();
    }

    /** Runs the main looper until condition holds (tasks post their results to it). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
        }
    }

    /** Saves a PNG of the activity's window under target/screenshots/. */
    static void screenshot(Activity activity, String name) throws Exception {
        idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target/screenshots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshots/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
