package com.gardavik.stocktrainer.tabs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.data.TopMoversCache;
import com.gardavik.stocktrainer.findstocks.StockSearchPresenterImpl;
import com.gardavik.stocktrainer.login.AppStart;
import com.gardavik.stocktrainer.stockpicks.StockPicksPresenterImpl;
import com.gardavik.stocktrainer.topmovers.TopMoversPresenterImpl;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.TabRoutes;

/**
 * The tab tests' part of the setup (the rest is {@link AppStart}): the tab routes of the stand-in
 * server, the main screen of a logged-in user, its drawer and the WebView host part of the movers
 * page.
 */
public final class MainScreenTabs {

    public static TabRoutes tabs;

    private MainScreenTabs() {
    }

    /** From @BeforeClass: the stand-in server with the account, market and tab routes, before the app starts. */
    public static void startServer() throws Exception {
        AppStart.startServer();
        tabs = TabRoutes.register(AppStart.server);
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
        AppStart.idle();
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
                AppStart.idle();
                return (T) activity.getCurrentFragment();
            }
        }
        fail("No drawer item " + activity.getString(titleRes));
        return null;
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
}
