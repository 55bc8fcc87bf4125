/*
 * Tests the news tab, the insider trades screen and the magazine screen against server routes
 * registered once for the class. The news test waits for the news cache and one picture URL to
 * fill before opening the main screen, so the tab lists the items fetched at startup. host() adds
 * the insider trades and magazine fragments to a bare FragmentActivity. The insider test then
 * swaps the server's trade list to see how the cache treats a forced refresh that returns nothing.
 */
package com.gardavik.stocktrainer.tabs;

import static com.gardavik.stocktrainer.login.AppStart.idle;
import static com.gardavik.stocktrainer.login.AppStart.idleUntil;
import static com.gardavik.stocktrainer.login.AppStart.screenshot;
import static com.gardavik.stocktrainer.tabs.MainScreenTabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.data.InsiderTrade;
import com.gardavik.stocktrainer.data.InsiderTradesCache;
import com.gardavik.stocktrainer.fragments.InsiderTradesFragment;
import com.gardavik.stocktrainer.fragments.MagazineCelltickFragment;
import com.gardavik.stocktrainer.ttgnews.TtgNewsFragmentV1;
import com.gardavik.stocktrainer.ttgnews.TtgNewsItemViewHolder;
import com.gardavik.stocktrainer.ttgnews.newsimage.TtgNewsItemImageUrlCache;
import com.gardavik.stocktrainer.ttgnews.newsitem.TtgNewsItemCache;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The TTG news tab fed by the prefetch; the insider trades and magazine screens, which the
 * main screen creates but never pages, shown in a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsInsiderMagazineTest {

    @BeforeClass
    public static void start() throws Exception {
        startServer();
    }

    /**
     * commitNow attaches the fragment before returning, so its views exist and idle() then runs
     * whatever its creation posted.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return activity;
    }

    @Test
    public void prefetchedNewsListsWithPicturesAndOpensTheArticle() throws Exception {
        // Waits for the news list, then lets one simulated second of delayed work run, then waits
        // for the second item's picture URL, all before the tab opens.
        idleUntil(() -> TtgNewsItemCache.Companion.getSuccess());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> !TtgNewsItemImageUrlCache.Companion.getImageUrl(TtgNewsItemCache.Companion.getNewsList().get(1)).isEmpty());

        StockTrainerMaterialActivity activity = openMainScreen("United States");
        TtgNewsFragmentV1 fragment = openTab(activity, R.string.ttg_news);
        RecyclerView list = fragment.getView().findViewById(R.id.newsRecyclerView);
        // The tab lists three news items.
        assertEquals(3, list.getAdapter().getItemCount());
        // Laid out at 480 by 1600 so the holder at position 0 exists and can be looked up.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        TtgNewsItemViewHolder first = (TtgNewsItemViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Chipmakers lead the rally as the index closes higher", first.getTitleText().getText().toString());
        // The picture arrives asynchronously; a BitmapDrawable in the view means it has been
        // loaded.
        idleUntil(() -> first.getNewsImage().getDrawable() instanceof BitmapDrawable);
        screenshot(activity, "ttg_news");

        // Tapping the item opens the article's URL through ACTION_VIEW.
        first.itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://stockmarket.com/news/chipmakers-lead-the-rally", opened.getDataString());
    }

    @Test
    public void insiderTradesShowTheTradesWithAValue() throws Exception {
        InsiderTradesFragment fragment = new InsiderTradesFragment();
        host(fragment);
        // Called by hand because no pager does it here; it starts the load that fills the list.
        fragment.onResumeFragment();
        idleUntil(() -> shown(fragment.insiderTradesList));
        assertEquals(3, fragment.insiderTradesAdapter.getData().size());
        assertEquals("MSFT", fragment.insiderTradesAdapter.getData().get(0).getTickerSymbol());

        // a forced refresh that brings back no trades leaves nothing that counts as fresh
        List<Map<String, String>> trades = tabs.data().insiderTrades;
        // The server's list is swapped for an empty one during the forced refresh and put back
        // once that refresh has answered.
        tabs.data().insiderTrades = new ArrayList<>();
        List<ArrayList<InsiderTrade>> received = new ArrayList<>();
        // true forces the refresh; received collects the list from each callback, so its size
        // counts the answers.
        InsiderTradesCache.getCache().refreshInsiderTradesData(fragment.getActivity(), received::add, true);
        idleUntil(() -> received.size() == 1);
        tabs.data().insiderTrades = trades;
        // Even though it is not forced, this call fetches again and returns the restored three
        // trades.
        InsiderTradesCache.getCache().refreshInsiderTradesData(fragment.getActivity(), received::add, false);
        idleUntil(() -> received.size() == 2);
        assertEquals(3, received.get(1).size());
    }

    @Test
    public void magazineLoadsTheFinanceFeedOfTheCountry() throws Exception {
        MagazineCelltickFragment fragment = new MagazineCelltickFragment();
        host(fragment);
        // The feed URL carries the country of the configuration, US here.
        String url = shadowOf(fragment.magazineWebView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.thestartmagazine.com/feed/summary?") && url.contains("&countryCode=US"));
        // the host part: the page the WebView shows
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The page holds the expected story and not the other one.
            String html = page.body().string();
            assertTrue(html.contains("Retail sales beat forecasts in June"));
            assertTrue(!html.contains("Match report"));
        }
    }
}
