package com.gardavik.stocktrainer.accountops;

import static com.gardavik.stocktrainer.accountops.AccountScreen.*;
import static com.gardavik.stocktrainer.login.AppStart.withoutExit;
import static com.gardavik.stocktrainer.login.AppStart.idle;
import static com.gardavik.stocktrainer.login.AppStart.screenshot;
import static com.gardavik.stocktrainer.login.AppStart.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.activities.ApplicationFlavorSelectorActivity;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.dbhelper.MoreMoneyCrud;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.inapp.InAppPurchasesManager;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.ViewUtils;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Account operations of the main screen: more money, premium, local backup, exports, reset, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountOperationsTest {

    @BeforeClass
    public static void beforeClass() throws Exception {
        // The server is shared by all tests of the class; per-test state such as databases,
        // credentials and storage is set up by launch instead.
        startServer();
    }

    @After
    public void tearDown() {
        // Both test switches go back to their defaults: billing ends unpaid, and no rewarded ad is
        // queued, which moreMoneyWithoutAnAdGivesNothing relies on.
        BillingClient.setPaidForTest(false);
        RewardedAd.setNextAdForTest(null);
    }

    @Test
    public void moreMoneyAdRewardsOnceThenAsksToWait() throws Exception {
        // The ad is queued before launch so one is ready when the screen opens; the supplier's 10
        // is the reward amount that the comment below halves into a percentage.
        RewardedAd.setNextAdForTest(() -> 10);
        StockTrainerMaterialActivity activity = launch();
        // The balance is stored as a string, so it is parsed to compare the percentage credit;
        // with a start of 100000 the reward should leave 105000.
        double before = Double.parseDouble(balance());
        // the ad loaded again after the reward
        RewardedAd.setNextAdForTest(() -> 10);

        activity.findViewById(R.id.mdl_toolbar_more_money).performClick();
        idle();
        // Confirming the prompt plays the queued ad, and settle gives the reward handling time to
        // write the balance.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        // 10 / 2 = 5 % of the starting balance
        assertEquals(before * 1.05, Double.parseDouble(balance()), 0.001);
        // The credit is also recorded under the RewardedVideo type with the same amount: 5 % of
        // the starting balance, e.g. 5000 of 100000.
        assertEquals(before * 0.05, new MoreMoneyCrud().getMoreMoneyForStringType("RewardedVideo").money, 0.001);

        // A second request right after the first one hits the waiting threshold even though an ad
        // is queued again, so the balance must stay at the once-rewarded value.
        activity.findViewById(R.id.mdl_toolbar_more_money).performClick();
        idle();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertEquals(activity.getString(R.string.please_wait_for_threshold), dialog().getTitleView().getText().toString());
        assertEquals(before * 1.05, Double.parseDouble(balance()), 0.001);
    }

    @Test
    public void moreMoneyWithoutAnAdGivesNothing() throws Exception {
        // No ad was queued, so accepting the prompt credits nothing, and the balance string must
        // match exactly.
        StockTrainerMaterialActivity activity = launch();
        String before = balance();
        activity.findViewById(R.id.mdl_toolbar_more_money).performClick();
        idle();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertEquals(before, balance());
    }

    @Test
    public void buyPremiumIsUnpaidUnlessTheTestPays() throws Exception {
        StockTrainerMaterialActivity activity = launch();
        // Without setPaidForTest the purchase flow ends unpaid, so the premium flag stays false.
        clickRow(activity, R.id.mdl_drawer_top_items, activity.getString(R.string.buy_premium_item));
        settle();
        assertFalse(InAppPurchasesManager.isPremium());

        // With paid billing, the same drawer row completes the purchase, sets premium and shows
        // the thank-you dialog.
        BillingClient.setPaidForTest(true);
        clickRow(activity, R.id.mdl_drawer_top_items, activity.getString(R.string.buy_premium_item));
        settle();
        assertTrue(InAppPurchasesManager.isPremium());
        assertEquals("Thank You", dialog().getTitleView().getText().toString());
    }

    @Test
    public void localBackupThenRestore() throws Exception {
        StockTrainerMaterialActivity activity = launch();
        String saved = balance();
        // The backup is written under stocktrainer/backup on external storage, which launch
        // mounted and granted write permission for.
        accountOption(activity, R.string.menuLabelBackupData);
        settle();
        assertEquals(activity.getString(R.string.backup_success_message), content(dialog()));
        screenshot(dialog().getWindow().getDecorView(), "account-local-backup");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "stocktrainer/backup").list().length > 0);

        // The balance is overwritten with "1" so that only a real restore can bring back the saved
        // string.
        BalanceDbImplementation.getDbImplementationObject(activity.getStockTrainerApplication()).updateBalance("1");
        accountOption(activity, R.string.menuLabelRestoreData);
        settle();
        assertEquals(activity.getString(R.string.restore_success_message), content(dialog()));
        assertEquals(saved, balance());
    }

    @Test
    public void restoreWithoutBackupSaysNotFound() throws Exception {
        StockTrainerMaterialActivity activity = launch();
        // This test makes no backup first, so the restore finds no file and shows the not-found
        // message.
        accountOption(activity, R.string.menuLabelRestoreData);
        settle();
        assertEquals(activity.getString(R.string.restore_backup_file_not_found_message), content(dialog()));
    }

    @Test
    public void exportPortfolioAndWatchlistAsHtmlAndShare() throws Exception {
        StockTrainerMaterialActivity activity = launch();
        // A holding and a watchlist entry are stored directly in the databases so that each export
        // has a row to write.
        StocksDbImplementation.getDbImplementationObject(activity.getStockTrainerApplication()).insertStockToDatabase(quote("AAPL", "Apple Inc.", "150"), "2");
        WatchListDbImplementation.getDbImplementationObject(activity.getStockTrainerApplication()).insertStockToDatabase(quote("MSFT", "Microsoft", "300"), "0");
        accountOption(activity, R.string.menuLabelExportPortfolio);
        settle();
        // assertShared takes the next started activity, the share chooser, and checks that the
        // portfolio file name starts with Portfolio_.
        assertShared(activity, "text/html", "stocktrainer/portfolio/Portfolio_");

        accountOption(activity, R.string.menuLabelExportWatchlist);
        settle();
        // Each call consumes one started activity, so this check sees the watchlist share and not
        // the portfolio one again.
        assertShared(activity, "text/html", "stocktrainer/watchlist/");
    }

    @Test
    public void screenshotIsSavedAndShared() throws Exception {
        StockTrainerMaterialActivity activity = launch();
        activity.findViewById(R.id.mdl_toolbar_screenshot).performClick();
        settle();
        byte[] png = assertShared(activity, "image/*", "stocktrainer/screenshots/");
        // the page has no background of its own: the picture shows the window's under it, as the screen does
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The cast requires the window background to be a plain ColorDrawable.
        int window = ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
        // The bottom-right pixel is taken as a spot where no page content is drawn.
        assertEquals(window, picture.getPixel(picture.getWidth() - 1, picture.getHeight() - 1));
    }

    @Test
    public void resetAccountNeedsThePassword() throws Exception {
        StockTrainerMaterialActivity activity = launch();
        StocksDbImplementation stocks = StocksDbImplementation.getDbImplementationObject(activity.getStockTrainerApplication());
        // A holding is stored so that the reset has something to delete, and its presence shows
        // whether the reset ran.
        stocks.insertStockToDatabase(quote("ACME", "Acme Corp", "12.5"), "20");

        accountOption(activity, R.string.menu_reset_account);
        screenshot(dialog().getWindow().getDecorView(), "account-reset-password");
        // A wrong password must leave the holding in place; the error text is looked up anywhere
        // in the activity's view tree.
        typeAndSubmit(dialog(), "wrong");
        settle();
        assertNotNull(ViewUtils.findTextViewWithText(activity.getWindow().getDecorView(), activity.getString(R.string.wrong_password_nocancel)));
        assertNotNull(stocks.checkStockExists("ACME"));

        // The menu option is opened again for a second attempt with the right password.
        accountOption(activity, R.string.menu_reset_account);
        // PASSWORD matches the value that launch stored in encrypted hex form.
        typeAndSubmit(dialog(), PASSWORD);
        settle();
        // The database helper is looked up again here rather than reusing the stocks reference.
        assertNull(StocksDbImplementation.getDbImplementationObject(activity.getStockTrainerApplication()).checkStockExists("ACME"));
    }

    @Test
    public void logoutClearsTheAccountAndGoesBackToTheLauncher() throws Exception {
        StockTrainerMaterialActivity activity = launch();
        accountOption(activity, R.string.menuLabelLogout);
        // The confirm click runs inside AppStart.withoutExit.
        withoutExit(() -> dialog().getActionButton(DialogAction.POSITIVE).performClick());
        idle();
        // Logout must start the flavor selector activity and leave the stored e-mail empty.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplicationFlavorSelectorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("", new PreferenceStore(activity).getEmail());
    }

    /** The shared file goes out as a content Uri of the app's FileProvider; returns what it reads. */
    private static byte[] assertShared(StockTrainerMaterialActivity activity, String type, String pathPart) throws Exception {
        // The activity started by sharing is a chooser; the actual share Intent is carried in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, share.getType());
        Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", file.getScheme());
        // A path such as /external/stocktrainer/screenshots/a.png passes this check, and without
        // its 10-character /external/ prefix it is read below as stocktrainer/screenshots/a.png
        // under external storage; the path is also the failure message.
        assertTrue(file.getPath(), file.getPath().contains(pathPart));
        // the provider's "external" root is the external storage folder
        byte[] bytes = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                file.getPath().substring("/external/".length())).toPath());
        // An empty file fails here, so a share whose file was never written cannot pass.
        assertTrue(bytes.length > 0);
        return bytes;
    }
}
