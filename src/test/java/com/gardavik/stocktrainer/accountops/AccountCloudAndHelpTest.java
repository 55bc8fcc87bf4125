/*
 * Drives the main activity through Robolectric to check several account features: premium cloud
 * backup and restore, the daily BackupJob, help and feedback with the log zip, the rating prompt,
 * the tap-count dialogs, and the backup offer at login. Screens are driven through the
 * AccountScreen and AppStart helpers, against one server started for the whole class. Cloud files
 * go to a temporary folder named by the firebase.storage.dir property. Premium is bought through
 * the drawer while BillingClient reports payment, and tearDown turns payment off again. Several
 * tests change the balance, the watchlist or the positions through the Db implementation objects,
 * and then compare the values after a backup, restore or rebuild.
 */
package com.gardavik.stocktrainer.accountops;

import static com.gardavik.stocktrainer.accountops.AccountScreen.*;
import static com.gardavik.stocktrainer.login.AppStart.withoutExit;
import static com.gardavik.stocktrainer.login.AppStart.idle;
import static com.gardavik.stocktrainer.login.AppStart.screenshot;
import static com.gardavik.stocktrainer.login.AppStart.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.activities.LoginRegistrationActivity;
import com.gardavik.stocktrainer.activities.PreferenceMaterialActivity;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.data.AuthenticationData;
import com.gardavik.stocktrainer.debug.DebugDbCRUD;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.jobs.BackupJob;
import com.gardavik.stocktrainer.tradelogic.TransactionEngine;
import com.gardavik.stocktrainer.utils.LoginManager;
import com.gardavik.stocktrainer.utils.MarketRatingManager;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.ViewUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Cloud backup and restore (premium) and its daily job, help and feedback, the hidden options. */
@RunWith(RobolectricTestRunner.class)
public class AccountCloudAndHelpTest {

    /**
     * One folder for the whole class, deleted after the last test. Any test that points the
     * property at its root shares the cloud files with earlier tests.
     */
    @ClassRule
    public static final TemporaryFolder cloud = new TemporaryFolder();

    @BeforeClass
    public static void beforeClass() throws Exception {
        // Runs once before every test in the class.
        startServer();
    }

    @After
    public void tearDown() {
        // Clears the paid flag, so a test that bought premium does not start later tests as paid.
        BillingClient.setPaidForTest(false);
    }

    private static File cloudBackup() {
        // The cloud location of the account's backup zip. A non-zero length means an upload
        // happened, and loginOffersTheCloudBackupAndRestoresIt renames the file to make a download
        // fail.
        return new File(cloud.getRoot(), "databases/traderexamplecom_bak.zip");
    }

    /** Buys premium through the drawer, with the test paying. */
    private static void buyPremium(StockTrainerMaterialActivity activity) throws Exception {
        // Set before the purchase, so storage use from here on goes to the class folder.
        System.setProperty("firebase.storage.dir", cloud.getRoot().getPath());
        BillingClient.setPaidForTest(true);
        // settle lets the purchase finish before the caller goes on.
        clickRow(activity, R.id.mdl_drawer_top_items, activity.getString(R.string.buy_premium_item));
        settle();
    }

    @Test
    public void premiumBacksUpToTheCloudAndRestores() throws Exception {
        StockTrainerMaterialActivity activity = launch();
        buyPremium(activity);
        // The balance text before any change, kept to compare with after the restore.
        String saved = balance();
        // a watchlist change marks the data for backup
        WatchListDbImplementation.getDbImplementationObject(activity.getStockTrainerApplication())
                .insertStockToDatabase(quote("MSFT", "Microsoft", "300"), "0");

        // Backs up from the account menu. After settle, the zip must exist and the backup-required
        // flag must be cleared.
        accountOption(activity, R.string.menuLabelBackupData);
        settle();
        assertTrue(cloudBackup().length() > 0);
        assertFalse(new PreferenceStore(activity).getBackupRequired());

        // Setting the balance to "1" gives the restore something to undo. The restored text must
        // equal the saved one exactly.
        BalanceDbImplementation.getDbImplementationObject(activity.getStockTrainerApplication()).updateBalance("1");
        accountOption(activity, R.string.menuLabelRestoreData);
        settle();
        assertEquals(saved, balance());
    }

    @Test
    public void dailyBackupJobUploadsForPremiumUsers() throws Exception {
        StockTrainerMaterialActivity activity = launch();
        // Takes the first BackupJob request, which must already be scheduled at launch, before
        // premium is bought. next() throws if there is none.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(BackupJob.TAG).iterator().next();
        buyPremium(activity);
        WatchListDbImplementation.getDbImplementationObject(activity.getStockTrainerApplication())
                .insertStockToDatabase(quote("MSFT", "Microsoft", "300"), "0");

        // host part: the platform starts the job service, which runs the pending request
        JobProxy.Common common = new JobProxy.Common(activity, new JobCat("test"), request.getJobId());
        JobRequest pending = common.getPendingRequest(true, true);
        // The pending request is marked as starting and then run. settle waits for the upload
        // before the zip is checked.
        common.markStarting(pending);
        common.executeJobRequest(pending, null);
        settle();
        // Because the user is premium and a watchlist change is pending, running the job alone
        // uploads the backup.
        assertTrue(cloudBackup().length() > 0);
    }

