package com.gardavik.stocktrainer.accountops;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.dbhelper.ApplicationDbHelper;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.MCrypt;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.ViewUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.security.Permission;

import standin.StandInServer;

/** Shared setup of the account-operation tests: a signed-in user on the main screen. */
final class AccountScreen {

    static final String EMAIL = "trader@example.com";
    static final String PASSWORD = "secret";

    private static StandInServer server;

    private AccountScreen() {
    }

    /** The stand-in server (proxy and MCrypt settings); before the Application is created. */
    static void beforeApp() throws IOException {
        if (server == null) {
            server = StandInServer.start();
        }
    }

    /** Signs in EMAIL with PASSWORD (stored as the app stores it) and opens the main screen. */
    static StockTrainerMaterialActivity launch() throws Exception {
        StockTrainerApplication app = (StockTrainerApplication) RuntimeEnvironment.getApplication();
        // The database singletons outlive a test's application: start each test on its own files
        ApplicationDbHelper.resetDbImplementationObjects();
        String hexPassword = MCrypt.bytesToHex(new MCrypt(app).encrypt(PASSWORD));
        new PreferenceStore(app).setCredentials(EMAIL, hexPassword, true, "United States");
        // What the splash screen sets up before the main screen: the exchange and its starting balance
        ExchangeConfiguration configuration = new ExchangeConfigurationFactory()
                .createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        StockTrainerApplication.setConfiguration(configuration);
        BalanceDbImplementation.getDbImplementationObject(app).addInitialBalance(configuration.getInitialBalance());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StockTrainerMaterialActivity activity = Robolectric.buildActivity(StockTrainerMaterialActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs a job that ends by restarting the app, with the process exit refused (host part). */
    @SuppressWarnings("removal")
    static void withoutExit(Runnable job) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            job.run();
        } finally {
            System.setSecurityManager(previous);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs background work (AsyncTasks, executors) until the main looper has nothing left. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Clicks the row titled title in the drawer list listId. */
    static void clickRow(StockTrainerMaterialActivity activity, int listId, String title) {
        ViewGroup list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.mdl_drawer_item_title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        fail("No drawer row " + title);
    }

    /** Opens the account menu and clicks the option of the given label. */
    static void accountOption(StockTrainerMaterialActivity activity, int labelRes) {
        activity.findViewById(R.id.mdl_accounts_layout).performClick();
        clickRow(activity, R.id.mdl_drawer_account_options, activity.getString(labelRes));
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static String content(MaterialDialog dialog) {
        return dialog.getContentView().getText().toString();
    }

    static String balance() {
        return BalanceDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance()).getBalance();
    }

    static StockQuoteData quote(String ticker, String name, String price) {
        StockQuoteData quote = new StockQuoteData();
        quote.setTickerSymbol(ticker);
        quote.setCompanyName(name);
        quote.setLastPrice(price);
        return quote;
    }

    /** Types text into an input dialog and presses its positive button. */
    static void typeAndSubmit(MaterialDialog dialog, String text) {
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    static TextView textOnScreen(StockTrainerMaterialActivity activity, String text) {
        return ViewUtils.findTextViewWithText(activity.getWindow().getDecorView(), text);
    }

    static StandInServer server() {
        return server;
    }

    static View view(StockTrainerMaterialActivity activity, int id) {
        return activity.findViewById(id);
    }
}
