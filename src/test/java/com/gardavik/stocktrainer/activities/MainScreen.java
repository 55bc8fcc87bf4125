package com.gardavik.stocktrainer.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockDataCache;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.data.WatchListCache;
import com.gardavik.stocktrainer.dbhelper.ApplicationDbHelper;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.tradelogic.TransactionEngine;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import standin.MainRoutes;
import standin.StandInServer;

/**
 * Shared setup of the main-screen tests: the stand-in server (market routes), the MCrypt settings
 * the Application reads at start, looper helpers and screenshots under target/screenshots/.
 */
public final class MainScreen {

    public static StandInServer server;
    public static MainRoutes geolocation;

    private MainScreen() {
    }

    /** Starts the stand-in server once per JVM; call before the Application is created (@BeforeClass). */
    public static synchronized void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            geolocation = MainRoutes.register(server);
            // MCrypt settings: test values of the right lengths (AES-128 key, 16-byte IV)
            System.setProperty("nativeGetSecretKey", "test-key-16bytes");
            System.setProperty("nativeGetSecretKeySpec", "AES");
            System.setProperty("nativeGetIV", "test-iv-16-bytes");
            System.setProperty("nativeGetCipher", "AES/CBC/NoPadding");
        } else {
            server.useAsProxy();
        }
    }

    /**
     * A signed-in US user with a fresh database, as the splash screen leaves it (setupDB): the
     * prefix of the user, the database helpers and caches reset, the initial balance.
     */
    public static StockTrainerApplication signIn() {
        StockTrainerApplication app = (StockTrainerApplication) RuntimeEnvironment.getApplication();
        PreferenceStore store = new PreferenceStore(app);
        store.setCredentials("trader@example.com", "secret", true, "United States");
        app.setDbPrefix(store.getDbPrefix());
        ApplicationDbHelper.resetDbImplementationObjects();
        StockDataCache.getCache().clearCache();
        WatchListCache.getCache().clearCache();
        StockTrainerApplication.setConfiguration(new ExchangeConfigurationFactory()
                .createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES));
        BalanceDbImplementation.getDbImplementationObject(app)
                .addInitialBalance(StockTrainerApplication.getConfiguration().getInitialBalance());
        return app;
    }

    /** Buys shares through the app's trade engine (holding, balance and history). */
    public static void buy(String ticker, String name, String quantity, String price) {
        StockQuoteData quote = new StockQuoteData();
        quote.setTickerSymbol(ticker);
        quote.setCompanyName(name);
        quote.setLastPrice(price);
        new TransactionEngine(StockTrainerApplication.getApplicationInstance())
                .buyStocks(quote, quantity, TransactionEngine.ORDER_MARKET);
    }

    /** Adds a stock to the watchlist through the app's trade engine. */
    public static void watch(String ticker, String name) {
        StockQuoteData quote = new StockQuoteData();
        quote.setTickerSymbol(ticker);
        quote.setCompanyName(name);
        quote.setLastPrice("0.00");
        new TransactionEngine(StockTrainerApplication.getApplicationInstance()).addToWatchlist(quote);
    }

    /** Creates, starts and resumes the main screen. */
    public static StockTrainerMaterialActivity launch() {
        StockTrainerMaterialActivity activity =
                Robolectric.buildActivity(StockTrainerMaterialActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Opens a tab by its drawer item, as the user does. */
    public static void openTab(StockTrainerMaterialActivity activity, int titleRes) {
        ViewGroup list = activity.findViewById(R.id.mdl_drawer_top_items);
        String title = activity.getString(titleRes);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.mdl_drawer_item_title);
            if (title.contentEquals(titleView.getText())) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        fail("No drawer item " + title);
    }

    /** Runs a job that ends by restarting the app, with the process exit refused (host part). */
    @SuppressWarnings("removal")
    public static void withoutExit(Runnable job) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            job.run();
        } finally {
            System.setSecurityManager(previous);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds (background tasks post their results to it). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    /** Saves a PNG of the activity's window under target/screenshots/. */
    public static void screenshot(Activity activity, String name) throws Exception {
        idle();
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
