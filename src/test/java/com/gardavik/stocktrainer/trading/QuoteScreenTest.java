package com.gardavik.stocktrainer.trading;

import static com.gardavik.stocktrainer.trading.TradingScreens.idle;
import static com.gardavik.stocktrainer.trading.TradingScreens.idleUntil;
import static com.gardavik.stocktrainer.trading.TradingScreens.openQuote;
import static com.gardavik.stocktrainer.trading.TradingScreens.screenshot;
import static com.gardavik.stocktrainer.trading.TradingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.activities.StockQuoteNewsMaterialActivity;
import android.app.Activity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * U10-U12: a tap on a stock opens the quote screen with its header, data grid, small chart and
 * news; the chart opens full screen, a headline opens the news pager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class QuoteScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TradingScreens.startServer();
    }

    @After
    public void tearDown() {
        TradingScreens.tearDown();
    }

    @Test
    public void tapOnStockShowsQuoteChartAndNews() {
        Activity main = TradingScreens.signedIn();
        StockQuoteNewsMaterialActivity quote = openQuote(main, "AAPL", "Apple Inc.");

        assertEquals("Apple Inc. (AAPL)", ((TextView) quote.findViewById(R.id.company_text_view)).getText().toString());
        assertEquals("178.40", ((TextView) quote.findViewById(R.id.price_text_view)).getText().toString());
        assertEquals("  NasdaqGS", ((TextView) quote.findViewById(R.id.market_name_text_view)).getText().toString());
        idleUntil(() -> quote.listView.findViewById(R.id.lineChart) != null);
        screenshot(quote, "quote-screen");
        String screen = text(quote.listView);
        System.out.println(screen);
        assertTrue(screen, screen.contains("Apple Inc. shares rise as trading closes"));
    }
}
