/*
 * Exercises trading end to end under Robolectric: each test starts from the AAPL quote screen of a
 * signed-in user and taps its buttons. It fills the order dialog through placeOrder, then checks
 * shares through engine(), cash through balance(), stored orders through StopLimitCRUD and
 * messages through the newest dialog. TradingScreens carries the shared setup: the server starts
 * once per class, a quote screen opens before every test and tearDown runs after each. Cash is
 * always compared with the balance read right after the quote opens, so no test depends on what
 * the account held before.
 */
package com.gardavik.stocktrainer.trading;

import static com.gardavik.stocktrainer.trading.TradingScreens.balance;
import static com.gardavik.stocktrainer.trading.TradingScreens.engine;
import static com.gardavik.stocktrainer.trading.TradingScreens.idle;
import static com.gardavik.stocktrainer.trading.TradingScreens.idleUntil;
import static com.gardavik.stocktrainer.trading.TradingScreens.latestDialog;
import static com.gardavik.stocktrainer.trading.TradingScreens.openQuote;
import static com.gardavik.stocktrainer.trading.TradingScreens.placeOrder;
import static com.gardavik.stocktrainer.trading.TradingScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.afollestad.materialdialogs.DialogAction;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.activities.StockQuoteNewsMaterialActivity;
import com.gardavik.stocktrainer.activities.StopLimitOrdersActivity;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.fragments.StopLimitOrdersFragment;
import com.gardavik.stocktrainer.tradelogic.StopLimitCRUD;
import com.gardavik.stocktrainer.tradelogic.StopLimitDbEntity;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Trading through the quote screen's buttons and the order dialog: market buy and sell,
 * limit and stop orders into ObjectBox, pending orders cancelled, watchlist, the trade limit and
 * the market-hours rule; not enough money, not enough shares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class TradingTest {

    private StockQuoteNewsMaterialActivity quote;
    /**
     * Balance read just after the quote screen opens; every cash assertion is an offset from it.
     */
    private double start;

    @BeforeClass
    public static void startServer() throws Exception {
        TradingScreens.startServer();
    }

    @Before
    public void openQuote() {
        // Opens AAPL as Apple Inc.; that company name is what addToWatchlistOnce later finds in
        // the watchlist.
        quote = TradingScreens.openQuote(TradingScreens.signedIn(), "AAPL", "Apple Inc.");
        start = balance();
    }

    @After
    public void tearDown() {
        TradingScreens.tearDown();
    }

    private String dialogText() {
        // Content text of the newest dialog, where the error and confirmation messages checked
        // below appear.
        return latestDialog().getContentView().getText().toString();
    }

    @Test
    public void buyAndSellAtMarketUntilTheTradeLimit() {
        tap(quote, R.id.buyStockButton);
        placeOrder(0, "10", null);
        // Market order type 0 for 10 shares costs 1784.0, so the quote price is 178.4 a share.
        assertEquals("10", engine().numberOfStocksOwned("AAPL"));
        assertEquals(start - 1784.0, balance(), 0.001);

        tap(quote, R.id.sellStockButton);
        placeOrder(0, "4", null);
        assertEquals("6", engine().numberOfStocksOwned("AAPL"));
        // Selling 4 at the same 178.4 returns 713.6, leaving start - 1784.0 + 713.6 = start -
        // 1070.4, which is 6 * 178.4.
        assertEquals(start - 6 * 178.4, balance(), 0.001);

        // two trades a day: the third asks for an ad, and the stand-in has none to give
        tap(quote, R.id.buyStockButton);
        // After the buy and the sell, the third tap shows the no-trades-left title and holdings
        // stay at 6.
        assertEquals(quote.getString(R.string.no_trades_left_title), latestDialog().getTitleView().getText().toString());
        assertEquals("6", engine().numberOfStocksOwned("AAPL"));
    }

    @Test
    public void notEnoughMoneyOrShares() {
        tap(quote, R.id.buyStockButton);
        placeOrder(0, "1000000", null);
        // A million shares at 178.4 would cost 178.4 million, which the test expects to exceed the
        // cash.
        assertEquals(quote.getString(R.string.error_cannot_buy_more_than_capacity), dialogText());

        tap(quote, R.id.sellStockButton);
        placeOrder(0, "5", null);
        // With no AAPL held, selling 5 gives the no-shares error.
        assertEquals(quote.getString(R.string.error_cannot_sell_no_shares_available), dialogText());

        tap(quote, R.id.sellStockButton);
        // This 20-digit quantity, beyond the largest long, gets the zero-shares message rather
        // than the no-shares one.
        placeOrder(0, "99999999999999999999", null);
        assertEquals(quote.getString(R.string.error_cannot_sell_zero_shares), dialogText());

        tap(quote, R.id.sellStockButton);
        // A sell limit order (type 1) for 3 at 190 is also checked against holdings: nothing
        // trades, cash is unchanged and no pending order is stored.
        placeOrder(1, "3", "190");
        assertEquals("You own 0 shares and asked to sell 3", dialogText());
        assertEquals("0", engine().numberOfStocksOwned("AAPL"));
        assertEquals(start, balance(), 0.001);
        assertEquals(0, new StopLimitCRUD().getAllStopLimitOrders().size());
    }

    @Test
    public void limitOrderIsStoredAndCancelled() {
        tap(quote, R.id.buyStockButton);
        // A buy limit at 180 sits above the 178.4 market price and is refused; the 170 order below
        // it is accepted next.
        placeOrder(1, "5", "180");
        assertEquals(quote.getString(R.string.buy_limit_price_lower), dialogText());

        tap(quote, R.id.buyStockButton);
        placeOrder(1, "5", "170");
        // The accepted order is stored for AAPL with its side, price and quantity, and it takes no
        // cash.
        StopLimitDbEntity order = new StopLimitCRUD().getStopLimitOrder("AAPL");
        assertEquals(true, order.buyOrder);
        assertEquals(170.0, order.price, 0.0);
        assertEquals(5, order.quantity);
        assertEquals(start, balance(), 0.001);

        // legacy pending-orders screen: a swipe asks, delete removes the order
        StopLimitOrdersActivity orders = Robolectric.buildActivity(StopLimitOrdersActivity.class).setup().get();
        idle();
        StopLimitOrdersFragment list = (StopLimitOrdersFragment) orders.getSupportFragmentManager()
                .findFragmentByTag("StopLimitOrdersFragment");
        assertEquals(1, list.stopLimitRecyclerView.getAdapter().getItemCount());
        // Dismissing row 0 imitates the swipe, and the positive button of the confirmation dialog
        // that follows deletes the order.
        list.adapter.onItemDismiss(0, 0);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertNull(new StopLimitCRUD().getStopLimitOrder("AAPL"));
    }

    @Test
    public void addToWatchlistOnce() {
        tap(quote, R.id.watchStockButton);
        // The entry is checked in the watchlist database itself, looked up by symbol.
        WatchListDbImplementation watchlist = WatchListDbImplementation.getDbImplementationObject(StockTrainerApplication.theApp);
        assertEquals("Apple Inc.", watchlist.checkStockExists("AAPL").getCompanyName());

        // A second tap on the same symbol reports that it is already listed.
        tap(quote, R.id.watchStockButton);
        assertEquals("AAPL is already in your watchlist", dialogText());
    }

    @Test
    public void closedMarketBlocksTradesWhenEnforced() {
        // With market timings enforced, a buy tap ends at the market-closed dialog, which
        // idleUntil waits for, and no share is bought.
        new PreferenceStore(quote).setMarketTimingsEnforced(true);
        tap(quote, R.id.buyStockButton);
        idleUntil(() -> latestDialog().getTitleView().getText().toString().equals(quote.getString(R.string.market_closed_title)));
        assertEquals("0", engine().numberOfStocksOwned("AAPL"));
    }
}
