package com.gardavik.stocktrainer.tabs;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.data.TopMoversCache;
import com.gardavik.stocktrainer.findstocks.StockSearchPresenterImpl;
import com.gardavik.stocktrainer.stockpicks.StockPicksPresenterImpl;
import com.gardavik.stocktrainer.topmovers.TopMoversPresenterImpl;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.TabRoutes;

/**
 * Shared setup of the main screen tab tests: the stand-in server with the market and tab routes
 * (started before the app, so the native getters and the news prefetch reach it), the main screen
 * of a logged-in user, its drawer and waiting for the background tasks.
 */
public final class MainScreenTabs {

    public static StandInServer server;
    public static TabRoutes tabs;

    private MainScreenTabs() {
    }

    public static void startServer() throws IOException {
        server = StandInServer.start();
        tabs = TabRoutes.register(server);
        // MCrypt settings the Application needs: test values of the right lengths
        System.setProperty("nativeGetSecretKey", "test-key-16bytes");
        System.setProperty("nativeGetSecretKeySpec", "AES");
        System.setProperty("nativeGetIV", "test-iv-16-bytes");
        System.setProperty("nativeGetCipher", "AES/CBC/NoPadding");
    }

    /** The main screen of a user of that country; the tab presenters and caches start afresh. */
    public static StockTrainerMaterialActivity openMainScreen(String country) {
        StockSearchPresenterImpl.presenter = null;
        TopMoversPresenterImpl.presenter = null;
        StockPicksPresenterImpl.presenter = null;
        TopMoversCache.cacheInstance = null;
        StockTrainerApplication.setConfiguration(null);
        new PreferenceStore(RuntimeEnvironment.getApplication()).setCredentials("trader@example.com", "secret", true, country);
        StockTrainerMaterialActivity activity = Robolectric.buildActivity(StockTrainerMaterialActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Taps the drawer's navigation item of that title and returns the page's fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T openTab(StockTrainerMaterialActivity activity, int titleRes) {
        ViewGroup list = activity.findViewById(R.id.mdl_drawer_top_items);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.mdl_drawer_item_title);
            if (activity.getString(titleRes).contentEquals(title.getText())) {
                list.getChildAt(i).performClick();
                idle();
                return (T) activity.getCurrentFragment();
            }
        }
        fail("No drawer item " + activity.getString(titleRes));
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's tasks and requests run on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The host part of a WebView loading its last URL and running the script the app injects when
     * the page has finished: fetches the page through the stand-in, reports the finished load to
     * the WebView's client and hands the page's HTML to the JavaScript interface HTMLOUT.
     */
    public static String loadPageAndRunScript(WebView webView) throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        String html;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            html = response.body().string();
        }
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        Object htmlOut = shadowOf(webView).getJavascriptInterface("HTMLOUT");
        htmlOut.getClass().getMethod("processHTML", String.class).invoke(htmlOut, html);
        return url;
    }

    public static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Saves the activity's window as target/screenshots/NAME.png. */
    public static void screenshot(FragmentActivity activity, String name) {
        idle();
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
