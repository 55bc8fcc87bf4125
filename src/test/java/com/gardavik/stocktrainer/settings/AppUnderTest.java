package com.gardavik.stocktrainer.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.dbhelper.ApplicationDbHelper;
import com.gardavik.stocktrainer.login.AppStart;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Shared setup of the country, settings and notification tests: the stand-in server (AppStart)
 * and a logged-in user trading in the United States; restarts checked by their alarm.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppUnderTest {

    protected Context app;
    protected PreferenceStore store;

    /** Before the Application is created */
    @BeforeClass
    public static void startServer() throws Exception {
        AppStart.startServer();
    }

    /** Also drops the country and databases an earlier test left in static fields. */
    @Before
    public void loggedInUser() {
        reset();
        app = RuntimeEnvironment.getApplication();
        store = new PreferenceStore(app);
        store.setCredentials("trader@example.com", "secret", true, "United States");
    }

    @After
    public void reset() {
        StockTrainerApplication.configuration = null;
        ApplicationDbHelper.resetDbImplementationObjects();
    }


    /** The activity the alarm the app set (its restart) will start */
    String scheduledStart() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        return shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName();
    }
}