    @Test
    public void helpSendsTheLogFileAndClearsLogs() throws Exception {
        StockTrainerMaterialActivity activity = launch();
        // A debug record is added, so the negative action's clearing can be seen at the end.
        new DebugDbCRUD().addDebugRecord("a debug record");
        clickRow(activity, R.id.mdl_drawer_bottom_items, activity.getString(R.string.mdl_help_and_feedback));
        MaterialDialog help = dialog();
        screenshot(help.getWindow().getDecorView(), "account-help-and-feedback");
        // The help dialog's custom view is a WebView that loads the FAQ page from the app's
        // assets.
        assertEquals("file:///android_asset/faqs.html", shadowOf((android.webkit.WebView) help.getCustomView()).getLastLoadedUrl());

        // The positive action zips the logs and starts a share chooser.
        help.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser holds the send intent under EXTRA_INTENT. Its EXTRA_STREAM is the content
        // URI of the zip.
        Uri logs = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The same logs folder and zip name that ALogTest expects from LogFileRetriever.
        File zip = new File(activity.getFilesDir(), "logs/stocktrainer_logs.zip");
        assertTrue(zip.length() > 0);
        // Robolectric's files dir is not under /data, so the launcher's external-file path shares it,
        // through the same FileProvider
        assertEquals("content://com.gardavik.stocktrainer.LogFileProvider/logs/stocktrainer_logs.zip", logs.toString());

        clickRow(activity, R.id.mdl_drawer_bottom_items, activity.getString(R.string.mdl_help_and_feedback));
        // Help is reopened, and the negative action clears the logs, which the empty debug table
        // shows.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(new DebugDbCRUD().getAllDebugRecords().isEmpty());
    }

    @Test
    public void ratingPromptOpensTheStore() throws Exception {
        // Makes the store package appear installed. With LAUNCH_COUNT preset to 7, the launch
        // below opens the rating prompt.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        new PreferenceStore(org.robolectric.RuntimeEnvironment.getApplication()).setLongKey(MarketRatingManager.LAUNCH_COUNT, 7);
        StockTrainerMaterialActivity activity = launch();
        MaterialDialog rating = dialog();
        screenshot(rating.getWindow().getDecorView(), "account-rating-prompt");
        assertEquals(activity.getString(R.string.marketRatingTitle), rating.getTitleView().getText().toString());
        // Accepting starts a market intent for this app's package.
        rating.getActionButton(DialogAction.POSITIVE).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.gardavik.stocktrainer", market.getDataString());
    }

    @Test
    public void developerModeRefusesEveryPassword() throws Exception {
        StockTrainerMaterialActivity activity = launch();
        View toolbar = activity.getToolbar().getToolbar();
        // Five taps on the toolbar open the master password prompt.
        tap(toolbar, 5);
        MaterialDialog prompt = dialog();
        assertEquals(activity.getString(R.string.enter_master_password_title), prompt.getTitleView().getText().toString());
        typeAndSubmit(prompt, "anything");
        // show() reopens the same prompt for a second try, this time with a non-ASCII password.
        prompt.show();
        typeAndSubmit(prompt, "Åsa");
        // Neither password starts any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startingBalanceEasterEggMultipliesTheBalance() throws Exception {
        StockTrainerMaterialActivity activity = launch();
        double start = Double.parseDouble(balance());
        clickRow(activity, R.id.mdl_drawer_top_items, activity.getString(R.string.myaccount));
        settle();
        // Three taps on the initial investment field, then a confirmation, then a prompt for a
        // number.
        tap(activity.findViewById(R.id.initialInvestment), 3);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The submit runs inside AppStart.withoutExit. Entering 3 must triple the balance, so
        // 10000 becomes 30000, within 0.001.
        withoutExit(() -> typeAndSubmit(dialog(), "3"));
        assertEquals(start * 3, Double.parseDouble(balance()), 0.001);
    }

