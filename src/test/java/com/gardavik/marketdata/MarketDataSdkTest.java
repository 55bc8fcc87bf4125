/*
 * Runs each MarketDataSdk request end to end against StandInServer and checks the replies against
 * the expected figures from MarketData.load(). setUp starts the server, resets the singleton SDK,
 * initializes it with one fixed set of endpoint configs, and then polls until a crumb appears.
 * tearDown resets the SDK again and closes the server. Every request test passes a handler that
 * completes a CompletableFuture, and then waits on it with a timeout, so a reply on any thread
 * reaches the test thread. Other tests cover cookies and a crumb set by hand, a closed server, and
 * a request made before initialize.
 */
package com.gardavik.marketdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.webkit.CookieManager;

import com.gardavik.marketdata.charts.ChartData;
import com.gardavik.marketdata.charts.ChartTime;
import com.gardavik.marketdata.config.ChartConfig;
import com.gardavik.marketdata.config.MarketDataConfig;
import com.gardavik.marketdata.config.NewsConfig;
import com.gardavik.marketdata.config.PriceConfig;
import com.gardavik.marketdata.config.QuoteConfig;
import com.gardavik.marketdata.config.SearchConfig;
import com.gardavik.marketdata.config.TopMoversConfig;
import com.gardavik.marketdata.news.NewsItem;
import com.gardavik.marketdata.news.NewsItemProvider;
import com.gardavik.marketdata.price.PriceDataItem;
import com.gardavik.marketdata.price.PriceDataProvider;
import com.gardavik.marketdata.search.SearchDataItem;
import com.gardavik.marketdata.search.SearchDataProvider;
import com.gardavik.marketdata.topmovers.MoverType;
import com.gardavik.marketdata.topmovers.MoversDataItem;
import com.gardavik.marketdata.topmovers.MoversDataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.MarketData;
import standin.StandInServer;

