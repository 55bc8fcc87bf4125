/*
 * Places a stop-loss from the quote screen and drives android-job by hand. runScheduledJob takes
 * the request that StopLimitJob.scheduleJob stored under the job's tag and executes it through
 * JobProxy.Common. Progress is measured by the number of /stoplimit/AAPL requests in the server
 * log, and the market is moved by adding a closing bar that is removed again in finally. Because
 * the job checks trading hours against the real clock, the test branches on runJobPreConditionMet
 * instead of failing outside those hours.
 */
package com.gardavik.stocktrainer.trading;

import static com.gardavik.stocktrainer.trading.TradingScreens.engine;
import static com.gardavik.stocktrainer.trading.TradingScreens.idleUntil;
import static com.gardavik.stocktrainer.trading.TradingScreens.placeOrder;
import static com.gardavik.stocktrainer.trading.TradingScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.activities.StockQuoteNewsMaterialActivity;
import com.gardavik.stocktrainer.jobs.StopLimitJob;
import com.gardavik.stocktrainer.tradelogic.StopLimitCRUD;
import com.gardavik.stocktrainer.tradelogic.StopLimitDbEntity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A stop-loss placed on the quote screen, run by android-job as StopLimitJob. The job trades
 * only on weekdays 07:00-19:59 exchange time (a rule of the job, checked against the real clock),
 * and only once the stand-in reports a price at or below the stop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class StopLimitJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TradingScreens.startServer();
    }

    @After
    public void tearDown() {
        TradingScreens.tearDown();
    }

    /** What the platform does when the job is due: android-job runs the scheduled request. */
    private static void runScheduledJob() {
        // Expects a request to be scheduled already; without scheduleJob first, next() throws
        // NoSuchElementException.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(StopLimitJob.TAG).iterator().next();
        new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat("test"), request.getJobId())
                .executeJobRequest(request, null);
    }

    private static int priceRequests() {
        // Counts only the job's price lookups for AAPL, ignoring the quote and chart requests that
        // opening the screen makes.
        return (int) TradingScreens.server.requests().stream().filter(r -> r.path.startsWith("/stoplimit/AAPL")).count();
    }

    @Test
    public void stopLossFiresOnlyWhenThePriceFalls() throws Exception {
        StockQuoteNewsMaterialActivity quote = TradingScreens.openQuote(TradingScreens.signedIn(), "AAPL", "Apple Inc.");
        // Buys 10 shares first so the stop-loss has a holding to sell.
        tap(quote, R.id.buyStockButton);
        placeOrder(0, "10", null);
        tap(quote, R.id.sellStockButton);
        // Position 2 with a price of 175 is the stop order that the test relies on, placed below
        // the current 178.40.
        placeOrder(2, "10", "175");
        StopLimitDbEntity order = new StopLimitCRUD().getStopLimitOrder("AAPL");
        assertNotNull(order);
        StopLimitJob.scheduleJob();
        // Evaluated once, before either run, so both halves of the test use the same answer about
        // trading hours.
        boolean marketHours = StopLimitJob.runJobPreConditionMet(order);

        // the stand-in still reports 178.40: the order must not fire
        int before = priceRequests();
        runScheduledJob();
        // Outside trading hours the job makes no request, so the wait ends at once instead of
        // timing out.
        idleUntil(() -> priceRequests() > before || !marketHours);
        // Gives work that follows the price answer time to finish before the order and holding are
        // checked.
        Thread.sleep(300);
        assertNotNull(new StopLimitCRUD().getStopLimitOrder("AAPL"));
        assertEquals("10", engine().numberOfStocksOwned("AAPL"));

        // 172.5 is at or below the 175 stop, so a run during trading hours should execute the
        // order.
        TradingScreens.moveMarket("AAPL", 172.5);
        try {
            runScheduledJob();
            if (!marketHours) {
                // outside trading hours the job leaves every order alone
                assertEquals(before, priceRequests());
                assertNotNull(new StopLimitCRUD().getStopLimitOrder("AAPL"));
                return;
            }
            // A fired order is removed from the store, and this waits for that to happen.
            idleUntil(() -> new StopLimitCRUD().getStopLimitOrder("AAPL") == null);
            assertEquals("0", engine().numberOfStocksOwned("AAPL"));
            NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification may arrive after the order is deleted, so it is waited for
            // separately.
            idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
            Notification shown = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("Order Executed", shadowOf(shown).getContentTitle().toString());
            assertEquals("Stop Loss order for 10 units of Apple Inc. was executed at 172.5",
                    shadowOf(shown).getContentText().toString());
        } finally {
            // Removes the added bar even when an assert fails, so AAPL goes back to 178.40 for the
            // other tests.
            TradingScreens.dropMove("AAPL");
        }
    }
}
