package com.gardavik.stocktrainer.accountops;

import static com.gardavik.stocktrainer.login.AppStart.idle;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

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

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;


/** Shared steps of the account-operation tests: a signed-in user on the main screen, its menus. */
final class AccountScreen {

    static final String EMAIL = "trader@example.com";
    static final String PASSWORD = "secret";

    private static StockTrainerMaterialActivity shown;

    private AccountScreen() {
    }

    /** Signs in EMAIL with PASSWORD (stored as the app stores it) and opens the main screen. */
    static StockTrainerMaterialActivity launch() throws Exception {
        StockTrainerApplication app = (StockTrainerApplication) RuntimeEnvironment.getApplication();
        // The database singletons outlive a test's application: start each test on its own files
        ApplicationDbHelper.resetDbImplementationObjects();
        // So do FileProvider's roots, which point into each test's own storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        String hexPassword = MCrypt.bytesToHex(new MCrypt(app).encrypt(PASSWORD));
        new PreferenceStore(app).setCredentials(EMAIL, hexPassword, true, "United States");
        // What the splash screen sets up before the main screen: the exchange and its starting balance
        ExchangeConfiguration configuration = new ExchangeConfigurationFactory()
                .createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        StockTrainerApplication.setConfiguration(configuration);
        BalanceDbImplementation.getDbImplementationObject(app).addInitialBalance(configuration.getInitialBalance());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An earlier test's screen was never stopped: it gives up its events, as onStop does
        if (shown != null && EventBus.getDefault().isRegistered(shown)) {
            EventBus.getDefault().unregister(shown);
        }
        StockTrainerMaterialActivity activity = Robolectric.buildActivity(StockTrainerMaterialActivity.class).setup().get();
        shown = activity;
        idle();
        return activity;
    }

    /** Gives background work (AsyncTasks, executors) a second, running what it posts to the main looper. */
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

    /** Quick taps in the middle of the view (away from a toolbar's buttons), as the hidden options count them. */
    static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            long now = SystemClock.uptimeMillis();
            float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle();
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static String content(MaterialDialog dialog) {
        return dialog.getContentView().getText().toString();
    }

    /** Types text into an input dialog and presses its positive button. */
    static void typeAndSubmit(MaterialDialog dialog, String text) {
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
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
}
