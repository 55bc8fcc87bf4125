/*
 * Checks StopLimitCRUD against a real ObjectBox store. setUp builds a fresh store on the
 * Robolectric context and installs it on an application published as
 * StockTrainerApplication.theApp. The test adds a limit order and a stop order, reads one back
 * field by field, and deletes the other. tearDown closes the store, deletes its files and clears
 * theApp, so every test starts with an empty store.
 */
package com.gardavik.stocktrainer.tradelogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gardavik.stocktrainer.MyObjectBox;
import com.gardavik.stocktrainer.StockTrainerApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Limit and stop orders kept in the ObjectBox store built by MyObjectBox, as the application builds
 * it, through StopLimitCRUD.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StopLimitCRUDTest {

    private StockTrainerApplication app;

    @Before
    public void setUp() {
        app = new StockTrainerApplication();
        // The store is built before theApp is published, so the application is never visible
        // without a store.
        app.boxStore = MyObjectBox.builder().androidContext(RuntimeEnvironment.getApplication()).build();
        StockTrainerApplication.theApp = app;
    }

    @After
    public void tearDown() {
        // ObjectBox deletes a store's files only after the store is closed, so the close has to
        // come first.
        app.boxStore.close();
        app.boxStore.deleteAllFiles();
        StockTrainerApplication.theApp = null;
    }

    @Test
    public void storesQueriesAndDeletesOrders() {
        StopLimitCRUD crud = new StopLimitCRUD();
        // Arguments in order: company, ticker, buy flag, order type, price, quantity, country;
        // this one is a limit buy of 40 at 12.5.
        crud.addStopLimitOrder("Acme Corp", "ACME", true, TransactionEngine.ORDER_LIMIT, 12.5, 40, "United States");
        crud.addStopLimitOrder("Other Inc", "OTHR", false, TransactionEngine.ORDER_STOP, 3.25, 7, "India");

        assertEquals(2, crud.getAllStopLimitOrders().size());
        // A separate StopLimitCRUD instance reads the order back, which shows that the data lives
        // in the store and not in the object.
        StopLimitDbEntity order = new StopLimitCRUD().getStopLimitOrder("OTHR");
        assertEquals("Other Inc", order.companyName);
        // A buyOrder of false marks the OTHR entry as a sell order.
        assertEquals(false, order.buyOrder);
        assertEquals(TransactionEngine.ORDER_STOP, order.orderType);
        assertEquals(3.25, order.price, 0.0);
        assertEquals(7, order.quantity);
        assertEquals("India", order.country);

        // Deleting an order that exists reports true, after which a lookup of the ticker returns
        // null and one order is left.
        assertTrue(crud.deleteOrder("ACME"));
        assertNull(crud.getStopLimitOrder("ACME"));
        assertEquals(1, crud.getAllStopLimitOrders().size());
    }
}