    @Test
    public void cloudSyncUnlockRefusesEveryPassword() throws Exception {
        StockTrainerMaterialActivity activity = launch();
        clickRow(activity, R.id.mdl_drawer_bottom_items, activity.getString(R.string.mdl_settings));
        PreferenceMaterialActivity settings = Robolectric.buildActivity(PreferenceMaterialActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Seven taps on the settings toolbar open the unlock prompt.
        tap(settings.getToolbar(), 7);
        MaterialDialog prompt = dialog();
        typeAndSubmit(prompt, "anything");
        prompt.show();
        typeAndSubmit(prompt, "Åsa");
        // After both wrong passwords, the cloud sync setting stays hidden.
        assertFalse(new PreferenceStore(settings).showCloudSyncSetting());
    }

    @Test
    public void portfolioEasterEggRebuildsThePortfolioFromTransactions() throws Exception {
        StockTrainerMaterialActivity activity = launch();
        // Buying 10 ACME at market records a position and a transaction. Deleting the position
        // leaves only the transaction to rebuild from.
        new TransactionEngine(activity.getStockTrainerApplication()).buyStocks(quote("ACME", "Acme Corp", "20"), "10", TransactionEngine.ORDER_MARKET);
        StocksDbImplementation stocks = StocksDbImplementation.getDbImplementationObject(activity.getStockTrainerApplication());
        stocks.deleteStocksObject("ACME");
        clickRow(activity, R.id.mdl_drawer_top_items, activity.getString(R.string.myaccount));
        settle();
        // Three taps on the position field, then confirming, start the rebuild.
        tap(activity.findViewById(R.id.position), 3);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        // The rebuilt ACME position must show 10 shares owned, the quantity of the one buy.
        assertEquals("10", StocksDbImplementation.getDbImplementationObject(activity.getStockTrainerApplication())
                .checkStockExists("ACME").getStocksOwned());
    }

    @Test
    public void clearSettingsEasterEggOnTheLoginTitle() throws Exception {
        new PreferenceStore(org.robolectric.RuntimeEnvironment.getApplication()).setStringKey("some_setting", "set");
        LoginRegistrationActivity login = Robolectric.buildActivity(LoginRegistrationActivity.class).setup().get();
        idle();
        // Two taps on the app name on the login screen open the clear-settings dialog.
        tap(ViewUtils.findTextViewWithText(login.getWindow().getDecorView(), login.getString(R.string.app_name)), 2);
        withoutExit(() -> dialog().getActionButton(DialogAction.POSITIVE).performClick());
        // After the clear, the key reads back as the given default, "".
        assertEquals("", new PreferenceStore(login).getStringKey("some_setting", ""));
    }

    @Test
    public void loginOffersTheCloudBackupAndRestoresIt() throws Exception {
        StockTrainerMaterialActivity activity = launch();
        buyPremium(activity);
        String saved = balance();
        WatchListDbImplementation.getDbImplementationObject(activity.getStockTrainerApplication())
                .insertStockToDatabase(quote("MSFT", "Microsoft", "300"), "0");
        // Backs up first, so a cloud copy exists for the login to offer. The balance is then
        // changed to "1" so the restore can be seen.
        accountOption(activity, R.string.menuLabelBackupData);
        settle();
        BalanceDbImplementation.getDbImplementationObject(activity.getStockTrainerApplication()).updateBalance("1");

        // the login screen's fragments end a successful login with authenticationComplete
        LoginRegistrationActivity login = Robolectric.buildActivity(LoginRegistrationActivity.class).setup().get();
        AuthenticationData data = new AuthenticationData();
        data.userEmail = EMAIL;
        // The stored password of the launched account is used, so the login is for the account
        // that owns the backup.
        data.encryptedPassword = new PreferenceStore(login).getPassword();
        data.defaultCountry = "United States";
        data.loginType = LoginManager.LoginType.STOCKTRAINER;
        login.authenticationComplete(data, false);
        settle();
        // A backup exists for this account, so the login asks whether to restore it instead of
        // finishing.
        MaterialDialog offer = dialog();
        assertEquals(login.getString(R.string.backup_available_title), offer.getTitleView().getText().toString());
        // a download that fails is told, and the user tries again
        File backup = cloudBackup();
        // Moving the zip aside makes the download fail. The failure dialog shows, and the activity
        // stays open.
        File away = new File(backup.getPath() + ".away");
        assertTrue(backup.renameTo(away));
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        MaterialDialog failed = dialog();
        assertEquals(login.getString(R.string.restore_failed_message), failed.getContentView().getText().toString());
        assertFalse(login.isFinishing());
        assertTrue(away.renameTo(backup));
        // With the file back in place, retrying restores it, finishes the login activity and
        // brings back the saved balance.
        failed.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertTrue(login.isFinishing());
        assertEquals(saved, balance());
    }

    @Test
    public void loginWithoutCloudBackupFinishesAtOnce() throws Exception {
        // A new empty folder holds no backup for this account. Nothing is offered, and the login
        // finishes right after settle.
        System.setProperty("firebase.storage.dir", cloud.newFolder().getPath());
        LoginRegistrationActivity login = Robolectric.buildActivity(LoginRegistrationActivity.class).setup().get();
        AuthenticationData data = new AuthenticationData();
        data.userEmail = EMAIL;
        data.encryptedPassword = "00";
        data.loginType = LoginManager.LoginType.STOCKTRAINER;
        login.authenticationComplete(data, false);
        settle();
        assertTrue(login.isFinishing());
    }
}
