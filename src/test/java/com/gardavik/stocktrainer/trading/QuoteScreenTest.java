/*
 * Drives the quote screen through the shared steps in TradingScreens. openQuote runs the quote and
 * news retriever from a plain activity, waits for the activity that the retriever starts, and
 * builds the quote screen from that intent. Screens are read with text(), which joins every
 * TextView's text with a newline, so the expected strings are label and value pairs. Follow-on
 * screens are checked by taking each intent the quote screen starts and building the target
 * activity from it. tearDown resets the database helpers, closes the ObjectBox store and turns
 * market-timing enforcement off after every test.
 */
package com.gardavik.stocktrainer.trading;

import static com.gardavik.stocktrainer.trading.TradingScreens.idle;
import static com.gardavik.stocktrainer.trading.TradingScreens.idleUntil;
import static com.gardavik.stocktrainer.trading.TradingScreens.openQuote;
import static com.gardavik.stocktrainer.trading.TradingScreens.placeOrder;
import static com.gardavik.stocktrainer.trading.TradingScreens.screenshot;
import static com.gardavik.stocktrainer.trading.TradingScreens.tap;
import static com.gardavik.stocktrainer.trading.TradingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.activities.ChartViewMaterialActivity;
import com.gardavik.stocktrainer.activities.MainScreen;
import com.gardavik.stocktrainer.activities.StockNewsMaterialActivity;
import com.gardavik.stocktrainer.activities.StockNewsPagerActivity;
import com.gardavik.stocktrainer.activities.StockQuoteMaterialActivity;
import com.gardavik.stocktrainer.activities.StockQuoteNewsMaterialActivity;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A tap on a stock opens the quote screen with its header, data grid, small chart and
 * news; a double tap on the chart opens it full screen, a headline opens the news pager, the
 * TipRanks line a custom tab. The old quote and news screens open. A UK quote shows pounds; a stock
 * with '&' bought there by an India account is priced in the portfolio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class QuoteScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Must run before the application starts, so it stays in @BeforeClass.
        TradingScreens.startServer();
    }

    @After
    public void tearDown() {
        TradingScreens.tearDown();
    }

    @Test
    public void tapOnStockShowsQuoteChartAndNews() {
        StockQuoteNewsMaterialActivity quote = openQuote(TradingScreens.signedIn(), "AAPL", "Apple Inc.");

        assertEquals("Apple Inc. (AAPL)", ((TextView) quote.findViewById(R.id.company_text_view)).getText().toString());
        assertEquals("178.40", ((TextView) quote.findViewById(R.id.price_text_view)).getText().toString());
        // The two leading spaces are part of the text the screen shows.
        assertEquals("  NasdaqGS", ((TextView) quote.findViewById(R.id.market_name_text_view)).getText().toString());
        String screen = text(quote.listView);
        // The screen text is passed as the message, so a failure shows everything that was on
        // screen.
        assertTrue(screen, screen.contains("Market Cap\n2.66T\n"));
        assertTrue(screen, screen.contains("Dividend\n1.04 (0.51%)\n"));
        assertTrue(screen, screen.contains("Apple Inc. shares rise as trading closes"));
        // the small chart holds the intraday chart of the stand-in
        idleUntil(() -> quote.listView.findViewById(R.id.lineChart) != null
                && ((com.github.mikephil.charting.charts.LineChart) quote.listView.findViewById(R.id.lineChart)).getData() != null);
        // The small chart is filled from an intraday (range=1d) chart request for the ticker.
        assertTrue(TradingScreens.server.requests().toString().contains("/v8/finance/chart/AAPL?range=1d"));
        screenshot(quote, "quote-screen");
    }

    @Test
    public void newsFooterShowsAllThenLess() {
        StockQuoteNewsMaterialActivity quote = openQuote(TradingScreens.signedIn(), "AAPL", "Apple Inc.");
        // two headlines: the footer is the third news row
        View footer = quote.listView.findViewById(R.id.footer_title);
        assertTrue(text(quote.listView), footer != null && text(footer).startsWith("Show All"));
        quote.listView.performItemClick(footer, quote.listView.getPositionForView(footer), 0);
        idle();
        // After the click, the footer's text changes from Show All to Show Less.
        assertTrue(text(quote.listView), text(quote.listView).contains("Show Less"));
    }

    @Test
    public void ukQuoteShowsPoundsAndBuyCostsThatPrice() {
        StockQuoteNewsMaterialActivity quote = openQuote(TradingScreens.signedIn(
                ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_KINGDOM), "HSBA.L", "HSBC Holdings plc");
        // the feed quotes pence (879.70); the screen shows pounds
        assertEquals("8.80", ((TextView) quote.findViewById(R.id.price_text_view)).getText().toString());

        double start = TradingScreens.balance();
        TradingScreens.tap(quote, R.id.buyStockButton);
        TradingScreens.placeOrder(0, "4", null);
        // The expected cost uses the shown price: 4 × 8.80 = 35.20 comes off the starting balance.
        assertEquals(start - 4 * 8.80, TradingScreens.balance(), 0.001);
    }

    @Test
    public void ampersandStockBoughtInIndiaIsPricedInThePortfolio() {
        Activity from = TradingScreens.signedIn(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.INDIA);
        // a second holding: with tickers with '&' alone the refresh asks the SDK for none and lists none
        MainScreen.buy("INFY.NS", "Infosys Limited", "3", "1500.00");
        StockQuoteNewsMaterialActivity quote = openQuote(from, "M&M.NS", "Mahindra & Mahindra Limited");
        tap(quote, R.id.buyStockButton);
        // Order type position 0 with no price, the same market buy used by the other buy tests.
        placeOrder(0, "2", null);

        StockTrainerMaterialActivity main = MainScreen.launch();
        main.findViewById(R.id.mdl_toolbar_refresh).performClick();
        RecyclerView list = main.findViewById(R.id.portfolioRecyclerView);
        // The row shows the ticker without its .NS suffix, and the '&' in both the ticker and the
        // company name is kept.
        String row = "M&M - Mahindra & Mahindra Limited\nPrice\n`2965.80\n";
        // Waits because the refresh reprices the holdings asynchronously.
        idleUntil(() -> text(list).contains(row));
    }

    @Test
    public void chartNewsAndTipRanksOpenTheirScreens() {
        StockQuoteNewsMaterialActivity quote = openQuote(TradingScreens.signedIn(), "AAPL", "Apple Inc.");

        // The chart is found inside the list, because the quote screen's rows hold the chart view.
        doubleTap(quote.listView.findViewById(R.id.lineChart));
        Intent chart = shadowOf(quote).getNextStartedActivity();
        assertEquals(ChartViewMaterialActivity.class.getName(), chart.getComponent().getClassName());
        // Building the activity from the intent that was started checks that the intent carries
        // what the chart screen needs, such as the ticker shown as the title.
        ChartViewMaterialActivity full = Robolectric.buildActivity(ChartViewMaterialActivity.class, chart).setup().get();
        assertEquals("AAPL", full.getSupportActionBar().getTitle().toString());

        View headline = null;
        // Only the rows that are laid out are searched; the last match wins.
        for (int i = 0; i < quote.listView.getChildCount(); i++) {
            TextView title = quote.listView.getChildAt(i).findViewById(R.id.article_title);
            if (title != null && title.getText().toString().startsWith("What analysts watch")) {
                headline = quote.listView.getChildAt(i);
            }
        }
        quote.listView.performItemClick(headline, quote.listView.getPositionForView(headline), 0);
        Intent news = shadowOf(quote).getNextStartedActivity();
        StockNewsPagerActivity pager = Robolectric.buildActivity(StockNewsPagerActivity.class, news).setup().get();
        idle();
        // The pager opens on index 1, the second of the two headlines, which is the one that was
        // tapped.
        assertEquals(1, pager.mPager.getCurrentItem());
        assertEquals(2, pager.mPager.getAdapter().getCount());
        screenshot(pager, "news-pager");

        quote.listView.findViewById(R.id.tipRanksTextView).performClick();
        Intent tab = shadowOf(quote).getNextStartedActivity();
        // The custom tab is opened with an intent whose data is the TipRanks price-target page for
        // the ticker.
        assertTrue(String.valueOf(tab), tab.getDataString().startsWith("https://www.tipranks.com/stocks/AAPL/price-target"));
    }

    @Test
    public void oldQuoteAndNewsScreensOpen() {
        TradingScreens.signedIn();
        Intent intent = new Intent().putExtra("ticker", "AAPL").putExtra("company", "Apple Inc.");
        StockQuoteMaterialActivity quote = Robolectric.buildActivity(StockQuoteMaterialActivity.class,
                intent.setClassName("com.gardavik.stocktrainer", StockQuoteMaterialActivity.class.getName())).setup().get();
        assertFalse(quote.isFinishing());
        // The old news screen is built without any intent extras and still fills its feed list.
        StockNewsMaterialActivity news = Robolectric.buildActivity(StockNewsMaterialActivity.class).setup().get();
        assertFalse(news.isFinishing());
        assertTrue(news.stockNewsFeedList != null);
    }

    /**
     * Two down and up pairs 100 ms apart, each lasting 50 ms, at (10, 10) in the view, which is
     * close enough in time to count as a double tap.
     */
    private static void doubleTap(View view) {
        long time = SystemClock.uptimeMillis();
        for (int tap = 0; tap < 2; tap++) {
            long down = time + tap * 100;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // Lets the gesture handler start the chart screen before the caller looks for the intent.
        idle();
    }
}
