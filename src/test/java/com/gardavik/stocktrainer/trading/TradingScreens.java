package com.gardavik.stocktrainer.trading;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.activities.StockQuoteNewsMaterialActivity;
import com.gardavik.stocktrainer.dbhelper.ApplicationDbHelper;
import com.gardavik.stocktrainer.login.AppStart;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.tradelogic.TransactionEngine;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.StockQuoteAndNewsRetriever;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.MarketData;
import standin.QuoteRoutes;
import standin.StandInServer;

/**
 * Shared steps of the quote and trading tests: the stand-in server with the quote routes, a
 * signed-in user, the tap on a stock that opens the quote screen, the buttons of the quote
 * screen and the order dialog.
 */
final class TradingScreens {

    static StandInServer server;

    private TradingScreens() {
    }

    /** Call from @BeforeClass: the native getters are read when the application starts. */
    static void startServer() throws Exception {
        AppStart.startServer();
        server = AppStart.server;
        QuoteRoutes.register(server);
    }

    /**
     * A screen of a signed-in user to tap a stock on, with the configuration and starting balance
     * the splash screen sets up.
     */
    static Activity signedIn() {
        return signedIn(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
    }

    /** The same, for an account of another country. */
    static Activity signedIn(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX country) {
        new PreferenceStore(RuntimeEnvironment.getApplication()).setCredentials("trader@example.com", "secret", true,
                ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[country.ordinal()]);
        ExchangeConfiguration configuration = new ExchangeConfigurationFactory().createConfiguration(country);
        StockTrainerApplication.setConfiguration(configuration);
        BalanceDbImplementation.getDbImplementationObject(StockTrainerApplication.theApp)
                .addInitialBalance(configuration.getInitialBalance());
        // the host part: the provider of the image library's manifest, which Robolectric leaves out
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Undoes what outlives the application: open stores and process-wide settings. */
    static void tearDown() {
        ApplicationDbHelper.resetDbImplementationObjects();
        if (StockTrainerApplication.theApp != null && StockTrainerApplication.theApp.getBoxStore() != null) {
            StockTrainerApplication.theApp.getBoxStore().close();
        }
        Constants.ENFORCE_MARKET_TIMINGS = false;
    }

    /** A tap on a stock in a list: retrieves quote, news and real-time data, then opens the quote screen. */
    static StockQuoteNewsMaterialActivity openQuote(Activity from, String ticker, String company) {
        new StockQuoteAndNewsRetriever(from).retrieveQuotesAndNews(ticker, company);
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        StockQuoteNewsMaterialActivity quote =
                Robolectric.buildActivity(StockQuoteNewsMaterialActivity.class, started[0]).setup().get();
        idle();
        return quote;
    }

    static TransactionEngine engine() {
        return new TransactionEngine(StockTrainerApplication.theApp);
    }

    static double balance() {
        return Double.parseDouble(engine().getBalance());
    }

    static void idle() {
        AppStart.idle();
    }

    static void idleUntil(BooleanSupplier condition) {
        AppStart.idleUntil(condition);
    }

    /** Clicks a button of the quote screen's button row (buy, sell, watchlist). */
    static void tap(StockQuoteNewsMaterialActivity quote, int buttonId) {
        View button = quote.listView.findViewById(buttonId);
        assertNotNull("button on screen", button);
        button.performClick();
        idle();
    }

    static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Fills the order dialog (order type position, shares, price or null) and presses its button. */
    static void placeOrder(int orderType, String shares, String price) {
        MaterialDialog dialog = latestDialog();
        View form = dialog.getCustomView();
        ((Spinner) form.findViewById(R.id.orderTypeSpinner)).setSelection(orderType);
        idle();
        ((com.rey.material.widget.EditText) form.findViewById(R.id.numSharesValue)).setText(shares);
        if (price != null) {
            ((com.rey.material.widget.EditText) form.findViewById(R.id.desiredPriceValue)).setText(price);
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Moves the market: a new last bar of the stand-in data, closing at the given price. */
    static void moveMarket(String ticker, double close) {
        MarketData.Symbol symbol = server.market().data().find(ticker);
        MarketData.Bar bar = new MarketData.Bar();
        bar.date = "2025-06-30";
        bar.open = bar.high = bar.low = bar.close = close;
        bar.volume = 1000;
        symbol.history.add(bar);
    }

    static void dropMove(String ticker) {
        MarketData.Symbol symbol = server.market().data().find(ticker);
        symbol.history.remove(symbol.history.size() - 1);
    }

    static void screenshot(Activity activity, String name) {
        try {
            AppStart.screenshot(activity, name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The text of every TextView under a view, for reading a screen. */
    static String text(View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