/**
 * The SDK jobs through MarketDataSdk, configured as StockTrainerApplication.setupMarketDataSdk
 * configures it, against the stand-in server (stubs/server) reached through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketDataSdkTest {

    /**
     * setUp assigns all three fresh for each test. The SDK object is the same singleton each time;
     * only its config is reset.
     */
    private StandInServer server;
    private MarketData data;
    private MarketDataSdk sdk;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        data = MarketData.load();
        // The Companion returns the same instance in every test. Without resetConfig first, the
        // initialize below would throw, as the second call in
        // initializeLoadsTheCookiePageAndItsCrumb does.
        sdk = MarketDataSdk.Companion.getInstance();
        sdk.resetConfig();
        // the configs of StockTrainerApplication.setupMarketDataSdk
        sdk.initialize(new MarketDataConfig(SearchConfig.FINANCE_DOUBLEDOWN, PriceConfig.QUERY1_V7,
                QuoteConfig.QUERY1_V10, ChartConfig.QUERY1_V8, NewsConfig.BING, TopMoversConfig.QUERY1_V1));
        // The crumb can appear after initialize returns, so this polls every 20 ms for up to 20
        // seconds. If the deadline passes, setUp still returns, and the tests fail on their own
        // asserts.
        long end = System.currentTimeMillis() + 20_000;
        while ((sdk.getCrumb() == null || sdk.getCrumb().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        sdk.resetConfig();
        server.close();
    }

    @Test
    public void initializeLoadsTheCookiePageAndItsCrumb() {
        // The crumb taken from the cookie page is 11 characters long. The A1 cookie from that page
        // sits in the platform CookieManager for the finance host.
        assertEquals(11, sdk.getCrumb().length());
        assertTrue(CookieManager.getInstance().getCookie("https://finance.yahoo.com/").contains("A1=d="));
        // requests() logs every request the server received. Matching its text shows that the AAPL
        // quote page was fetched to get the cookie.
        assertTrue(server.requests().toString().contains("GET https://finance.yahoo.com/quote/AAPL/"));
        try {
            // The configs differ from setUp's, but that does not matter: any second initialize
            // without a reset must throw IllegalStateException.
            sdk.initialize(new MarketDataConfig(SearchConfig.QUERY1_V1, PriceConfig.QUERY1_V7,
                    QuoteConfig.QUERY1_V10, ChartConfig.QUERY1_V8, NewsConfig.BING, TopMoversConfig.QUERY1_V1));
            fail("a second initialize must throw");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void requestQuoteReadsTheQuoteSummary() throws Exception {
        CompletableFuture<PriceDataItem> result = new CompletableFuture<>();
        // The handler receives the symbol and the parsed quote. Only the quote is passed on
        // through the future.
        sdk.requestQuote("IBM", (symbol, quote) -> result.complete(quote));
        PriceDataItem quote = result.get(20, TimeUnit.SECONDS);
        MarketData.Symbol ibm = data.find("IBM");
        assertEquals("IBM", quote.getTicker());
        assertEquals(ibm.shortName, quote.getName());
        // Price and change are read as doubles and must match MarketData's values within 1e-9.
        assertEquals(ibm.price(), quote.getPriceDouble(), 1e-9);
        assertEquals(ibm.change(), quote.getPriceChangeDouble(), 1e-9);
        assertEquals("NYSE", quote.getExchange());
        // The quote request carries the crumb obtained in setUp as a query parameter.
        assertTrue(server.requests().toString().contains("crumb=" + sdk.getCrumb()));
    }

    @Test
    public void aStoredCookieWithACommaGoesWithTheRequest() throws Exception {
        // Stores a cookie whose value contains a comma for the query host. The request must still
        // return the IBM quote.
        CookieManager.getInstance().setCookie("https://query1.finance.yahoo.com/", "B=a,b");
        CompletableFuture<PriceDataItem> result = new CompletableFuture<>();
        sdk.requestQuote("IBM", (symbol, quote) -> result.complete(quote));
        assertEquals("IBM", result.get(20, TimeUnit.SECONDS).getTicker());
    }

    @Test
    public void badSymbolGetsYahoosErrorReplyAndAnEmptyQuote() throws Exception {
        CompletableFuture<Object[]> result = new CompletableFuture<>();
        // Both handler arguments are kept, so the symbol can be checked apart from the quote.
        sdk.requestQuote("NOSUCH", (symbol, quote) -> result.complete(new Object[] {symbol, quote}));
        Object[] reply = result.get(20, TimeUnit.SECONDS);
        assertEquals("NOSUCH", reply[0]);
        // An unknown symbol still reaches the handler, with a quote whose ticker is the empty
        // string, not with a null quote. Compare unreachableHostReachesTheHandlerWithNoQuote.
        assertEquals("", ((PriceDataItem) reply[1]).getTicker());
    }

    @Test
    public void requestPriceListsEveryKnownSymbol() throws Exception {
        CompletableFuture<PriceDataProvider> result = new CompletableFuture<>();
        // Three symbols go in and two items come out: NOSUCH is left out of the list, not returned
        // as an empty item.
        sdk.requestPrice(Arrays.asList("AAPL", "VOD.L", "NOSUCH"), (list, provider) -> result.complete(provider));
        List<PriceDataItem> items = result.get(20, TimeUnit.SECONDS).getPriceData();
        assertEquals(2, items.size());
        for (PriceDataItem item : items) {
            assertEquals(data.find(item.getTicker()).price(), item.getPriceDouble(), 1e-9);
        }
    }

    @Test
    public void stockWidgetPricesTheKnownSymbol() throws Exception {
        CompletableFuture<PriceDataProvider> result = new CompletableFuture<>();
        // The third argument uses the STOCK_WIDGET price endpoint instead of QUERY1_V7 from
        // initialize. NOSUCH is again dropped, which leaves one item.
        sdk.requestPrice(Arrays.asList("AAPL", "NOSUCH"), (list, provider) -> result.complete(provider), PriceConfig.STOCK_WIDGET);
        List<PriceDataItem> items = result.get(20, TimeUnit.SECONDS).getPriceData();
        assertEquals(1, items.size());
        assertEquals("AAPL", items.get(0).getTicker());
        assertEquals(data.find("AAPL").price(), items.get(0).getPriceDouble(), 1e-9);
    }

    @Test
    public void requestChartReadsTheWidgetChart() throws Exception {
        CompletableFuture<ChartData> result = new CompletableFuture<>();
        // ONE_WEEK is expected to yield the last 5 MSFT bars. The closes are built in bar order
        // and compared as a list, so both order and values must match, and there must be 5
        // timestamps.
        sdk.requestChart("MSFT", ChartTime.ONE_WEEK, result::complete);
        ChartData chart = result.get(20, TimeUnit.SECONDS);
        List<Double> closes = new ArrayList<>();
        for (MarketData.Bar bar : data.find("MSFT").lastBars(5)) {
            closes.add(bar.close);
        }
        assertEquals(closes, chart.getClosePriceList());
        assertEquals(5, chart.getTimestamps().size());
    }

    @Test
    public void requestNewsReadsTheHeadlines() throws Exception {
        CompletableFuture<NewsItemProvider> result = new CompletableFuture<>();
        // A non-US symbol, fetched through the NewsConfig set in setUp.
        sdk.requestNews("VOD.L", (symbol, provider) -> result.complete(provider));
        List<String> titles = new ArrayList<>();
        for (NewsItem item : result.get(20, TimeUnit.SECONDS).getNewsResult()) {
            titles.add(item.getTitle());
        }
        List<String> expected = new ArrayList<>();
        for (MarketData.News news : data.find("VOD.L").news) {
            expected.add(news.title);
        }
        // containsAll in both directions compares the titles as sets: order and repeats are not
        // checked.
        assertTrue(titles.containsAll(expected) && expected.containsAll(titles));
    }

    @Test
    public void requestSearchFindsByName() throws Exception {
        CompletableFuture<SearchDataProvider> result = new CompletableFuture<>();
        // "micro" is a fragment of a name, not a ticker. Exactly one result, MSFT, must come back.
        sdk.requestSearch("micro", (term, provider) -> result.complete(provider));
        List<SearchDataItem> items = result.get(20, TimeUnit.SECONDS).getSearchResults();
        assertEquals(1, items.size());
        assertEquals("MSFT", items.get(0).getTicker());
    }

    @Test
    public void requestTopMoversRunsTheAssetScreener() throws Exception {
        CompletableFuture<MoversDataProvider> result = new CompletableFuture<>();
        // A lower-case "us" region with GAINERS. The application context is passed as the third
        // argument.
        sdk.requestTopMovers("us", MoverType.GAINERS, RuntimeEnvironment.getApplication(), result::complete);
        List<? extends MoversDataItem> items = result.get(20, TimeUnit.SECONDS).getMoversData().getMoversDataItemList();
        assertFalse(items.isEmpty());
        // Starting at Double.MAX_VALUE lets the first item pass. Each later item must be positive
        // and no larger than the one before, so the list is in descending order, for example 5.2
        // then 3.1 then 3.1.
        double previous = Double.MAX_VALUE;
        for (MoversDataItem item : items) {
            MarketData.Symbol s = data.find(item.getTicker());
            assertEquals("us", s.region);
            // Every returned symbol must pass the screen: region us and a market cap of at least
            // 2,000,000,000. A cap of 1,999,999,999 would fail here.
            assertTrue(s.marketCap() >= 2_000_000_000L);
            assertTrue(item.getPercentChangeDouble() > 0 && item.getPercentChangeDouble() <= previous);
            previous = item.getPercentChangeDouble();
        }
    }

    @Test
    public void otherCountriesUseTheGenericTemplate() throws Exception {
        CompletableFuture<MoversDataProvider> result = new CompletableFuture<>();
        // An upper-case country other than "us" with ACTIVE. The first two items must be INFY.NS
        // and then TCS.NS, in that order.
        sdk.requestTopMovers("IN", MoverType.ACTIVE, RuntimeEnvironment.getApplication(), result::complete);
        List<? extends MoversDataItem> items = result.get(20, TimeUnit.SECONDS).getMoversData().getMoversDataItemList();
        assertEquals(Arrays.asList("INFY.NS", "TCS.NS"), Arrays.asList(items.get(0).getTicker(), items.get(1).getTicker()));
    }

    @Test
    public void requestCrumbWithTheSessionCookies() throws Exception {
        // as the splash screen does: the cookie page's cookies go to the SDK
        for (String cookie : CookieManager.getInstance().getCookie("https://finance.yahoo.com/").split(";")) {
            // The cookie header is split on ';' into name=value pairs. trim removes the space
            // after each separator before the pair goes to updateCookies.
            sdk.updateCookies(cookie.trim());
        }
        CompletableFuture<String> result = new CompletableFuture<>();
        // With the page's cookies handed over, a fresh crumb request must return the same crumb
        // that initialize found.
        sdk.requestCrumbFromYahoo(result::complete);
        assertEquals(sdk.getCrumb(), result.get(20, TimeUnit.SECONDS));
    }

    @Test
    public void withoutCookiesTheCrumbIsEmpty() throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        // No cookies are given through updateCookies in this test. The handler gets the empty
        // string, not null.
        sdk.requestCrumbFromYahoo(result::complete);
        assertEquals("", result.get(20, TimeUnit.SECONDS));
    }

    @Test
    public void updatedCookiesAndCrumbGoWithTheRequests() throws Exception {
        // updateCookies adds this pair to the SDK's cookie string, as getCookies then shows.
        // updateCrumb replaces the crumb outright.
        sdk.updateCookies("A3=d=stand-in-cookie");
        sdk.updateCrumb("standInCrumb");
        assertTrue(sdk.getCookies().contains("A3=d=stand-in-cookie"));
        assertEquals("standInCrumb", sdk.getCrumb());
        CompletableFuture<PriceDataProvider> result = new CompletableFuture<>();
        sdk.requestPrice(Arrays.asList("TSLA"), (list, provider) -> result.complete(provider));
        assertEquals(1, result.get(20, TimeUnit.SECONDS).getPriceData().size());
        StandInServer.Request request = server.requests().get(server.requests().size() - 1);
        assertEquals("standInCrumb", request.param("crumb"));
        assertEquals("d=stand-in-cookie", request.cookie("A3"));
    }

    @Test
    public void unreachableHostReachesTheHandlerWithNoQuote() throws Exception {
        // Closing the server before the request makes the host unreachable. The 60-second wait
        // leaves room for a connect failure that takes longer than the usual 20 seconds.
        server.close();
        CompletableFuture<Object[]> result = new CompletableFuture<>();
        sdk.requestQuote("AAPL", (symbol, quote) -> result.complete(new Object[] {symbol, quote}));
        Object[] reply = result.get(60, TimeUnit.SECONDS);
        assertEquals("AAPL", reply[0]);
        // A failed connection gives the handler a null quote. A bad symbol, by contrast, gives an
        // empty one.
        assertNull(reply[1]);
    }

    @Test
    public void requestsNeedAnInitializedSdk() {
        // Resetting without initializing again leaves the SDK unconfigured. requestQuote must
        // throw IllegalStateException, with a message, from the call itself; tearDown's reset then
        // runs a second time.
        sdk.resetConfig();
        try {
            sdk.requestQuote("AAPL", (symbol, quote) -> { });
            fail("requestQuote must throw before initialize");
        } catch (IllegalStateException expected) {
            assertNotNull(expected.getMessage());
        }
    }
}
