/*
 * Runs the app's main screen: a navigation drawer plus a swipeable pager of trading pages, with
 * toolbar icons, account options, ads and background jobs around them. getViewPagerHandler builds
 * three lookups that must stay aligned: fragmentMap from zero-based page index to fragment,
 * fragmentPositionMap from fragment name to drawer position, and the base class's
 * title-to-page-number map. onPageSelected uses them to pause the previous page, resume the new
 * one and highlight its drawer item. Storage actions request permission and are rerun from
 * onActivityResult once it is granted. The More Money rewarded ad cycles through load, loaded,
 * show, reward and reload, coordinated by shouldShowRewardedVideoOnLoad and moreMoneyAdLoaded.
 */
package com.gardavik.stocktrainer.activities;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.alog.ALog;
import com.gardavik.alog.LogFileEvent;
import com.gardavik.alog.LogFileRetriever;
import com.gardavik.alog.utils.ShareActionLauncher;
import com.gardavik.marketdata.MarketDataSdk;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.backup.BackupRestoreUtils;
import com.gardavik.stocktrainer.couchdb.CouchDBDocumentInitializerTask;
import com.gardavik.stocktrainer.couchdb.ICouchDBDocumentInitializedReceiver;
import com.gardavik.stocktrainer.crosspromotion.CrossPromotion;
import com.gardavik.stocktrainer.crosspromotion.CrossPromotionBroadcastReceiver;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.data.StockDataCache;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.data.TopMoversCache;
import com.gardavik.stocktrainer.data.WatchListCache;
import com.gardavik.stocktrainer.dbhelper.ApplicationDbHelper;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.debug.DebugDbCRUD;
import com.gardavik.stocktrainer.findstocks.StockSearchFragment;
import com.gardavik.stocktrainer.fragments.AccountInfoFragment;
import com.gardavik.stocktrainer.fragments.BaseHeadlessFragment;
import com.gardavik.stocktrainer.fragments.CramersPicksFragment;
import com.gardavik.stocktrainer.fragments.FindStocksFragment;
import com.gardavik.stocktrainer.fragments.InsiderTradesFragment;
import com.gardavik.stocktrainer.fragments.MagazineCelltickFragment;
import com.gardavik.stocktrainer.fragments.PortfolioFragmentWithCards;
import com.gardavik.stocktrainer.fragments.TransactionDetailsFragment;
import com.gardavik.stocktrainer.fragments.WatchlistFragmentWithCards;
import com.gardavik.stocktrainer.gdpr.GeoLocationFetcher;
import com.gardavik.stocktrainer.inapp.InAppPurchasesManager;
import com.gardavik.stocktrainer.interfaces.IAccountResetReceiver;
import com.gardavik.stocktrainer.interfaces.IActionBarItemClickHandler;
import com.gardavik.stocktrainer.interfaces.IBackupCompleteListener;
import com.gardavik.stocktrainer.interfaces.IMarketRatingDialogListener;
import com.gardavik.stocktrainer.interfaces.IRestoreCompleteListener;
import com.gardavik.stocktrainer.interfaces.IScreenCaptureResultReceiver;
import com.gardavik.stocktrainer.interfaces.IStockFinder;
import com.gardavik.stocktrainer.interfaces.IStockTrainerMaterialActivity;
import com.gardavik.stocktrainer.jobs.BackupJob;
import com.gardavik.stocktrainer.jobs.StopLimitJob;
import com.gardavik.stocktrainer.monetization.AppOpenAdClosedEvent;
import com.gardavik.stocktrainer.monetization.AppOpenAdManager;
import com.gardavik.stocktrainer.monetization.MoreMoneyMonetizer;
import com.gardavik.stocktrainer.monetization.RewardedVideoAd;
import com.gardavik.stocktrainer.monetization.TradeMonetizer;
import com.gardavik.stocktrainer.pagertransformations.PagerTransformationManager;
import com.gardavik.stocktrainer.portfolio.PortfolioFragment;
import com.gardavik.stocktrainer.providers.MarketDataSdkProvider;
import com.gardavik.stocktrainer.stockpicks.StockPicksFragment;
import com.gardavik.stocktrainer.storage.FBCloudStorage;
import com.gardavik.stocktrainer.surveys.SurveyNotification;
import com.gardavik.stocktrainer.surveys.SurveyNotificationBroadcastReceiver;
import com.gardavik.stocktrainer.tasks.BackupDbTask;
import com.gardavik.stocktrainer.tasks.ExportPortfolioTask;
import com.gardavik.stocktrainer.tasks.ExportScreenshotTask;
import com.gardavik.stocktrainer.tasks.ExportWatchlistTask;
import com.gardavik.stocktrainer.tasks.ResetAccountTask;
import com.gardavik.stocktrainer.tasks.RestoreDbTask;
import com.gardavik.stocktrainer.topmovers.TopMoversFragmentV2;
import com.gardavik.stocktrainer.transactions.TransactionsFragment;
import com.gardavik.stocktrainer.ttgnews.TtgNewsFragmentV1;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.AppCacheCleaner;
import com.gardavik.stocktrainer.utils.ApplicationManager;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.DeveloperOptionsUtils;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.FirebaseCountryTopic;
import com.gardavik.stocktrainer.utils.GoogleUtility;
import com.gardavik.stocktrainer.utils.HelpAndFeedbackDialog;
import com.gardavik.stocktrainer.utils.LoginManager;
import com.gardavik.stocktrainer.utils.MCrypt;
import com.gardavik.stocktrainer.utils.MarketRatingManager;
import com.gardavik.stocktrainer.utils.MaterialCardsSettings;
import com.gardavik.stocktrainer.utils.MultiCountrySupportUtils;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.OfflineRegistrationManager;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.gardavik.stocktrainer.utils.PermissionCheck;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.SessionUtils;
import com.gardavik.stocktrainer.watchlist.WatchlistFragment;
import com.cylarex.materialdesignlibrary.activities.NavigationDrawerWithViewPagerTabsActivity;
import com.cylarex.materialdesignlibrary.handlers.ActionBarHandler;
import com.cylarex.materialdesignlibrary.handlers.ActionBarSearchHandler;
import com.cylarex.materialdesignlibrary.handlers.NavigationDrawerAccountsHandler;
import com.cylarex.materialdesignlibrary.handlers.NavigationDrawerAccountsMenuHandler;
import com.cylarex.materialdesignlibrary.handlers.NavigationDrawerBottomHandler;
import com.cylarex.materialdesignlibrary.handlers.NavigationDrawerTopHandler;
import com.cylarex.materialdesignlibrary.handlers.ViewPagerHandler;
import com.cylarex.materialdesignlibrary.interfaces.NavigationDrawerItemListener;
import com.cylarex.materialdesignlibrary.listeners.OnAccountOptionClickListener;
import com.cylarex.materialdesignlibrary.listeners.OnSearchListener;
import com.cylarex.materialdesignlibrary.models.Account;
import com.cylarex.materialdesignlibrary.models.ListItem;
import com.cylarex.materialdesignlibrary.views.ANavigationDrawerAccountsLayout;
import com.cylarex.materialdesignlibrary.views.Toolbar;
import com.cylarex.materialdesignlibrary.views.ToolbarSearch;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.github.karthyks.runtimepermissions.Permission;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Strings;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main activity built on the library's drawer-with-pager base, which gets its pages, drawer
 * sections, account menu and toolbar handler from the get...Handler overrides below. It also
 * receives screenshot results, rating-dialog choices and account-reset results through the
 * interfaces it implements.
 */
@SuppressWarnings("deprecation")
public class StockTrainerMaterialActivity extends NavigationDrawerWithViewPagerTabsActivity
        implements IStockTrainerMaterialActivity, IScreenCaptureResultReceiver, IMarketRatingDialogListener, IAccountResetReceiver {

    /**
     * Tag for both ALog and android Log output, so every message from this activity can be
     * filtered by the class's simple name.
     */
    public static final String TAG = StockTrainerMaterialActivity.class.getSimpleName();

    /**
     * Static, so it counts starts across every instance in the process. onStart shows cross
     * promotion only while it is 0, which means once per process even when switchConfiguration
     * replaces the activity with a new instance.
     */
    public static int startCounter = 0;
    /**
     * Set true in onCreate and onStart and false in onStop. It is static, so it reflects whichever
     * instance changed it last.
     */
    public static boolean isRunning = false;

    /**
     * Broadcast action that activeCountriesChangedReceiver listens for. The receiver is registered
     * in onResume and unregistered in onPause.
     */
    public static final String ACTIVE_COUNTRIES_LIST_CHANGED = "active_countries_list_changed";

    /**
     * The bundle onCreate received. The base class is handed null instead, so this field is the
     * only place the saved state is kept.
     */
    public Bundle savedInstance;

    /**
     * The ACCOUNT_MENU_* fields are the option codes accountOptionClickListener compares against.
     * They are assigned when the account menu is built, and the values differ by login type:
     * social-network users get -1 for reset account and 5 for logout, StockTrainer users get 5 and
     * 6.
     */
    public int ACCOUNT_MENU_EXPORT_PORTFOLIO;
    public int ACCOUNT_MENU_EXPORT_WATCHLIST;
    public int ACCOUNT_MENU_RESET_ACCOUNT;
    public int ACCOUNT_MENU_LOGOUT;
    public int ACCOUNT_MENU_BACKUP_DATA;
    public int ACCOUNT_MENU_RESTORE_DATA;
    public int ACCOUNT_MENU_MULTI_COUNTRY_SUPPORT;

    /**
     * Two-pass flag for onBackPressed. The confirm dialog's positive button sets it, and the
     * second pass through onBackPressed clears it and shuts the app down.
     */
    public boolean exitApp = false;
    /**
     * Assigned in onCreate before anything that needs the application, and reassigned on every
     * getStockTrainerApplication call.
     */
    public StockTrainerApplication theApp = null;
    /**
     * Country text last picked in the active-country dialog, kept even when it matches the current
     * configuration and nothing is switched.
     */
    public String selectedActiveCountry;

    /**
     * Zero-based pager index to page fragment, filled in getViewPagerHandler in the same order as
     * getIdOfPagesToShow. getCurrentFragment and getFragmentAt read it. Inside getViewPagerHandler
     * a local map with the same name, keyed by string resource id, hides this field.
     */
    public HashMap<Integer, BaseHeadlessFragment> fragmentMap = new HashMap<>();
    /**
     * Index of the page selected before the current one, so onPageSelected knows which fragment to
     * pause. It starts at 0, the portfolio page.
     */
    public AtomicInteger lastFragmentPosition = new AtomicInteger(0);

    /**
     * Fragment name to drawer item position. It is read when a page is selected and when the About
     * dialog closes, so the drawer highlight follows the visible page.
     */
    public HashMap<String, Integer> fragmentPositionMap = new HashMap<>();

    public SurveyNotification surveyNotification;
    public SurveyNotificationBroadcastReceiver snReceiver;

    /**
     * Created in onCreate, registered through CrossPromotion in onStart and unregistered in
     * onStop, so it only listens while the activity is started.
     */
    public CrossPromotionBroadcastReceiver cpReceiver;

    public static int isNewCreationCramersPicks = 0;
    public static int isNewCreationInsiderTrades = 0;

    public final String cookieLoaderUrl = "https://finance.yahoo.com/quote/AAPL/";

    /**
     * Refreshes the country selector icon when the list of active countries changes
     */
    public BroadcastReceiver activeCountriesChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCountrySelectorIcon();
            closeNavigationDrawer();
        }
    };

    /**
     * Handles account-menu taps. It closes the account layout and the drawer first, then compares
     * the option code with the ACCOUNT_MENU_* fields in order, so if two fields ever held the same
     * value the earlier branch would win. Backup and restore split by purchase state: premium
     * users go to cloud storage through FBCloudStorage, everyone else to the local file flow,
     * which needs storage permission.
     */
    public OnAccountOptionClickListener accountOptionClickListener = new OnAccountOptionClickListener() {
        @Override
        public void onAccountOptionClicked(String title, int option) {
            closeTopAccountLayout();
            closeNavigationDrawer();
            if (option == ACCOUNT_MENU_EXPORT_PORTFOLIO) {
                requestPortfolioExport();
            } else if (option == ACCOUNT_MENU_EXPORT_WATCHLIST) {
                requestWatchlistExport();
            } else if (option == ACCOUNT_MENU_MULTI_COUNTRY_SUPPORT) {
                Intent intent = new Intent(StockTrainerMaterialActivity.this, MultiCountryConfigurationMaterialActivity.class);
                startActivity(intent);
            } else if (option == ACCOUNT_MENU_RESET_ACCOUNT) {
                resetAccount();
            } else if (option == ACCOUNT_MENU_LOGOUT) {
                requestLogout();
            } else if (option == ACCOUNT_MENU_BACKUP_DATA) {
                // Premium check happens at tap time, so a purchase made during this session
                // switches the user to cloud backup without rebuilding the menu.
                if (InAppPurchasesManager.isPremium()) {
                    ALog.i(TAG, "Backup Data clicked - User is Premium");
                    requestCloudBackup();
                } else {
                    ALog.i(TAG, "Backup Data clicked - User is Non-Premium");
                    requestBackup();
                }
            } else if (option == ACCOUNT_MENU_RESTORE_DATA) {
                if (InAppPurchasesManager.isPremium()) {
                    ALog.i(TAG, "Restore Data clicked - User is Premium");
                    requestCloudRestore();
                } else {
                    ALog.i(TAG, "Restore Data clicked - User is Non-Premium");
                    requestRestore();
                }
            }
        }
    };

    /**
     * Change icons in Action Bar based on current Position Selected in View Pager
     */
    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus, for example after a dialog or another activity
        // closes, so the toolbar icons are reapplied for the page that is showing.
        if (hasFocus) {
            if (mViewPager != null && mViewPager.getCurrentItem() >= 0) {
                updateIconsInToolbar(mViewPager.getCurrentItem());
            }
        }
    }

    /**
     * Change icons in Action Bar based on current Position Selected in View Pager
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null && mViewPager.getCurrentItem() >= 0) {
            updateIconsInToolbar(mViewPager.getCurrentItem());
        }

        // isApplicationJustStarted lives on the application object, so this branch runs once per
        // process, on the first attach. The drawer position it clicks is the portfolio item: 1
        // when the drawer has no buy-premium section, 3 when the premium header and item sit above
        // it, matching the offsets stored in fragmentPositionMap.
        if (!theApp.isApplicationJustStarted.get()) {
            theApp.isApplicationJustStarted.set(true);

            if (InAppPurchasesManager.isPremium()) {
                performNavigationDrawerItemClick(1);
            } else {
                performNavigationDrawerItemClick(3);
            }
        }
    }

    @Override
    public void onWatchlistUpdated(ArrayList<MyStocksData> myStocksList) {
    }

    @Override
    public void onPortfolioUpdated(ArrayList<MyStocksData> myStocksList, String portfolioValue) {
    }

    @Override
    public void onNavigationDrawerAccountChange(Account account) {
    }

    /**
     * Drawer position 1 is the portfolio item when the buy-premium section is absent. It is the
     * same value getViewPagerHandler starts counting from for premium users.
     */
    @Override
    public int defaultNavigationDrawerItemSelectedPosition() {
        return 1;
    }

    /**
     * Page 0 is the portfolio, the first id in getIdOfPagesToShow and the first key in
     * fragmentMap.
     */
    @Override
    public int defaultViewPagerPageSelectedPosition() {
        return 0;
    }

    @Override
    public boolean replaceActionBarTitleByNavigationDrawerItemTitle() {
        return false;
    }

    @Override
    public boolean overlayActionBar() {
        return true;
    }

    /**
     * Back never simply finishes the activity: the first press asks for confirmation. A positive
     * answer sets exitApp and calls this method again, which takes the shutdown branch and resets
     * the flag. A negative answer leaves the app running with the flag cleared.
     */
    @Override
    public void onBackPressed() {
        if (exitApp) {
            exitApp = false;
            ApplicationManager.shutdownApp(this);
        } else {
            new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                    .title(R.string.ask_for_exit_title)
                    .content(R.string.ask_for_exit_message)
                    .positiveText(R.string.ask_for_exit_yes)
                    .negativeText(R.string.ask_for_exit_no)
                    .callback(new MaterialDialog.ButtonCallback() {

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            exitApp = true;
                            onBackPressed();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            exitApp = false;
                        }

                    }).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example if onResume stopped before registering. The catch keeps
            // onPause from failing in that case.
            this.unregisterReceiver(activeCountriesChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCountrySelectorClicked() {
        showActiveCountrySelectionDialog();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

        /*
         * Apply night theme colors to the tab strip and the toolbar
         */
        boolean nightTheme = StockTrainerApplication.isNightTheme();
        // Night colours are applied only when a theme object exists and the night theme is on.
        // Nothing in this method restores day colours, so that is left to the theme set in
        // onCreate.
        if (StockTrainerApplication.theme != null) {
            if (nightTheme) {
                changeTabStripColor(getResources().getColor(R.color.rhtabstrip));
                hideTabStripDividers();

                setToolbarColor(getResources().getColor(R.color.rhactionbar));
            }
        }

        // Registered on every resume and unregistered in onPause, so the country icon only updates
        // while the activity is in the foreground. From Android 13 the receiver needs an explicit
        // exported or not-exported flag.
        IntentFilter filter = new IntentFilter(ACTIVE_COUNTRIES_LIST_CHANGED);
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(activeCountriesChangedReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(activeCountriesChangedReceiver, filter);
        }

        // Rating prompt runs only once per launch
        if (getStockTrainerApplication().isAppJustLaunched.compareAndSet(true, false)) {
            new MarketRatingManager().onApplicationLaunched(this, null, this);
        }

        // Runs on every resume, so market data requests made after returning from the background
        // see a crumb and cookies restored from the persisted session when possible.
        checkAndReloadCookiesIfNeeded();
    }

    /**
     * Checks whether the market data SDK still holds a usable session, meaning a non-empty crumb
     * and at least three cookies. If not, it falls back to the copy persisted by SessionUtils and
     * pushes it into the SDK only when that copy also has a crumb, three or more cookies and has
     * not expired. Example: the SDK has a crumb but 2 cookies, while the stored session has a
     * crumb and 4 unexpired cookies, so updateCrumb runs once and updateCookies four times. Every
     * outcome is logged to ALog and to android Log.
     */
    private void checkAndReloadCookiesIfNeeded() {
        ALog.i(TAG, "checkAndReloadCookiesIfNeeded");
        Log.i(TAG, "checkAndReloadCookiesIfNeeded");

        MarketDataSdk marketDataSdk = MarketDataSdkProvider.getMarketDataSdk();

        try {
            String crumb = marketDataSdk.getCrumb();
            Set<String> cookies = marketDataSdk.getCookies();

            ALog.i(TAG, "checkAndReloadCookiesIfNeeded - Crumb present: " + !Strings.isNullOrEmpty(crumb));
            ALog.i(TAG, "checkAndReloadCookiesIfNeeded - Number of cookies: " + cookies.size());

            Log.i(TAG, "checkAndReloadCookiesIfNeeded - Crumb present: " + !Strings.isNullOrEmpty(crumb));
            Log.i(TAG, "checkAndReloadCookiesIfNeeded - Number of cookies: " + cookies.size());

            // Three cookies is the minimum this code accepts as a session, both for the SDK's copy
            // here and for the persisted copy below.
            if (Strings.isNullOrEmpty(crumb) || cookies.size() < 3) {
                String sessionCrumb = SessionUtils.getSessionCrumb();
                Set<String> sessionCookies = SessionUtils.getSessionCookies();
                boolean sessionExpired = SessionUtils.sessionCookiesExpired();

                ALog.i(TAG, "checkAndReloadCookiesIfNeeded - Persistent Crumb present: " + !Strings.isNullOrEmpty(sessionCrumb));
                ALog.i(TAG, "checkAndReloadCookiesIfNeeded - Persistent Number of cookies: " + sessionCookies.size());
                ALog.i(TAG, "checkAndReloadCookiesIfNeeded - Persistent Sessions Expired: " + sessionExpired);

                Log.i(TAG, "checkAndReloadCookiesIfNeeded - Persistent Crumb present: " + !Strings.isNullOrEmpty(sessionCrumb));
                Log.i(TAG, "checkAndReloadCookiesIfNeeded - Persistent Number of cookies: " + sessionCookies.size());
                Log.i(TAG, "checkAndReloadCookiesIfNeeded - Persistent Sessions Expired: " + sessionExpired);

                if (!Strings.isNullOrEmpty(sessionCrumb) && sessionCookies.size() >= 3) {
                    // An expired persisted session is only logged. The SDK keeps its incomplete
                    // state and nothing is reloaded.
                    if (sessionExpired) {
                        ALog.e(TAG, "checkAndReloadCookiesIfNeeded - Persistent cookies expired, we should consider restarting app");
                        Log.e(TAG, "checkAndReloadCookiesIfNeeded - Persistent cookies expired, we should consider restarting app");
                    } else {
                        ALog.i(TAG, "checkAndReloadCookiesIfNeeded - Reload cookies and crumb in MarketDataSdk");
                        Log.i(TAG, "checkAndReloadCookiesIfNeeded - Reload cookies and crumb in MarketDataSdk");
                        marketDataSdk.updateCrumb(sessionCrumb);
                        // Cookies go in one call per cookie string, so a stored set of 4 results
                        // in 4 updateCookies calls after the single crumb update.
                        for (String cookie : sessionCookies) {
                            marketDataSdk.updateCookies(cookie);
                        }
                    }
                } else {
                    ALog.e(TAG, "checkAndReloadCookiesIfNeeded - Not enough cookies or crumb is empty, we should consider restarting app");
                    Log.e(TAG, "checkAndReloadCookiesIfNeeded - Not enough cookies or crumb is empty, we should consider restarting app");
                }
            } else {
                ALog.i(TAG, "checkAndReloadCookiesIfNeeded - No reload needed");
                Log.i(TAG, "checkAndReloadCookiesIfNeeded - No reload needed");
            }
        } catch (Exception e) {
            ALog.w(TAG, "checkAndReloadCookiesIfNeeded - Exception: " + e);
            Log.w(TAG, "checkAndReloadCookiesIfNeeded - Exception: " + e);
        }
    }

    /**
     * Picks the drawer header artwork for the current theme by comparing its name
     * case-insensitively with the names listed here. A null theme, an empty name, "StockTrainer",
     * "Default" or any unlisted name gives the stock_market drawable. For example "night" gives
     * stock_market_night. A renamed theme falls back to the default image until this list is
     * updated.
     */
    private final int getNavigationDrawerHeaderImage() {
        int drawable = R.drawable.stock_market;

        try {

            if (StockTrainerApplication.theme == null) {
                return R.drawable.stock_market;
            }

            String themeName = StockTrainerApplication.theme.name;

            if (TextUtils.isEmpty(themeName)) {
                return drawable;
            }

            if (themeName.equalsIgnoreCase("StockTrainer") || themeName.equalsIgnoreCase("Default")) {
                drawable = R.drawable.stock_market;
            } else {
                if (themeName.equalsIgnoreCase("Amber - Teal")) {
                    drawable = R.drawable.stock_market_at;
                } else if (themeName.equalsIgnoreCase("Blue - Light Green")) {
                    drawable = R.drawable.stock_market_blg;
                } else if (themeName.equalsIgnoreCase("Cyan - Yellow")) {
                    drawable = R.drawable.stock_market_cy;
                } else if (themeName.equalsIgnoreCase("Orange - Light Green")) {
                    drawable = R.drawable.stock_market_dolg;
                } else if (themeName.equalsIgnoreCase("Deep Purple - Teal")) {
                    drawable = R.drawable.stock_market_dp;
                } else if (themeName.equalsIgnoreCase("Green - Orange")) {
                    drawable = R.drawable.stock_market_go;
                } else if (themeName.equalsIgnoreCase("Indigo - Green")) {
                    drawable = R.drawable.stock_market_ig;
                } else if (themeName.equalsIgnoreCase("Orange - Green")) {
                    drawable = R.drawable.stock_market_og;
                } else if (themeName.equalsIgnoreCase("Pink - Blue")) {
                    drawable = R.drawable.stock_market_pb;
                } else if (themeName.equalsIgnoreCase("Purple - Cyan")) {
                    drawable = R.drawable.stock_market_pc;
                } else if (themeName.equalsIgnoreCase("Red - Indigo")) {
                    drawable = R.drawable.stock_market_ri;
                } else if (themeName.equalsIgnoreCase("Teal - Amber")) {
                    drawable = R.drawable.stock_market_ta;
                } else if (themeName.equalsIgnoreCase("Yellow - Teal")) {
                    drawable = R.drawable.stock_market_yt;
                } else if (themeName.equalsIgnoreCase("Night")) {
                    drawable = R.drawable.stock_market_night;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drawable;
    }

    /**
     * Reverses onCreate's registrations: the purchase manager is told the activity is going away,
     * and the activity is unregistered from the application before the framework teardown in
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        InAppPurchasesManager.getInstance(theApp).onDestroy();
        StockTrainerApplication.getApplicationInstance().unregisterMainActivity();

        Log.i("SurveyNotification", "Do not destroy survey notification, flag is false");

        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate, because the base class builds the layout
        // there and views take their styling from the theme in effect when they are inflated.
        if (StockTrainerApplication.theme != null) {
            setTheme(StockTrainerApplication.theme.style);
        }

        theApp = (StockTrainerApplication)getApplication();

        // Started before the layout exists. The HTTP call completes on its own thread and only
        // fills the ttg banner URL fields, which updateBannerAdViewHelper reads later.
        fetchTtgBannerImageAndLandingPageUrl();

        Log.i("SurveyNotification", "Do not create survey notification, flag is false");

        // Launch counter for ad selection: the stored count is read, count+1 is stored, and the
        // count is reset to 1 when the read value equals IGNORE_TTG_AD_FOR_THIS_LAUNCH_COUNT. If
        // that constant were 3, successive launches would read 1, 2, 3, 1, 2, 3, and getAdNetwork
        // would skip the special ad on the launches that read 3.
        PreferenceStore store = new PreferenceStore(this);
        launchCountForAdNetworkSelection = store.getLaunchCountForAdNetworkSelection();
        Log.i(TAG, "onCreate - launchCountForAdNetworkSelection: " + launchCountForAdNetworkSelection);
        store.setLaunchCountForAdNetworkSelection(launchCountForAdNetworkSelection + 1);
        if (launchCountForAdNetworkSelection == Constants.IGNORE_TTG_AD_FOR_THIS_LAUNCH_COUNT) {
            Log.i(TAG, "onCreate - Reset launch count for ad network selection");
            store.setLaunchCountForAdNetworkSelection(1);
        }

        applyNavDrawerClickFix = true;

        // Kept because the base class receives null below and this bundle would otherwise be lost.
        savedInstance = savedInstanceState;

        InAppPurchasesManager.getInstance(theApp).onCreate();

        // Locked to portrait, so rotation never recreates the activity and the page maps built in
        // getViewPagerHandler stay as they were.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        isRunning = true;

        // Paired with unregisterMainActivity in onDestroy, so the application only refers to a
        // live main activity.
        StockTrainerApplication.getApplicationInstance().registerMainActivity(this);

        cpReceiver = new CrossPromotionBroadcastReceiver();

        // Schedules the stop-limit job only when no request with this tag exists, so repeated
        // onCreate calls do not stack duplicate jobs. If the tag here differed from the one the
        // job is scheduled under, the lookup would never find it and every launch would schedule
        // again.
        Set<JobRequest> stopLimitJobs = JobManager.instance().getAllJobRequestsForTag("stop_limit_trades_job");
        if (stopLimitJobs != null && stopLimitJobs.size() > 0) {
            ALog.i(TAG, "onCreate - Scheduled jobs Set has StopLimit jobs - " + stopLimitJobs.size());
        } else {
            ALog.i(TAG, "onCreate - Scheduled jobs Set has no Stopimit jobs. Schedule job");
            StopLimitJob.scheduleJob();
        }

        // If user is anonymous, don't schedule backup Job
        if (!LoginManager.getInstance().isAnonymous(this)) {
            ALog.i(TAG, "onCreate - User is not anonymous, proceed with BackupJob scheduling");
            Set<JobRequest> backupJobs = JobManager.instance().getAllJobRequestsForTag("daily_data_backup_job");
            if (backupJobs != null && backupJobs.size() > 0) {
                ALog.i(TAG, "onCreate - Scheduled jobs Set has Backup jobs - " + backupJobs.size());
            } else {
                ALog.i(TAG, "onCreate - Scheduled jobs Set has no Backup jobs. Schedule job");
                BackupJob.schedule();
            }
        }

        try {
            // Topic subscription failures are printed and swallowed so that messaging problems
            // never stop the activity from starting.
            FirebaseMessaging.getInstance().subscribeToTopic("all_users");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Country topic subscription waits for an asynchronous geolocation lookup. It is started
        // here but finishes later.
        subscribeFirebaseByCountry();

        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("pushNotification")) {
            Log.d("STMaterialActivity", "Received notification when app is in background");
        }

        // The base class gets null rather than savedInstanceState, so it has no saved state to
        // restore and builds its pages fresh through getViewPagerHandler. mViewPager and the
        // toolbar are used only after this call.
        super.onCreate(null);

        // Test-only switch: loads the cookie loader page with a callback that ignores its result.
        if (Constants.USE_COOKIE_LOADER_TESTS) {
            String url = "https://finance.yahoo.com/quote/AAPL/";
            this.loadCookieLoaderWebPage(url, (cookies, result) -> {
            });
        }

        // Clear app cache in the background
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.submit(() -> {
            ALog.d(TAG, "Calling AppCacheCleaner");
            AppCacheCleaner cleaner = new AppCacheCleaner();
            cleaner.clearCache(this);
        });

        /**
         * Initialize AdMob at startup if applicable
         */
        if (Constants.AD_NETWORK_TO_USE == Constants.GOOGLE_AD_MOB) {
            try {
                if (!theApp.isAdMobInitialized()) {
                    MobileAds.initialize(this);
                    theApp.setAdMobInitialized();
                }
            } catch (Exception e) {
                ALog.e(TAG, "Exception when initializing AdMob: " + e);
            }
        }


        // When no configuration is set yet, the stored exchange country is looked up
        // case-insensitively in SUPPORTED_COUNTRY_LIST, and the matching index selects the
        // SUPPORTED_COUNTRY_INDEX value at the same ordinal, so the list and the enum must keep
        // the same order. An unmatched name falls to index 0. An empty stored value leaves the
        // configuration null here, and getConfiguration fills it later.
        if (StockTrainerApplication.getConfiguration() == null) {
            PreferenceStore store2 = new PreferenceStore(this);
            String preselectedCountries = store2.getStockExchangeCountry();
            if (preselectedCountries != null && preselectedCountries.length() > 0) {
                String firstSelectedCountry = preselectedCountries;
                ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();
                int countryIndex = 0;
                for (int i = 0; i < ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST.length; i++) {
                    if (ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[i].equalsIgnoreCase(firstSelectedCountry)) {
                        countryIndex = i;
                        break;
                    }
                }
                ExchangeConfiguration configuration =
                        factory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.values()[countryIndex]);
                StockTrainerApplication.setConfiguration(configuration);
            }
        }

        // Runs after super.onCreate so that the banner update it schedules finds the ad views in
        // place.
        fetchAdBannerToUse();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // The order matters: icons are updated first, then the previous page is paused,
                // lastFragmentPosition is moved, the new page is resumed, and finally the drawer
                // item is synced.
                updateIconsInToolbar(position);

                // On the first page change lastFragmentPosition is still 0, so the portfolio page
                // is the one paused.
                BaseHeadlessFragment lastFragment = getFragmentAt(lastFragmentPosition.get());
                if (lastFragment != null) {
                    Log.w("onPageSelected", "Last Fragment: " + lastFragment.getClass().getSimpleName());
                    lastFragment.onPauseFragment();
                }

                lastFragmentPosition.set(position);

                BaseHeadlessFragment currentFragment = getCurrentFragment();
                // Used without a null check, so every index the pager can select needs an entry in
                // fragmentMap.
                currentFragment.onResumeFragment();

                // Looks up the drawer position by fragment name, so swiping keeps the drawer
                // highlight on the page's item. For example, swiping to watchlist selects drawer
                // position 2, or 4 when the drawer shows the premium section.
                int positionNavbar = fragmentPositionMap.get(getCurrentFragment().getFragmentName());
                performNavigationDrawerItemClick(positionNavbar);

                Log.w("onPageSelected", "Current Fragment: " + getCurrentFragment().getClass().getSimpleName());
            }
        });

        PagerTransformationManager pagerTransformationManager = PagerTransformationManager.getTransformationManager();

        // Set the transformation
        mViewPager.setPageTransformer(false, pagerTransformationManager.getPagerTransformation(this));

        // Every toolbar touch goes through DeveloperOptionsUtils, and its return value decides
        // whether the touch is consumed.
        final DeveloperOptionsUtils devOptionsUtils = new DeveloperOptionsUtils(this, 5, 4000L);

        getToolbar().getToolbar().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return devOptionsUtils.handleTouchEvent(v, ev);
            }
        });

        OfflineRegistrationManager registrationManager = new OfflineRegistrationManager();
        // Completes a registration that needs to be finished, using both the activity and the
        // application object.
        if (registrationManager.needToCompleteRegistration(this)) {
            registrationManager.register(this, theApp);
        }

        TradeMonetizer.init();

        // Preloads the rewarded ad at startup so that a later More Money tap can show it without
        // waiting for a load.
        loadRewardedVideoAdMob();

        /**
         * App Open Ad - Show Ad if conditions are met
         */
        AppOpenAdManager manager = new AppOpenAdManager(this);
        // shouldShowAppOpenAd is checked before the launch counter below is incremented, so it
        // sees the count from before this launch.
        if (manager.shouldShowAppOpenAd(this)) {
            manager.showAdIfAvailable(this);
        }
        store.incrementNumberOfLaunchesForAppOpenAds();
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.sendActivityStartToAnalytics(this, this);

        isRunning = true;

        // Registered here and unregistered in onStop, so the @Subscribe handlers only receive
        // events while the activity is started. EventBus rejects a second registration of the same
        // subscriber, and this pairing keeps it to one.
        EventBus.getDefault().register(this);

        CrossPromotion promotion = new CrossPromotion(this);
        promotion.registerReceiver(cpReceiver);

        Log.i("SurveyNotification", "Do not start survey notification, flag is false");

        /**
         * Show cross promotion only on the first start
         */
        if (startCounter == 0) {
            startCounter++;
            promotion.showCrossPromotionForStockTrainer();

            Log.i("SurveyNotification", "Do not call show survey notification, flag is false");
        }
    }

    @Override
    public void onStop() {
        // Mirrors onStart: analytics stop, running flag off, EventBus and cross-promotion receiver
        // removed.
        super.onStop();
        AnalyticsTracker.sendActivityStopToAnalytics(this, this);

        isRunning = false;

        EventBus.getDefault().unregister(this);

        CrossPromotion promotion = new CrossPromotion(this);
        promotion.unregisterReceiver(cpReceiver);

        Log.i("SurveyNotification", "Do not stop survey notification, flag is false");

        // Remove notifications from Drawer
        try {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Cancels the notification with id CrossPromotion.NOTIFICATION_ID every time the activity stops. A
                // notification posted under a different id would stay in the drawer.
                notificationManager.cancel(CrossPromotion.NOTIFICATION_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScreenshotItemClicked() {
        // The storage permission is checked on every tap. Once granted, onActivityResult calls
        // this method again and the screenshot is taken directly.
        AnalyticsTracker.sendEventToAnalytics(this, "ui_event", "button_press", "Screen Capture", null);

        // A missing permission is requested with EXTERNAL_STORAGE_REQUEST_CODE_FOR_SCREENSHOT, and a grant arrives in onActivityResult,
        // which calls this method again.
        if (PermissionCheck.checkPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            exportScreenshot();
        } else {
            Permission permission = new Permission
                    .PermissionBuilder(205)
                    .usingActivity(this)
                    .withRationale("Grant storage permission to save screenshot")
                    .build();
            permission.requestPermission(PermissionCheck.EXTERNAL_STORAGE_REQUEST_CODE_FOR_SCREENSHOT);
        }
    }

    /**
     * Shows a disclosure before the More Money ad. With ALWAYS_SHOW_MORE_MONEY_AD_DISCLOSURE, the
     * dialog appears on every tap and only the positive button plays the ad. Otherwise it appears
     * until it has been answered once: the positive button and any dismissal both record it as
     * shown. A dismissal without the positive button therefore plays no ad, but the next tap goes
     * straight to showMoreMoneyAd.
     */
    @Override
    public void onMoreMoneyClicked() {
        if (Constants.ALWAYS_SHOW_MORE_MONEY_AD_DISCLOSURE) {
            new MaterialDialog.Builder(this)
                    .title(R.string.moreMoneyAdsDisclosureTitle)
                    .content(R.string.moreMoneyAdsDisclosureMessageAlt)
                    .positiveText(R.string.moreMoneyWatchAd)
                    .negativeText(R.string.dismiss_text)
                    .onPositive((dialog, action) -> showMoreMoneyAd())
                    .show();
        } else {
            if (!MoreMoneyMonetizer.hasShownMoreMoneyAdDisclosure(this)) {
                new MaterialDialog.Builder(this)
                        .title(R.string.moreMoneyAdsDisclosureTitle)
                        .content(R.string.moreMoneyAdsDisclosureMessage)
                        .positiveText(R.string.got_it)
                        .onPositive((dialog, action) ->  {
                            MoreMoneyMonetizer.setMoreMoneyAdDisclosureShownValue(this);
                            // Proceed with More Money ad
                            showMoreMoneyAd();
                        })
                        .dismissListener(dialog -> MoreMoneyMonetizer.setMoreMoneyAdDisclosureShownValue(this))
                        .show();
            } else {
                showMoreMoneyAd();
            }
        }
    }

    @Override
    public void onSurveyItemClicked() {
        AnalyticsTracker.sendEventToAnalytics(this, "survey", "survey_menu_clicked", "Survey Menu", null);

        // openSurvey only logs, so this tap records the analytics event and does nothing else.
        openSurvey();
    }

    /**
     * Pager indexes are zero-based, but navigationDrawerViewPagerMap holds one-based page numbers,
     * hence the position+1 comparisons. Find stocks is mapped to 3, so pager index 2 shows the
     * search icon and hides the others, while every other page does the opposite. Only a
     * ToolbarSearch toolbar is changed, and the country icon is refreshed in both branches.
     */
    private void updateIconsInToolbar(int position) {

        Toolbar toolbar = getToolbar();
        if ((position + 1) < 1) {
            return;
        }
        if (toolbar instanceof ToolbarSearch) {
            if (navigationDrawerViewPagerMap.containsKey(getResources().getString(R.string.findstocks))) {
                if ((position + 1) == navigationDrawerViewPagerMap.get(getResources().getString(R.string.findstocks)).intValue()) {
                    showSearchIcon();
                    hideAllOtherIcons();
                    updateCountrySelectorIcon();
                } else {
                    hideSearchIcon();
                    showAllOtherIcons();
                    updateCountrySelectorIcon();
                }
            } else {
                hideSearchIcon();
                showAllOtherIcons();
                updateCountrySelectorIcon();
            }
        }
    }

    /**
     * The icon is hidden first and shown again only if there is at least one active country, the
     * current country has an entry in countryFlagMapSmall, and its drawable loads. The default
     * country is used when the configuration lookup throws. With an empty active-country list the
     * icon stays hidden.
     */
    private void updateCountrySelectorIcon() {
        hideCountrySelectorIcon();

        MultiCountrySupportUtils utils = new MultiCountrySupportUtils(this);
        if (utils.getActiveCountries() != null && utils.getActiveCountries().size() > 0) {
            String country = utils.getDefaultCountry();
            try {
                getStockTrainerApplication();
                country = StockTrainerApplication.getConfiguration().getCountry();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (country != null && country.length() > 0
                    && ExchangeConfigurationFactory.countryFlagMapSmall.containsKey(country)) {
                Drawable flag = ContextCompat.getDrawable(this,
                        ExchangeConfigurationFactory.countryFlagMapSmall.get(country).intValue());
                if (flag != null) {
                    changeCountrySelectorIcon(flag);
                    showCountrySelectorIcon();
                }
            }
        }
    }

    /**
     * Used on the find-stocks page, where only the search icon is shown.
     */
    private void hideAllOtherIcons() {
        hideMoreMoneyIcon();
        hideScreenshotIcon();
        hideRefreshIcon();
        hideSurveyIcon();
    }

    /**
     * The survey icon is hidden even here, so the search page and all other pages both keep it out
     * of the toolbar.
     */
    private void showAllOtherIcons() {
        showMoreMoneyIcon();
        showScreenshotIcon();
        showRefreshIcon();
        Log.i("SurveyIcon", "Hide survey icon in action bar, flag is false");
        hideSurveyIcon();
    }

    /**
     * Refresh goes to the fragment at the current pager index. When no fragment is stored for that
     * index nothing happens.
     */
    @Override
    public void onRefreshItemClicked() {
        IActionBarItemClickHandler currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            if (IActionBarItemClickHandler.class.isAssignableFrom(currentFragment.getClass())) {
                currentFragment.onRefreshClicked();
            }
        }
    }

    /**
     * Only the stop-limit orders item, matched case-insensitively by its title, opens
     * StopLimitOrdersActivity. Every other item passed here is ignored, as is a null item.
     */
    @Override
    public void unableToHandleListItemTopClick(View view, ListItem item, int itemPosition) {
        if (item == null) {
            return ;
        }

        if (item.getTitle().equalsIgnoreCase(getResources().getString(R.string.stopLimitOrders))) {
            Intent intent = new Intent(this, StopLimitOrdersActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Search queries go to the current page only if it implements IStockFinder. Other pages ignore
     * them.
     */
    @Override
    public ActionBarHandler getActionBarHandler() {
        boolean isNightThemeEnabled = StockTrainerApplication.isNightTheme();
        return new ActionBarSearchHandler(this, new OnSearchListener() {
            @Override
            public void onSearched(String query) {
                BaseHeadlessFragment currentFragment = getCurrentFragment();
                if (currentFragment != null) {
                    if (IStockFinder.class.isAssignableFrom(currentFragment.getClass())) {
                        ((IStockFinder) currentFragment).findStocks(query, false);
                    }
                }
            }
        }, isNightThemeEnabled);
    }

    @Override
    public boolean startWithSearchInToolbar() {
        return false;
    }

    /**
     * Returns the toolbar only when it is a ToolbarSearch. Any other toolbar or any exception
     * gives null.
     */
    @Override
    public ToolbarSearch getToolbarSearch() {
        try {
            Toolbar toolbar = getToolbar();

            if (toolbar != null &&
                    toolbar instanceof ToolbarSearch) {
                return (ToolbarSearch) toolbar;
            } else {
                ToolbarSearch toolbarSearch = null;

                if (toolbarSearch != null) {
                    return toolbarSearch;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Null when there is no pager, the index is negative, or fragmentMap has no entry for the
     * current index.
     */
    @Override
    public BaseHeadlessFragment getCurrentFragment() {
        BaseHeadlessFragment fragment = null;
        if (mViewPager != null && mViewPager.getCurrentItem() >= 0) {
            fragment = fragmentMap.get(mViewPager.getCurrentItem());
        }
        return fragment;
    }

    private BaseHeadlessFragment getFragmentAt(int position) {
        return fragmentMap.get(position);
    }

    /**
     * Reassigns theApp on each call. Several methods call it just before the static
     * StockTrainerApplication.getConfiguration for that reason, without using the return value.
     */
    @Override
    public StockTrainerApplication getStockTrainerApplication() {
        theApp = (StockTrainerApplication) getApplication();
        return theApp;
    }

    /**
     * Returns the application's exchange configuration, creating it on first use from the
     * registered country and storing it so later callers get the same object. A null or empty
     * country uses index 0. A country not found in SUPPORTED_COUNTRY_LIST also ends at index 0,
     * because countryIndex keeps its starting value.
     */
    private ExchangeConfiguration getConfiguration() {
        getStockTrainerApplication();
        ExchangeConfiguration configuration = StockTrainerApplication.getConfiguration();
        if (configuration == null) {
            ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();

            String registeredCountry = getRegisteredCountry();
            int countryIndex = 0;

            if (registeredCountry == null || registeredCountry.length() <= 0) {
                configuration = factory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.values()[0]);
            } else {
                for (int i = 0; i < ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST.length; i++) {
                    if (ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[i].equalsIgnoreCase(registeredCountry)) {
                        countryIndex = i;
                        break;
                    }
                }
                configuration = factory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.values()[countryIndex]);
            }
            getStockTrainerApplication();
            StockTrainerApplication.setConfiguration(configuration);
        }

        return configuration;
    }

    private String getRegisteredCountry() {
        PreferenceStore preferenceStore = new PreferenceStore(this);
        return preferenceStore.getStockExchangeCountry();
    }


    /**
     * Opens a chooser for a plain-text feedback email. If no app can handle it, the
     * ActivityNotFoundException is printed and nothing is shown. onRateLaterClicked uses it for
     * two of its behaviours.
     */
    private void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@example.com" });
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: StockTrainer: Virtual Trading");
        intent.putExtra(Intent.EXTRA_TEXT, "Please enter your feedback for StockTrainer App below.\n\n");

        try {
            startActivity(Intent.createChooser(intent, "Send feedback via email..."));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks LogFileRetriever to pack the app's log file into stocktrainer_logs.zip in internal
     * storage. The resulting file is shared by onMessageEvent(LogFileEvent).
     */
    private void retrieveLogs() {
        String logFileAbsolutePath = StockTrainerApplication.getApplicationInstance().getLogFileAbsolutePath();

        LogFileRetriever retriever = new LogFileRetriever();
        retriever.requestLogFileInternalStorage(this, "stocktrainer_logs.zip", new String[] { logFileAbsolutePath });
    }

    /**
     * Writes the portfolio and watchlist ticker symbols to the log so they end up in the log
     * bundle. The send-logs action calls it before retrieveLogs for this reason. Each list is
     * comma-terminated, so tickers AAPL and MSFT log as "AAPL,MSFT,". Any database error is
     * logged, not thrown.
     */
    public void addPortfolioAndWatchListToLogs() {
        try {
            StocksDbImplementation stocksDb = StocksDbImplementation.getDbImplementationObject(getStockTrainerApplication());
            WatchListDbImplementation watchListDb = WatchListDbImplementation.getDbImplementationObject(getStockTrainerApplication());

            ArrayList<StockDatabaseModelObject> portfolio = stocksDb.getAllStocksFromDatabase();
            ArrayList<StockDatabaseModelObject> watchlist = watchListDb.getAllStocksFromDatabase();

            if (portfolio != null && portfolio.size() > 0) {
                ALog.i(TAG, "addPortfolioAndWatchListToLogs - Portfolio Dump");
                StringBuilder builder = new StringBuilder();
                for (StockDatabaseModelObject stock : portfolio) {
                    builder.append(stock.getTickerSymbol()).append(",");
                }
                String portfolioStocks = builder.toString();
                ALog.i(TAG, "Portfolio Stocks - " + portfolioStocks);
            } else {
                ALog.i(TAG, "addPortfolioAndWatchListToLogs - Portfolio is empty");
            }

            if (watchlist != null && watchlist.size() > 0) {
                ALog.i(TAG, "addPortfolioAndWatchListToLogs - Watchlist Dump");
                StringBuilder builder = new StringBuilder();
                for (StockDatabaseModelObject stock : watchlist) {
                    builder.append(stock.getTickerSymbol()).append(",");
                }
                String watchlistStocks = builder.toString();
                ALog.i(TAG, "Watchlist Stocks - " + watchlistStocks);
            } else {
                ALog.i(TAG, "addPortfolioAndWatchListToLogs - Watchlist is empty");
            }
        } catch (Exception e) {
            ALog.e(TAG, "addPortfolioAndWatchListToLogs - Exception: " + e);
        }
    }

    /**
     * Returns early when there are no debug records, so an empty email is never opened.
     * ACTION_SENDTO with a mailto data URI limits the chooser to email apps.
     */
    private void sendLogsViaEmail() {
        DebugDbCRUD crudOperations = new DebugDbCRUD();

        String debugRecords = crudOperations.getDebugRecords();

        if (debugRecords == null || debugRecords.length() <= 0) {
            return;
        }

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@example.com" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "StockTrainer Logs");
        emailIntent.putExtra(Intent.EXTRA_TEXT, debugRecords);

        try {
            startActivity(Intent.createChooser(emailIntent, "Email via..."));
        } catch (Exception e) {
        }
    }

    private void openTtg3Link() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://bit.ly/2FQMeP7")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String stripSocialNetworkFromEmailAddress(String email) {
        try {
            if (email.endsWith("@tw")) {
                if (!email.endsWith(".@tw")) {
                    email = email.substring(0, email.lastIndexOf("@tw"));
                }
            } else if (email.endsWith("gp")) {
                email = email.substring(0, email.lastIndexOf("gp"));
            } else if (email.endsWith("fb")) {
                email = email.substring(0, email.lastIndexOf("fb"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return email;
    }

    private void subscribeFirebaseByCountry() {
        GeoLocationFetcher fetcher = new GeoLocationFetcher();
        // The Handler is bound to the calling thread's looper, here the main thread, for the
        // geolocation callback. The country code is stored before the topic name is derived from
        // it, and the city is ignored.
        Handler handler = new Handler();
        fetcher.getGeoLocation(handler, (city, country) -> {
            FirebaseCountryTopic.setCountryCode(country);
            FirebaseMessaging.getInstance().subscribeToTopic(FirebaseCountryTopic.getCountryTopic());
        });
    }

    /**
     * Decides how to respond to a More Money request. If the ad is not loaded, it sets
     * shouldShowRewardedVideoOnLoad and starts a load, and onRewardedVideoAdLoaded shows the ad
     * when it arrives. If the ad is loaded but MoreMoneyMonetizer still blocks another reward, it
     * shows a wait dialog. Otherwise it clears the show-on-load flag and shows the ad. Nothing
     * happens when ENABLE_MORE_MONEY_MONETIZATION is off.
     */
    private void showMoreMoneyAd() {
        ALog.i(TAG, "showMoreMoneyAd called");
        try {
            if (Constants.ENABLE_MORE_MONEY_MONETIZATION) {
                if (!moreMoneyAdLoaded || (rewardedVideoAdMob == null)) {
                    ALog.i(TAG, "showMoreMoneyAd - More Money Ad has not loaded yet. Return");
                    shouldShowRewardedVideoOnLoad = new AtomicBoolean(true);
                    loadRewardedVideoAdMob();
                } else {
                    if (!MoreMoneyMonetizer.monetizationAllowed(this)) {
                        ALog.i(TAG, "showMoreMoneyAd - User has already watched for More Money. Show message");
                        // The literal word "remaining" in the string resource is replaced by the
                        // minutes left, so a text reading "wait remaining minutes" with 12 minutes
                        // left becomes "wait 12 minutes".
                        String message = getString(R.string.more_money_threshold_not_met)
                                .replace("remaining", MoreMoneyMonetizer.getMinutesRemaining(this));
                        new MaterialDialog.Builder(this)
                                .title(R.string.please_wait_for_threshold)
                                .content(message)
                                .positiveText(R.string.ok_button)
                                .show();
                    } else {
                        if (rewardedVideoAdMob != null) {
                            ALog.i(TAG, "showMoreMoneyAd - Show More Money ad");
                            shouldShowRewardedVideoOnLoad = new AtomicBoolean(false);
                            showRewardedVideoAd();
                        } else {
                            ALog.i(TAG, "showMoreMoneyAd - Rewarded video ad for More Money not loaded");
                            shouldShowRewardedVideoOnLoad = new AtomicBoolean(true);
                            loadRewardedVideoAdMob();
                        }
                    }
                }
            } else {
                ALog.i(TAG, "showMoreMoneyAd - Enable more money monetization turned off");
            }
        } catch (Exception e) {
            ALog.i(TAG, "showMoreMoneyAd - Exception - " + e);
            e.printStackTrace();
        }
    }

    /**
     * Needs a current page with a view. The screenshot is named after the page's fragment name, or
     * its class's simple name when the name is empty, and the task runs on AsyncTask's thread
     * pool. The result comes back to onScreenshotCaptured.
     */
    private void exportScreenshot() {
        BaseHeadlessFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment.getView() != null) {
            String fragmentClassName = currentFragment.getClass().getSimpleName();
            String fragmentName = fragmentClassName;
            if (currentFragment.getFragmentName() != null && currentFragment.getFragmentName().length() > 0) {
                fragmentName = currentFragment.getFragmentName();
            }
            ExportScreenshotTask exportTask = new ExportScreenshotTask(this, currentFragment.getView(), fragmentName, this);
            exportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void openSurvey() {
        Log.i("SurveyIcon", "Do not click survey activity, flag is false");
    }

    /**
     * On success the file path is rebuilt from the external storage root,
     * "stocktrainer/screenshots" and the file name, so it has to agree with the directory the
     * export task writes to. On failure a Snackbar with a no-op action is shown, or a Toast when
     * there is no content view.
     */
    @Override
    public void onScreenshotCaptured(boolean screenshotCaptured, String filename) {
        if (screenshotCaptured && filename != null && filename.length() > 0) {
            try {
                String fullPath = Environment.getExternalStorageDirectory().toString();
                if (fullPath != null && fullPath.length() > 0) {
                    fullPath = fullPath + "/stocktrainer/screenshots/" + filename;
                    com.gardavik.stocktrainer.export.ShareActionLauncher launcher =
                            new com.gardavik.stocktrainer.export.ShareActionLauncher(this, fullPath, "image/*", "Send Screenshot");
                    launcher.launchShareAction();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            View rootView = findViewById(android.R.id.content);
            if (rootView != null) {
                Snackbar.make(rootView, getResources().getString(R.string.unable_to_capture_screenshot), Snackbar.LENGTH_LONG)
                        .setAction(R.string.bummer, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.unable_to_capture_screenshot), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * moreMoneyAdLoaded is cleared before loading starts, so showMoreMoneyAd treats the ad as not
     * ready until onRewardedVideoAdLoaded runs. A null ad is only logged and the flag stays false,
     * so the next More Money tap starts another load. The success boolean is logged but never
     * decides anything.
     */
    private void loadRewardedVideoAdMob() {
        ALog.i(TAG, "loadRewardedVideoAdMob");
        moreMoneyAdLoaded = false;
        RewardedVideoAd.loadVideoAd(this, getRewardedVideoAdUnitId(), (success, ad) -> {
            ALog.i(TAG, "loadRewardedVideoAdMob - " + success);
            if (ad == null) {
                Log.i(TAG, "loadRewardedVideoAdMob - Rewarded ad is null, load again");
            } else {
                this.rewardedVideoAdMob = ad;
                // The full-screen callback has to be attached to each newly loaded ad, because
                // every load replaces rewardedVideoAdMob.
                setupRewardedVideoAdListeners();
                onRewardedVideoAdLoaded();
            }
        });
    }

    private void showRewardedVideoAd() {
        if (rewardedVideoAdMob == null) {
            ALog.e(TAG, "showRewardedVideoAd - Ad is null");
            return;
        }

        // The reward listener passed here calls videoAdRewarded when the user earns the reward.
        rewardedVideoAdMob.show(this, moreMoneyOnUserEarnedRewardListener);
    }

    private void setupRewardedVideoAdListeners() {
        if (rewardedVideoAdMob ==  null) {
            ALog.e(TAG, "setupRewardedVideoAdListeners - Ad is null");
            return;
        }

        rewardedVideoAdMob.setFullScreenContentCallback(moreMoneyVideoAdFullScreenCallback);
    }

    private String getRewardedVideoAdUnitId() {
        return "YOUR_REWARDED_VIDEO_AD_UNIT_ID";
    }

    /**
     * Marks the ad as loaded and shows it at once only if a More Money tap arrived while it was
     * loading. The flag is cleared before showing, so one request shows one ad.
     */
    private void onRewardedVideoAdLoaded() {
        ALog.i(TAG, "onRewardedVideoAdLoaded - For MoreMoney");
        moreMoneyAdLoaded = true;
        AnalyticsTracker.sendEventToAnalytics(this, "ad_manager", "money_video_ad_loaded", "MoneyVideoAdLoaded", null);

        if (shouldShowRewardedVideoOnLoad.get()) {
            ALog.i(TAG, "onRewardedVideoAdLoaded - shouldShowRewardedVideoOnLoad is true, show the ad");
            shouldShowRewardedVideoOnLoad = new AtomicBoolean(false);
            showRewardedVideoAd();
        }
    }

    /**
     * A null reward just reloads. Otherwise half the reward amount is credited, using integer
     * division before the result becomes a double: an amount of 5 credits 2.0 and an amount of 1
     * credits 0.0. A non-positive amount credits 2.5. An open account page is refreshed so the new
     * balance appears, and a fresh ad is loaded because a rewarded ad can be shown only once.
     */
    private void videoAdRewarded(RewardItem rewardItem) {
        if (rewardItem == null) {
            shouldShowRewardedVideoOnLoad = new AtomicBoolean(false);
            loadRewardedVideoAdMob();
            ALog.e(TAG, "videoAdRewarded - reward item is null");
        } else {
            ALog.i(TAG, "videoAdRewarded - For MoreMoney - onRewarded");
            AnalyticsTracker.sendEventToAnalytics(this, "ad_manager", "money_video_ad_rewarded", "MoneyVideoAdRewarded", null);
            double money;
            if (rewardItem != null && rewardItem.getAmount() > 0) {
                money = rewardItem.getAmount() / 2;
            } else {
                money = 2.5;
            }
            MoreMoneyMonetizer.rewardMoney(StockTrainerMaterialActivity.this, money);

            if (getCurrentFragment() != null) {
                if (getCurrentFragment() instanceof AccountInfoFragment) {
                    getCurrentFragment().onRefreshClicked();
                }
            }

            shouldShowRewardedVideoOnLoad = new AtomicBoolean(false);
            loadRewardedVideoAdMob();
        }
    }

    @Override
    public boolean isNightTheme() {
        return StockTrainerApplication.isNightTheme();
    }

    @Override
    public void onNeverRateClicked() {
        AnalyticsTracker.sendEventToAnalytics(this, "in_app_rating", "no_ratings", "NeverRate", null);

        MarketRatingManager.setDoNotShowAgain(this);
    }

    /**
     * Tries the store app's market link first. If no app handles it, the store's web page is
     * opened. Both attempts come after setDoNotShowAgain, so the rating prompt is off even when
     * neither opens.
     */
    @Override
    public void onRateNowClicked() {
        AnalyticsTracker.sendEventToAnalytics(this, "in_app_rating", "rate_now", "RateNow", null);

        try {
            MarketRatingManager.setDoNotShowAgain(this);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * RATE_LATER_BEHAVIOR chooses between sending feedback email, resetting the rating manager, or
     * resetting it exponentially and then emailing. Any other value does nothing beyond the
     * analytics event.
     */
    @Override
    public void onRateLaterClicked() {
        AnalyticsTracker.sendEventToAnalytics(this, "in_app_rating", "rate_later", "RateLater", null);

        int rateLaterBehavior = Constants.RATE_LATER_BEHAVIOR;
        if (rateLaterBehavior == Constants.RATE_LATER_SENDS_FEEDBACK_EMAIL) {
            sendFeedbackEmail();
        } else if (rateLaterBehavior == Constants.RATE_LATER_RESETS_RATINGS_MANAGER) {
            MarketRatingManager.resetRatingsManager(this);
        } else if (rateLaterBehavior == Constants.RATE_LATER_RESETS_AND_SENDS_EMAIL) {
            MarketRatingManager.resetRatingsManagerExponential(this);
            sendFeedbackEmail();
        }
    }

    @Override
    public int getAdHeight() {
        return super.getAdHeight();
    }

    /**
     * Switches the exchange country. Database objects and all stock caches are cleared first so
     * nothing from the old country remains, the new configuration is built with the same
     * case-insensitive list lookup as onCreate (unmatched names use index 0), and a starting
     * balance is added if the default user has none. The activity then starts a new instance of
     * itself and finishes, so the pages and drawer items that depend on isCountryUnitedStates are
     * rebuilt.
     */
    public void switchConfiguration(final String selectedCountry) {
        AnalyticsTracker.sendEventToAnalytics(this, "ui_event", "button_press", "Switch Country", null);

        resetDB();
        StockDataCache.getCache().clearCache();
        StockDataCache.getCache().setPortfolioValue("0.00");
        WatchListCache.getCache().clearCache();
        TopMoversCache.getInstance().clearCache();

        ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();
        int countryIndex = 0;
        for (int i = 0; i < ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST.length; i++) {
            if (ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[i].equalsIgnoreCase(selectedCountry)) {
                countryIndex = i;
                break;
            }
        }
        ExchangeConfiguration configuration =
                factory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.values()[countryIndex]);
        StockTrainerApplication.setConfiguration(configuration);
        //update balance
        BalanceDbImplementation balanceDb = BalanceDbImplementation.getDbImplementationObject(theApp);
        if (!balanceDb.userExistsInDb("default")) {
            balanceDb.addInitialBalance(configuration.getInitialBalance());
        }

        if (Constants.ENABLE_CLOUD_DATA_SYNC && NetworkUtils.isOnline(this)) {
            // With cloud sync on and a network available, the restart waits for the documents to
            // initialise, but it happens whatever success value the callback receives.
            new CouchDBDocumentInitializerTask(getApplicationContext(), this, new ICouchDBDocumentInitializedReceiver() {
                @Override
                public void onDocumentsInitialized(boolean success) {
                    Intent intent = new Intent(StockTrainerMaterialActivity.this, StockTrainerMaterialActivity.class);
                    startActivity(intent);
                    finish();
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            startActivity(new Intent(this, StockTrainerMaterialActivity.class));
            finish();
        }
    }

    /**
     * After a successful reset the caches and the active-country list are emptied.
     * updateCountrySelectorIcon then finds no active countries and leaves the flag icon hidden.
     */
    @Override
    public void onAccountReset(boolean reset) {
        if (reset) {
            StockDataCache.getCache().clearCache();
            WatchListCache.getCache().clearCache();

            PreferenceStore preferenceStore = new PreferenceStore(this);
            preferenceStore.setActiveCountries(new ArrayList<String>());

            updateCountrySelectorIcon();
        }
    }

    /**
     * Logs out fully: the Google session is signed out when that is the login type, database
     * objects and caches are cleared, then credentials, device id and theme settings are cleared,
     * and finally all preferences. The flavor selector screen is started, the configuration is
     * reset to the United States and ApplicationManager restarts the app.
     */
    public void processLogout() {
        LoginManager.getInstance().isLoggedIn(this);

        if (LoginManager.getInstance().isLoggedIn(this) == LoginManager.LoginType.GOOGLE) {
            // google login
            GoogleUtility.getInstance(this).logout();
        }

        // clear default db
        resetDB();

        // clear cache
        StockDataCache.getCache().clearCache();
        StockDataCache.getCache().setPortfolioValue("0.00");
        WatchListCache.getCache().clearCache();
        TopMoversCache.getInstance().clearCache();

        // clear profile data
        PreferenceStore preferenceStore = new PreferenceStore(this);
        preferenceStore.clearCredentials();
        preferenceStore.setPrivacyPolicyAndDisclaimerAccepted(false);
        preferenceStore.clearDeviceId();

        // clear theme data
        preferenceStore.setThemesSupported(false);
        preferenceStore.setTheme("");

        preferenceStore.clearAll();

        Intent i = new Intent(this, ApplicationFlavorSelectorActivity.class);
        startActivity(i);

        // reset configuration to the default country and restart app
        StockTrainerApplication.setConfiguration(
                new ExchangeConfigurationFactory().createConfiguration(
                        ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES));
        ApplicationManager.restartApp(StockTrainerMaterialActivity.this, 300);
    }

    /**
     * With permission already granted the export runs at once. Otherwise it runs when
     * onActivityResult calls this method again after the grant.
     */
    private void requestPortfolioExport() {
        AnalyticsTracker.sendEventToAnalytics(this, "menu_event", "menu_option_selected", "Export Portfolio", null);

        // Request code EXTERNAL_STORAGE_REQUEST_CODE_FOR_EXPORT_PORTFOLIO ties this export to its case in onActivityResult.
        if (PermissionCheck.checkPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new ExportPortfolioTask(this, getStockTrainerApplication()).requestPortfolioExport();
        } else {
            Permission permission = new Permission
                    .PermissionBuilder(205)
                    .usingActivity(this)
                    .withRationale("Grant storage permission to export Portfolio")
                    .build();
            permission.requestPermission(PermissionCheck.EXTERNAL_STORAGE_REQUEST_CODE_FOR_EXPORT_PORTFOLIO);
        }
    }

    /**
     * Same permission round trip as the portfolio export, with its own request code so the result
     * reruns the watchlist export.
     */
    private void requestWatchlistExport() {
        AnalyticsTracker.sendEventToAnalytics(this, "menu_event", "menu_option_selected", "Export Watchlist", null);

        // Request code EXTERNAL_STORAGE_REQUEST_CODE_FOR_EXPORT_WATCHLIST ties this export to its case in onActivityResult.
        if (PermissionCheck.checkPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new ExportWatchlistTask(this, getStockTrainerApplication()).requestWatchlistExport();
        } else {
            Permission permission = new Permission
                    .PermissionBuilder(205)
                    .usingActivity(this)
                    .withRationale("Grant storage permission to export Watchlist")
                    .build();
            permission.requestPermission(PermissionCheck.EXTERNAL_STORAGE_REQUEST_CODE_FOR_EXPORT_WATCHLIST);
        }
    }

    /**
     * Only the positive button logs out. The negative and neutral handlers fall through to the
     * default behaviour, which just closes the dialog.
     */
    private void requestLogout() {
        AnalyticsTracker.sendEventToAnalytics(this, "menu_event", "menu_option_selected", "Logout", null);

        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.logoutConfirmationTitle))
                .content(getResources().getString(R.string.logoutConfirmationMessage))
                .positiveText(getResources().getString(R.string.logoutPositiveButtonText))
                .negativeText(getResources().getString(R.string.logoutNegativeButtonText))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        super.onNeutral(dialog);
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        processLogout();
                    }

                }).show();
    }

    /**
     * Shared by logout and country switch, both of which clear the in-memory caches right after
     * it.
     */
    private void resetDB() {
        // reset db
        ApplicationDbHelper.resetDbImplementationObjects();
    }

    /**
     * Asks for the account password before resetting. Input is masked and limited to 64
     * characters. The false argument disallows empty input, so the empty-password branch is a
     * fallback. A matching password starts the reset; a wrong one only shows a Snackbar, or a
     * Toast when there is no content view.
     */
    private void resetAccount() {
        AnalyticsTracker.sendEventToAnalytics(this, "menu_event", "menu_option_selected", "Reset Account", null);

        new MaterialDialog.Builder(this)
                .title(R.string.passwordConfirmationMaterialTitle)
                .content(R.string.passwordConfirmationMessage)
                .inputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .inputMaxLength(64)
                .positiveText(R.string.passwordConfirmationPositiveButton)
                .negativeText(R.string.passwordConfirmationNegativeButton)
                .input(R.string.passwordConfirmationHintText, R.string.passwordConfirmationHintText, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (input != null && input.length() > 0) {
                            if (validatePassword(input.toString())) {
                                performResetAccount();
                            } else {
                                View rootView = findViewById(android.R.id.content);
                                if (rootView != null) {
                                    Snackbar.make(rootView, getResources().getString(R.string.wrong_password_nocancel), Snackbar.LENGTH_LONG)
                                            .setAction(R.string.bummer, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            })
                                            .show();
                                } else {
                                    Toast.makeText(StockTrainerMaterialActivity.this,
                                            getResources().getString(R.string.wrong_password_nocancel), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            View rootView = findViewById(android.R.id.content);
                            if (rootView != null) {
                                Snackbar.make(rootView, getResources().getString(R.string.entered_empty_password), Snackbar.LENGTH_LONG)
                                        .setAction(R.string.bummer, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        })
                                        .show();
                            } else {
                                Toast.makeText(StockTrainerMaterialActivity.this,
                                        getResources().getString(R.string.entered_empty_password), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).show();
    }

    private void performResetAccount() {
        // execute() uses AsyncTask's default serial executor, unlike the backup and restore tasks
        // below, which run on THREAD_POOL_EXECUTOR.
        new ResetAccountTask(this, StockTrainerMaterialActivity.this, getStockTrainerApplication()).execute();
    }

    /**
     * Local backup for non-premium users. With permission it runs BackupDbTask on the thread pool
     * and reports success or failure in a dialog built on the captured activity context. Without
     * permission it asks first, and onActivityResult reruns this method after a grant.
     */
    private void requestBackup() {
        AnalyticsTracker.sendEventToAnalytics(this, "menu_event", "menu_option_selected", "Backup Data", null);

        Context context = this;
        // Request code EXTERNAL_STORAGE_REQUEST_CODE_FOR_DB_BACKUP ties this backup to its case in onActivityResult.
        if (PermissionCheck.checkPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            StockTrainerApplication application = (StockTrainerApplication) getApplication();
            BackupDbTask backupTask = new BackupDbTask(application,
                    this, new IBackupCompleteListener() {

                @Override
                public void onBackupComplete(boolean success) {
                    if (success) {
                        new MaterialDialog.Builder(context)
                                .title(R.string.backup_complete_title)
                                .content(R.string.backup_success_message)
                                .positiveText(R.string.awesome)
                                .show();
                    } else {
                        new MaterialDialog.Builder(context)
                                .title(R.string.backup_complete_title)
                                .content(R.string.backup_failed_message)
                                .positiveText(R.string.bummer)
                                .show();
                    }
                }
            });

            backupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Permission permission = new Permission
                    .PermissionBuilder(205)
                    .usingActivity(this)
                    .withRationale("Grant storage permission to backup data")
                    .build();
            permission.requestPermission(PermissionCheck.EXTERNAL_STORAGE_REQUEST_CODE_FOR_DB_BACKUP);
        }
    }

    private void requestRestore() {
        AnalyticsTracker.sendEventToAnalytics(this, "menu_event", "menu_option_selected", "Restore Data", null);

        Context context = this;
        if (PermissionCheck.checkPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // A missing or empty backup file stops the restore before any task starts and shows a
            // not-found dialog.
            if (!BackupRestoreUtils.backupFileExists(theApp) ||
                    BackupRestoreUtils.backupFileEmpty(theApp)) {
                new MaterialDialog.Builder(context)
                        .title(R.string.restore_backup_file_not_found_title)
                        .content(R.string.restore_backup_file_not_found_message)
                        .positiveText(R.string.ok_button)
                        .show();
            } else {
                StockTrainerApplication application = (StockTrainerApplication) getApplication();
                RestoreDbTask restoreTask = new RestoreDbTask(application,
                        this, new IRestoreCompleteListener() {

                    @Override
                    public void onRestoreComplete(boolean success) {
                        if (success) {
                            new MaterialDialog.Builder(context)
                                    .title(R.string.restore_complete_title)
                                    .content(R.string.restore_success_message)
                                    .positiveText(R.string.awesome)
                                    .show();
                        } else {
                            new MaterialDialog.Builder(context)
                                    .title(R.string.restore_complete_title)
                                    .content(R.string.restore_failed_message)
                                    .positiveText(R.string.bummer)
                                    .show();
                        }
                    }
                });
                restoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            Permission permission = new Permission
                    .PermissionBuilder(205)
                    .usingActivity(this)
                    .withRationale("Grant storage permission to restore data")
                    .build();
            permission.requestPermission(PermissionCheck.EXTERNAL_STORAGE_REQUEST_CODE_FOR_DB_RESTORE);
        }
    }

    /**
     * Cloud backup for premium users. It returns silently when the preferences say no backup is
     * needed, so the user sees no dialog then. Otherwise a progress dialog covers the upload, the
     * upload listener dismisses it, and the outcome is only logged.
     */
    private void requestCloudBackup() {
        ALog.i(TAG, "requestCloudBackup called");
        PreferenceStore preferenceStore = new PreferenceStore(StockTrainerApplication.getApplicationInstance());
        boolean backupRequired = preferenceStore.getBackupRequired();
        if (!backupRequired) {
            ALog.i(TAG, "requestCloudBackup - Backup not required");
            return;
        }

        MaterialDialog dialog = MaterialDialogUtils.showProgress(this, true,
                getResources().getString(R.string.please_wait),
                getResources().getString(R.string.backup_data_message),
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });

        ALog.i(TAG, "requestCloudBackup - Proceed with backup");
        FBCloudStorage storage = FBCloudStorage.getInstance();
        storage.uploadBackupFile(this, new FBCloudStorage.UploadCompleteListener() {
            @Override
            public void onUploadComplete(Exception exception) {
                dialog.dismiss();
                if (exception == null) {
                    ALog.i(TAG, "onUploadComplete - Success");
                } else {
                    ALog.e(TAG, "onUploadComplete - Exception - " + exception);
                }
            }
        });

        dialog.show();
    }

    /**
     * Cloud restore has no needed-check. It always shows a progress dialog, downloads the backup
     * file, dismisses the dialog in the listener and logs the result.
     */
    private void requestCloudRestore() {
        ALog.i(TAG, "requestCloudRestore called");

        MaterialDialog dialog = MaterialDialogUtils.showProgress(this, true,
                getResources().getString(R.string.please_wait),
                getResources().getString(R.string.restoring_data_message),
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });

        FBCloudStorage storage = FBCloudStorage.getInstance();
        storage.downloadBackupFile(this, new FBCloudStorage.DownloadCompleteListener() {
            @Override
            public void onDownloadComplete(Exception exception) {
                dialog.dismiss();
                if (exception == null) {
                    ALog.i(TAG, "onDownloadComplete Success");
                } else {
                    ALog.e(TAG, "onDownloadComplete - Exception - " + exception);
                }
            }
        });

        dialog.show();
    }

    /**
     * The entered password is encrypted with MCrypt, hex-encoded and compared exactly with the
     * stored string. An empty password gives false, and so does any exception, including a missing
     * stored password.
     */
    private boolean validatePassword(String password) {
        boolean valid = false;
        if (password != null && password != null && !TextUtils.isEmpty(password)) {
            StockTrainerApplication application = (StockTrainerApplication) getApplication();
            MCrypt mCrypt = new MCrypt(application);
            try {
                String hexPassword = MCrypt.bytesToHex(mCrypt.encrypt(password));
                if (hexPassword != null && !TextUtils.isEmpty(hexPassword)) {
                    PreferenceStore preferenceStore = new PreferenceStore(this);
                    String storedPassword = preferenceStore.getPassword();
                    if (storedPassword.equals(hexPassword)) {
                        valid = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return valid;
    }

    /**
     * Lists the active countries in stored order with the default country appended as the last
     * item, so the array has one more slot than the list. The item matching the current country is
     * preselected (the last match if it appears twice), otherwise the default. Example: active [A,
     * B] with B current gives items [A, B, default] and selection 1; with neither current,
     * selection 2. Choosing a different country calls switchConfiguration. With no active
     * countries no dialog appears.
     */
    private void showActiveCountrySelectionDialog() {
        MultiCountrySupportUtils utils = new MultiCountrySupportUtils(this);
        ArrayList<String> activeCountries = utils.getActiveCountries();

        if (activeCountries != null && activeCountries.size() > 0) {
            int currentSelection = 0;
            int positionSelection = 0;
            boolean selectionDone = false;
            String[] preselectedCountries = new String[activeCountries.size() + 1];
            for (String country : activeCountries) {
                preselectedCountries[currentSelection] = country;
                // if current config matches, then we have preselection
                getStockTrainerApplication();
                if (country.equalsIgnoreCase(StockTrainerApplication.getConfiguration().getCountry())) {
                    positionSelection = currentSelection;
                    selectionDone = true;
                }
                currentSelection++;
            }

            preselectedCountries[currentSelection] = utils.getDefaultCountry();

            if (!selectionDone) {
                positionSelection = currentSelection;
            }

            new MaterialDialog.Builder(this)
                    .title(R.string.select_active_country)
                    .items(preselectedCountries)
                    .itemsCallbackSingleChoice(positionSelection, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            if (text != null && text.length() > 0) {
                                selectedActiveCountry = text.toString();
                                if (!selectedActiveCountry.equalsIgnoreCase(StockTrainerApplication.getConfiguration().getCountry())) {
                                    switchConfiguration(selectedActiveCountry);
                                }
                            }
                            // Returning true accepts the tapped item as the single-choice
                            // selection.
                            return true;
                        }
                    })
                    .positiveText(R.string.make_selection)
                    .negativeText(R.string.cancel_button)
                    .show();
        }
    }

    /**
     * Created on the first getAdListenerForAdMob call and returned on every later call, so every
     * banner shares one listener.
     */
    public AdListener bannerAdListenerAdMob = null;

    @Override
    public AdListener getAdListenerForAdMob() {
        if (bannerAdListenerAdMob == null) {
            bannerAdListenerAdMob = new AdListener() {
                @Override
                public void onAdClosed() {
                    AnalyticsTracker.sendEventToAnalytics(StockTrainerMaterialActivity.this, "ad_manager", "main_banner_ad_closed", "MainAdClosed", null);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError errorCode) {
                    adBannerLoadFailed();
                    // Formatting the error detail is wrapped on its own, so a failure there cannot
                    // stop the analytics event after it.
                    try {
                        ALog.e(TAG, "onAdFailedToLoad - Error: " + errorCode.zzb().toString());
                    } catch (Exception e) {
                    }
                    AnalyticsTracker.sendEventToAnalytics(StockTrainerMaterialActivity.this, "ad_manager", "main_banner_ad_load_failed", "MainAdLoadFailed", null);
                }

                @Override
                public void onAdLoaded() {
                    AnalyticsTracker.sendEventToAnalytics(StockTrainerMaterialActivity.this, "ad_manager", "main_banner_ad_loaded", "MainAdLoaded", null);

                    // Adjust the current fragment's margins once the banner is in place
                    if (getCurrentFragment() != null) {
                        try {
                            // fixMarginForAds runs 200 ms later on the main looper, and the
                            // current fragment is looked up again at that moment, so the page
                            // showing then gets its margins adjusted.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ALog.i(TAG, "onAdLoaded - Call fixMarginForAds");
                                    getCurrentFragment().fixMarginForAds();
                                }
                            }, 200L);
                        } catch (Exception e) {
                            ALog.e(TAG,
                                    "onAdLoaded - Exception invoking fixMarginForAds - " + e);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onAdOpened() {
                    AnalyticsTracker.sendEventToAnalytics(StockTrainerMaterialActivity.this, "ad_manager", "main_banner_ad_opened", "MainAdOpened", null);
                }
            };
        }

        return bannerAdListenerAdMob;
    }

    /**
     * When the About dialog closes, the drawer item of the visible page is selected again, so the
     * drawer highlight returns to that page.
     */
    private void showAboutUs() {
        AnalyticsTracker.sendEventToAnalytics(this, "menu_event", "menu_option_selected", "About", null);

        new MaterialDialog.Builder(this)
                .title(R.string.aboutus)
                .content(R.string.aboutText)
                .positiveText(R.string.great_button)
                .linkColor(getResources().getColor(R.color.link_color))
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Get current fragment name and re-select corresponding nav drawer position
                        BaseHeadlessFragment currentFragment = getCurrentFragment();
                        String fragmentName = currentFragment.getFragmentName();

                        int position = fragmentPositionMap.get(fragmentName);
                        performNavigationDrawerItemClick(position);
                    }
                }).show();
    }

    private void showDisclaimer() {
        AnalyticsTracker.sendEventToAnalytics(this, "menu_event", "menu_option_selected", "Disclaimer", null);

        PrivacyPolicyAndDisclaimer disclaimer = new PrivacyPolicyAndDisclaimer(this, null);
        disclaimer.showPrivacyPolicyDialog();
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean overlayStatusBar() {
        return false;
    }

    /*
     * Handles results of the storage permission requests
     */
    @Override
    public void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Request codes EXTERNAL_STORAGE_REQUEST_CODE_FOR_* must match the codes passed to requestPermission in the matching
        // request methods. Result 101 reruns the original action, 103 shows the settings hint, and
        // any other result is ignored. Unknown request codes go to the superclass.
        switch (requestCode) {
            case PermissionCheck.EXTERNAL_STORAGE_REQUEST_CODE_FOR_SCREENSHOT:
                if (resultCode == 101) {
                    // permission granted, save to file
                    onScreenshotItemClicked();
                } else if (resultCode == 103) {
                    try {
                        Toast.makeText(this, "Grant Storage permission in App Settings", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                }
                break;
            case PermissionCheck.EXTERNAL_STORAGE_REQUEST_CODE_FOR_EXPORT_PORTFOLIO:
                if (resultCode == 101) {
                    // permission granted, save to file
                    requestPortfolioExport();
                } else if (resultCode == 103) {
                    try {
                        Toast.makeText(this, "Grant Storage permission in App Settings", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                }
                break;
            case PermissionCheck.EXTERNAL_STORAGE_REQUEST_CODE_FOR_EXPORT_WATCHLIST:
                if (resultCode == 101) {
                    // permission granted, save to file
                    requestWatchlistExport();
                } else if (resultCode == 103) {
                    try {
                        Toast.makeText(this, "Grant Storage permission in App Settings", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                }
                break;
            case PermissionCheck.EXTERNAL_STORAGE_REQUEST_CODE_FOR_DB_BACKUP:
                if (resultCode == 101) {
                    // permission granted, save to file
                    requestBackup();
                } else if (resultCode == 103) {
                    try {
                        Toast.makeText(this, "Grant Storage permission in App Settings", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                }
                break;
            case PermissionCheck.EXTERNAL_STORAGE_REQUEST_CODE_FOR_DB_RESTORE:
                if (resultCode == 101) {
                    // permission granted, save to file
                    requestRestore();
                } else if (resultCode == 103) {
                    try {
                        Toast.makeText(this, "Grant Storage permission in App Settings", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public int getAdNetwork() {
        PreferenceStore store = new PreferenceStore(this);
        int adNetwork = store.getAdNetwork();
        Log.i(TAG, "getAdNetwork - adNetwork: " + adNetwork);
        Log.i(TAG, "getAdNetwork - useTtgAdBanner: " + useTtgAdBanner);
        // A stored value of NO_ADS is returned untouched, so no ad network is used. Any other value
        // may be replaced by TTG_AD, but only after the remote ttg_ad_banner flag has arrived as true.
        // Before that, useTtgAdBanner is false and the stored value is returned.
        if (useTtgAdBanner) {
            if (adNetwork == Constants.NO_ADS) {
                Log.i(TAG, "getAdNetwork - Do not use any ad network");
            } else {
                Log.i(TAG, "getAdNetwork - Update ad network to use");
                // Special ads are skipped on every third launch and outside the US
                if (launchCountForAdNetworkSelection != Constants.IGNORE_TTG_AD_FOR_THIS_LAUNCH_COUNT && isConfigUs()) {
                    Log.i(TAG, "getAdNetwork - Use special ads");
                    adNetwork = Constants.TTG_AD;
                } else {
                    Log.i(TAG, "getAdNetwork - Either user is non-US or we are ignoring special ads");
                }
            }
        }

        return adNetwork;
    }

    /**
     * True when there is no configuration or its country is empty. Otherwise the country is
     * compared with the first entry of SUPPORTED_COUNTRY_LIST. This agrees with
     * isCountryUnitedStates only while UNITED_STATES is the first SUPPORTED_COUNTRY_INDEX value.
     * Unlike that method, it never creates a configuration.
     */
    private boolean isConfigUs() {
        boolean configUs = true;
        ExchangeConfiguration config = StockTrainerApplication.getConfiguration();
        if (config != null && !Strings.isNullOrEmpty(config.getCountry())) {
            configUs = config.getCountry().equalsIgnoreCase(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[0]);
        }
        return configUs;
    }

    /**
     * Anonymous users see an explanation dialog and reach the purchase only through its positive
     * button. Signed-in users go straight to the purchase.
     */
    private void buyPremiumClicked() {
        if (LoginManager.getInstance().isAnonymous(this)) {
            new MaterialDialog.Builder(this)
                    .title(R.string.premium_anonymous_title)
                    .content(R.string.premium_anonymous_message)
                    .positiveText(R.string.purchase_premium)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            buyPremium();
                        }
                    })
                    .negativeText(R.string.cancel)
                    .show();
        } else {
            buyPremium();
        }
    }

    private void buyPremium() {
        InAppPurchasesManager.getInstance(theApp).buyPremium(this);
    }

    @Override
    public boolean expandTabs() {
        return false;
    }

    /**
     * LinkedHashSet keeps insertion order, which becomes the page order in the pager. It has six
     * pages everywhere and eight for the United States, in the same order as the fragmentMap
     * indexes and title mappings in getViewPagerHandler. Magazine and insider trades are never
     * listed, so their fragments are created but not added.
     */
    private Set<Integer> getIdOfPagesToShow() {
        Set<Integer> pages = new LinkedHashSet<>();

        pages.add(R.string.portfolio);
        pages.add(R.string.watchlist);
        pages.add(R.string.findstocks);
        pages.add(R.string.topmovers);
        pages.add(R.string.myaccount);
        pages.add(R.string.transaction_history);

        if (isCountryUnitedStates()) {
            pages.add(R.string.cramerspicks);
            pages.add(R.string.ttg_news);
        }

        return pages;
    }

    /**
     * Each page factory picks the newer fragment class when USE_MODERN_UI is set and the older one
     * otherwise. Either way it returns a BaseHeadlessFragment, so callers work the same.
     */
    private BaseHeadlessFragment getPortfolioFragment() {
        BaseHeadlessFragment fragment;
        if (Constants.USE_MODERN_UI) {
            fragment = PortfolioFragment.newInstance();
        } else {
            fragment = com.gardavik.stocktrainer.fragments.PortfolioFragment.newInstance();
        }
        return fragment;
    }

    private BaseHeadlessFragment getWatchlistFragment() {
        BaseHeadlessFragment fragment;
        if (Constants.USE_MODERN_UI) {
            fragment = WatchlistFragment.newInstance();
        } else {
            fragment = com.gardavik.stocktrainer.fragments.WatchlistFragment.newInstance();
        }
        return fragment;
    }

    private BaseHeadlessFragment getTopMoversFragment() {
        BaseHeadlessFragment fragment;
        if (Constants.USE_MODERN_UI) {
            fragment = TopMoversFragmentV2.newInstance();
        } else {
            fragment = com.gardavik.stocktrainer.fragments.TopMoversFragmentV2.newInstance();
        }
        return fragment;
    }

    private BaseHeadlessFragment getFindStocksFragment() {
        BaseHeadlessFragment fragment;
        if (Constants.USE_MODERN_UI) {
            fragment = StockSearchFragment.newInstance();
        } else {
            fragment = FindStocksFragment.newInstance();
        }
        return fragment;
    }

    private BaseHeadlessFragment getTransactionsFragment() {
        BaseHeadlessFragment fragment;
        if (Constants.USE_MODERN_UI) {
            fragment = TransactionsFragment.newInstance();
        } else {
            fragment = TransactionDetailsFragment.newInstance();
        }
        return fragment;
    }

    private BaseHeadlessFragment getStockPicksFragment() {
        BaseHeadlessFragment fragment;
        if (Constants.USE_MODERN_UI) {
            fragment = StockPicksFragment.newInstance();
        } else {
            fragment = CramersPicksFragment.newInstance();
        }
        return fragment;
    }

    /**
     * Builds the pages and the three lookups they share. Page titles map to one-based page numbers
     * for updateIconsInToolbar, zero-based indexes map to fragments, and fragment names map to
     * drawer positions. For a premium US user, portfolio is index 0, page number 1 and drawer
     * position 1, while the news page is index 7, page number 8 and drawer position 8. A
     * non-premium user's drawer positions run from 3 to 10. The pages are then added in
     * getIdOfPagesToShow order.
     */
    @Override
    public ViewPagerHandler getViewPagerHandler() {
        String portfolioTitle = getResources().getString(R.string.portfolio);
        addNavigationViewPagerMapping(portfolioTitle, 1);
        String watchlistTitle = getResources().getString(R.string.watchlist);
        addNavigationViewPagerMapping(watchlistTitle, 2);
        String findStocksTitle = getResources().getString(R.string.findstocks);
        addNavigationViewPagerMapping(findStocksTitle, 3);
        String topMoversTitle = getResources().getString(R.string.topmovers);
        addNavigationViewPagerMapping(topMoversTitle, 4);
        String accountTitle = getResources().getString(R.string.myaccount);
        addNavigationViewPagerMapping(accountTitle, 5);
        String transactionsTitle = getResources().getString(R.string.transaction_history);
        addNavigationViewPagerMapping(transactionsTitle, 6);
        if (isCountryUnitedStates()) {
            addNavigationViewPagerMapping(getResources().getString(R.string.cramerspicks), 7);
            addNavigationViewPagerMapping(getResources().getString(R.string.ttg_news), 8);
        }

        PreferenceStore preferenceStore = new PreferenceStore(this);
        BaseHeadlessFragment portfolioFragment;
        MaterialCardsSettings.MaterialCardType cardType = preferenceStore.getMaterialCardsSetting();

        // Any card setting other than NONE replaces the portfolio and watchlist pages with their
        // card versions, ignoring USE_MODERN_UI for those two pages.
        if (cardType == MaterialCardsSettings.MaterialCardType.NONE) {
            portfolioFragment = getPortfolioFragment();
        } else {
            portfolioFragment = PortfolioFragmentWithCards.newInstance();
        }

        BaseHeadlessFragment watchlistFragment;
        if (cardType == MaterialCardsSettings.MaterialCardType.NONE) {
            watchlistFragment = getWatchlistFragment();
        } else {
            watchlistFragment = WatchlistFragmentWithCards.newInstance();
        }

        MagazineCelltickFragment magazineFragment = MagazineCelltickFragment.newInstance();
        BaseHeadlessFragment findStocksFragment = getFindStocksFragment();
        BaseHeadlessFragment topMoversFragment = getTopMoversFragment();
        BaseHeadlessFragment accountInfoFragment = AccountInfoFragment.newInstance();
        BaseHeadlessFragment transactionsFragment = getTransactionsFragment();
        BaseHeadlessFragment stockPicksFragment = getStockPicksFragment();
        InsiderTradesFragment insiderTrades = InsiderTradesFragment.newInstance();
        BaseHeadlessFragment ttgNewsFragment = new TtgNewsFragmentV1();

        // Indexes 0 to 5 always hold the same six pages. Indexes 6 and 7 exist only for the United
        // States, matching getIdOfPagesToShow.
        int currentPosition = 0;
        fragmentMap.put(currentPosition++, portfolioFragment);
        fragmentMap.put(currentPosition++, watchlistFragment);
        fragmentMap.put(currentPosition++, findStocksFragment);
        fragmentMap.put(currentPosition++, topMoversFragment);
        fragmentMap.put(currentPosition++, accountInfoFragment);
        fragmentMap.put(currentPosition++, transactionsFragment);
        if (isCountryUnitedStates()) {
            fragmentMap.put(currentPosition++, stockPicksFragment);
            fragmentMap.put(currentPosition++, ttgNewsFragment);
        }

        // Drawer positions count from 1, the same value
        // defaultNavigationDrawerItemSelectedPosition returns, or from 3 in non-premium drawers,
        // where the buy-premium section header and item come first (as in onAttachedToWindow).
        // Every fragment name stored here must be distinct and must belong to a fragment in
        // fragmentMap, because onPageSelected and showAboutUs unbox the looked-up value and a
        // missing name throws a NullPointerException.
        int positionNavigationDrawer = InAppPurchasesManager.isPremium() ? 1 : 3;

        fragmentPositionMap.put(portfolioFragment.getFragmentName(), positionNavigationDrawer++);
        fragmentPositionMap.put(watchlistFragment.getFragmentName(), positionNavigationDrawer++);
        fragmentPositionMap.put(findStocksFragment.getFragmentName(), positionNavigationDrawer++);
        fragmentPositionMap.put(topMoversFragment.getFragmentName(), positionNavigationDrawer++);
        fragmentPositionMap.put(accountInfoFragment.getFragmentName(), positionNavigationDrawer++);
        fragmentPositionMap.put(transactionsFragment.getFragmentName(), positionNavigationDrawer++);
        if (isCountryUnitedStates()) {
            fragmentPositionMap.put(stockPicksFragment.getFragmentName(), positionNavigationDrawer++);
            fragmentPositionMap.put(ttgNewsFragment.getFragmentName(), positionNavigationDrawer++);
        }

        // Local map keyed by string resource id. It hides the fragmentMap field for the rest of
        // this method and is only used to look up each page for the pager below.
        Map<Integer, Fragment> fragmentMap = new HashMap<Integer, Fragment>();
        fragmentMap.put(R.string.portfolio, portfolioFragment);
        fragmentMap.put(R.string.watchlist, watchlistFragment);
        fragmentMap.put(R.string.magazine, magazineFragment);
        fragmentMap.put(R.string.findstocks, findStocksFragment);
        fragmentMap.put(R.string.topmovers, topMoversFragment);
        fragmentMap.put(R.string.myaccount, accountInfoFragment);
        fragmentMap.put(R.string.transaction_history, transactionsFragment);
        fragmentMap.put(R.string.cramerspicks, stockPicksFragment);
        fragmentMap.put(R.string.insidertrades, insiderTrades);
        fragmentMap.put(R.string.ttg_news, ttgNewsFragment);

        Set<Integer> pagesId = getIdOfPagesToShow();

        ViewPagerHandler viewPagerHandler = new ViewPagerHandler(this);
        // A page whose addPage call throws is logged and left out, and the loop carries on with
        // the next id.
        for (Integer pageId : pagesId) {
            try {
                Fragment fragment = fragmentMap.get(pageId);
                viewPagerHandler.addPage(pageId, fragment);
            } catch (Exception e) {
                Log.e(TAG, "Exception when setting up ViewPager - " + e);
            }
        }

        return viewPagerHandler;
    }

    @Override
    public NavigationDrawerAccountsHandler getNavigationDrawerAccountsHandler() {
        String email = new PreferenceStore(this).getEmail();
        // Every login type other than STOCKTRAINER gets the social-network menu, which has no
        // reset-account option.
        if (LoginManager.getInstance().isLoggedIn(this) != LoginManager.LoginType.STOCKTRAINER) {
            return getAccountMenuForSocialNetworkUser(email);
        }
        return getAccountMenuForStockTrainerUser(email);
    }

    /**
     * Builds the account menu for users signed in through another network. The account option
     * codes are assigned first, with reset set to -1 so no reset option is offered, and the stored
     * email's login suffix is stripped for display with the same rules as
     * stripSocialNetworkFromEmailAddress. Example: "user@tw" shows as "user". The first two
     * options have empty labels.
     */
    private NavigationDrawerAccountsHandler getAccountMenuForSocialNetworkUser(String email) {
        String displayEmail = email;

        ACCOUNT_MENU_EXPORT_PORTFOLIO = 0;
        ACCOUNT_MENU_EXPORT_WATCHLIST = 1;
        ACCOUNT_MENU_BACKUP_DATA = 2;
        ACCOUNT_MENU_RESTORE_DATA = 3;
        ACCOUNT_MENU_MULTI_COUNTRY_SUPPORT = 4;
        ACCOUNT_MENU_RESET_ACCOUNT = -1;
        ACCOUNT_MENU_LOGOUT = 5;

        // Strip the social network suffix from the stored email
        try {
            if (email.endsWith("@tw")) {
                if (!email.endsWith(".@tw")) {
                    displayEmail = email.substring(0, email.lastIndexOf("@tw"));
                }
            } else if (email.endsWith("gp")) {
                displayEmail = email.substring(0, email.lastIndexOf("gp"));
            } else if (email.endsWith("fb")) {
                displayEmail = email.substring(0, email.lastIndexOf("fb"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new NavigationDrawerAccountsHandler(this)
                .addAccount(getResources().getString(R.string.manage_account_material), displayEmail, R.drawable.ic_launcher,
                        getNavigationDrawerHeaderImage(), true)
                .addAccountOption("", "", 0, accountOptionClickListener)
                .addAccountOption("", "", 1, accountOptionClickListener)
                .addAccountOption(getResources().getString(R.string.menuLabelExportPortfolio),
                        getResources().getString(R.string.descriptionExportPortfolio), 2, accountOptionClickListener)
                .addAccountOption(getResources().getString(R.string.menuLabelExportWatchlist),
                        getResources().getString(R.string.descriptionExportWatchlist), 3, accountOptionClickListener)
                .addAccountOption(getResources().getString(R.string.menuLabelBackupData),
                        getResources().getString(R.string.descriptionBackupData), 4, accountOptionClickListener)
                .addAccountOption(getResources().getString(R.string.menuLabelRestoreData),
                        getResources().getString(R.string.descriptionRestoreData), 5, accountOptionClickListener)
                .addAccountOption(getResources().getString(R.string.menuLabelMultiCountryConfig),
                        getResources().getString(R.string.descriptionMultiCountryConfig), 6, accountOptionClickListener)
                .addAccountOption(getResources().getString(R.string.menuLabelLogout),
                        getResources().getString(R.string.descriptionMenuLogout), 8, accountOptionClickListener);
    }

    /**
     * Same menu as for social-network users plus a reset-account option, and the email is shown as
     * stored. Reset and logout codes are 5 and 6 here.
     */
    private NavigationDrawerAccountsHandler getAccountMenuForStockTrainerUser(String email) {
        ACCOUNT_MENU_EXPORT_PORTFOLIO = 0;
        ACCOUNT_MENU_EXPORT_WATCHLIST = 1;
        ACCOUNT_MENU_BACKUP_DATA = 2;
        ACCOUNT_MENU_RESTORE_DATA = 3;
        ACCOUNT_MENU_MULTI_COUNTRY_SUPPORT = 4;
        ACCOUNT_MENU_RESET_ACCOUNT = 5;
        ACCOUNT_MENU_LOGOUT = 6;

        return new NavigationDrawerAccountsHandler(this)
                .addAccount(getResources().getString(R.string.manage_account_material), email, R.drawable.ic_launcher,
                        getNavigationDrawerHeaderImage(), true)
                .addAccountOption("", "", 0, accountOptionClickListener)
                .addAccountOption("", "", 1, accountOptionClickListener)
                .addAccountOption(getResources().getString(R.string.menuLabelExportPortfolio),
                        getResources().getString(R.string.descriptionExportPortfolio), 2, accountOptionClickListener)
                .addAccountOption(getResources().getString(R.string.menuLabelExportWatchlist),
                        getResources().getString(R.string.descriptionExportWatchlist), 3, accountOptionClickListener)
                .addAccountOption(getResources().getString(R.string.menuLabelBackupData),
                        getResources().getString(R.string.descriptionBackupData), 4, accountOptionClickListener)
                .addAccountOption(getResources().getString(R.string.menuLabelRestoreData),
                        getResources().getString(R.string.descriptionRestoreData), 5, accountOptionClickListener)
                .addAccountOption(getResources().getString(R.string.menuLabelMultiCountryConfig),
                        getResources().getString(R.string.descriptionMultiCountryConfig), 6, accountOptionClickListener)
                .addAccountOption(getResources().getString(R.string.menu_reset_account),
                        getResources().getString(R.string.descriptionMenuResetAccount), 7, accountOptionClickListener)
                .addAccountOption(getResources().getString(R.string.menuLabelLogout),
                        getResources().getString(R.string.descriptionMenuLogout), 8, accountOptionClickListener);
    }

    @Override
    public NavigationDrawerAccountsMenuHandler getNavigationDrawerAccountsMenuHandler() {
        // Both account-menu entries get empty click listeners and a false flag.
        return new NavigationDrawerAccountsMenuHandler(this).addAddAccount(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, false).addManageAccounts(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, false);
    }

    @Override
    public NavigationDrawerBottomHandler getNavigationDrawerBottomHandler() {
        // Settings opens the preferences screen after closing the drawer. In help and feedback,
        // send logs first writes the portfolio and watchlist to the log and then packs it, so
        // those lists are included in the bundle.
        return new NavigationDrawerBottomHandler(this).addSettings(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeNavigationDrawer();
                Intent intent = new Intent(StockTrainerMaterialActivity.this, PreferenceMaterialActivity.class);
                startActivity(intent);
            }
        }).addHelpAndFeedback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeNavigationDrawer();
                new HelpAndFeedbackDialog(StockTrainerMaterialActivity.this,
                        new HelpAndFeedbackDialog.IHelpAndFeedbackDialogAction() {
                            @Override
                            public void clearLogsClicked() {
                                new DebugDbCRUD().clearDebugRecord();
                            }

                            @Override
                            public void sendLogsClicked() {
                                addPortfolioAndWatchListToLogs();
                                retrieveLogs();
                            }
                        }).showHelpAndFeedbackDialog();
            }
        });
    }

    @Override
    public NavigationDrawerTopHandler getNavigationDrawerTopHandler() {
        NavigationDrawerTopHandler navigationDrawerTopHandler;
        if (isCountryUnitedStates()) {
            navigationDrawerTopHandler = getNavDrawerTopHandlerForUS();
        } else {
            navigationDrawerTopHandler = getNavDrawerTopHandlerForNonUS();
        }
        return navigationDrawerTopHandler;
    }

    /**
     * Drawer for the United States. When the user is not premium, a buy-premium header and item
     * come first and push every navigation item down by two, the offset used in
     * getViewPagerHandler and onAttachedToWindow. The eight navigation items follow the page
     * order, and disclaimer and about come last with their own listeners.
     */
    private NavigationDrawerTopHandler getNavDrawerTopHandlerForUS() {
        NavigationDrawerTopHandler handler = new NavigationDrawerTopHandler(this);

        if (!InAppPurchasesManager.isPremium()) {
            handler.addSection(R.string.buy_premium_header);
            handler.addItem(getResources().getString(R.string.buy_premium_item), new NavigationDrawerItemListener() {
                @Override
                public void onNavigationDrawerItemClicked(String item) {
                    buyPremiumClicked();
                }
            });
        }

        handler.addSection(R.string.navigation);
        handler.addItem(getResources().getString(R.string.portfolio));
        handler.addItem(getResources().getString(R.string.watchlist));
        handler.addItem(getResources().getString(R.string.findstocks));
        handler.addItem(getResources().getString(R.string.topmovers));
        handler.addItem(getResources().getString(R.string.myaccount));
        handler.addItem(getResources().getString(R.string.transaction_history));
        handler.addItem(getResources().getString(R.string.cramerspicks));
        handler.addItem(getResources().getString(R.string.ttg_news));

        handler.addSection(R.string.more);
        Log.i("SurveyNavDrawer", "Do not show survey link in Nav Drawer, flag is false");
        handler.addItem(getResources().getString(R.string.disclaimer), new NavigationDrawerItemListener() {
            @Override
            public void onNavigationDrawerItemClicked(String itemName) {
                showDisclaimer();
            }
        });
        handler.addItem(getResources().getString(R.string.aboutus), new NavigationDrawerItemListener() {
            @Override
            public void onNavigationDrawerItemClicked(String itemName) {
                showAboutUs();
            }
        });

        return handler;
    }

    /**
     * Same structure as the US drawer but with only the six pages every country has, so drawer
     * positions for those pages are the same in both.
     */
    private NavigationDrawerTopHandler getNavDrawerTopHandlerForNonUS() {
        NavigationDrawerTopHandler handler = new NavigationDrawerTopHandler(this);

        if (!InAppPurchasesManager.isPremium()) {
            handler.addSection(R.string.buy_premium_header);
            handler.addItem(getResources().getString(R.string.buy_premium_item), new NavigationDrawerItemListener() {
                @Override
                public void onNavigationDrawerItemClicked(String item) {
                    buyPremiumClicked();
                }
            });
        }

        handler.addSection(R.string.navigation);

        handler.addItem(getResources().getString(R.string.portfolio));
        handler.addItem(getResources().getString(R.string.watchlist));
        handler.addItem(getResources().getString(R.string.findstocks));
        handler.addItem(getResources().getString(R.string.topmovers));
        handler.addItem(getResources().getString(R.string.myaccount));
        handler.addItem(getResources().getString(R.string.transaction_history));

        handler.addSection(R.string.more);
        handler.addItem(getResources().getString(R.string.disclaimer), new NavigationDrawerItemListener() {
            @Override
            public void onNavigationDrawerItemClicked(String itemName) {
                showDisclaimer();
            }
        }).addItem(getResources().getString(R.string.aboutus), new NavigationDrawerItemListener() {
            @Override
            public void onNavigationDrawerItemClicked(String itemName) {
                showAboutUs();
            }
        });

        return handler;
    }

    /**
     * Drawer account-area text advertising the More Money reward, or an empty string when that
     * feature is off.
     */
    @Override
    public String getOptionalText() {
        if (Constants.ENABLE_MORE_MONEY_MONETIZATION) {
            return getString(R.string.more_money_watch_ad);
        } else {
            return "";
        }
    }

    /**
     * Calls getConfiguration, which creates and stores a configuration when none exists. Its
     * country is then compared case-insensitively with the SUPPORTED_COUNTRY_LIST entry at the
     * UNITED_STATES ordinal.
     */
    private boolean isCountryUnitedStates() {
        boolean isUsa = false;

        if (getConfiguration() != null) {
            getStockTrainerApplication();
            isUsa = StockTrainerApplication.getConfiguration().getCountry()
                    .equalsIgnoreCase(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES.ordinal()]);
        }

        return isUsa;
    }

    /**
     * TTG Ad Banner
     */

    public boolean useTtgAdBanner = false;
    public boolean showSurveyBannerInTtgAdView = true;
    /**
     * Set in onCreate from the stored launch counter and compared with
     * IGNORE_TTG_AD_FOR_THIS_LAUNCH_COUNT in getAdNetwork.
     */
    public int launchCountForAdNetworkSelection = 1;

    /**
     * The two ttg banner URLs are filled by fetchTtgBannerImageAndLandingPageUrl. They stay empty
     * until a successful fetch, and updateBannerAdViewHelper shows the image banner only when both
     * are non-empty.
     */
    public String ttgAdBannerImageUrl = "";
    public String ttgAdBannerLandingPageUrl = "";

    /**
     * Fetches banner metadata asynchronously with OkHttp. A network failure or bad JSON clears
     * both URLs. A missing key becomes an empty string through optString. A non-successful
     * response or empty body leaves the fields unchanged.
     */
    private void fetchTtgBannerImageAndLandingPageUrl() {
        String adBannerMetaDataFileUrl = "https://ads.example/ad-banner.json";
        Request ttgAdBannerRequest = new Request.Builder()
                .url(adBannerMetaDataFileUrl)
                .get()
                .build();

        OkHttpClient okHttpClient = OkHttpFactory.getOkHttpClient();
        okHttpClient.newCall(ttgAdBannerRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ttgAdBannerImageUrl = "";
                ttgAdBannerLandingPageUrl = "";
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    String metaData = response.body().string();
                    if (!Strings.isNullOrEmpty(metaData)) {
                        try {
                            JSONObject object = new JSONObject(metaData);
                            ttgAdBannerImageUrl = object.optString("adBannerUrl", "");
                            ttgAdBannerLandingPageUrl = object.optString("adBannerClickUrl", "");
                        } catch (JSONException e) {
                            ttgAdBannerImageUrl = "";
                            ttgAdBannerLandingPageUrl = "";
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches and activates remote config. On success it reads the ttg_ad_banner flag and, one
     * second later on the main looper, runs updateBannerAdViewHelper. On failure or exception the
     * flag is false and the helper is not run from here.
     */
    private void fetchAdBannerToUse() {
        try {

            Task<Boolean> fetchRfcFlagTask = getStockTrainerApplication()
                    .getFirebaseRemoteConfig()
                    .fetchAndActivate();

            OnSuccessListener<Boolean> successListener = new OnSuccessListener<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    useTtgAdBanner = getStockTrainerApplication().getFirebaseRemoteConfig().getBoolean("ttg_ad_banner");
                    Log.i(TAG, "fetchAdBannerToUse - Fetched value of useTtgAdBanner: " + useTtgAdBanner);
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        StockTrainerMaterialActivity.this.updateBannerAdViewHelper();
                    }, 1000L);
                }
            };

            fetchRfcFlagTask.addOnSuccessListener(successListener);
            fetchRfcFlagTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    useTtgAdBanner = false;
                }
            });
        } catch (Exception e) {
            useTtgAdBanner = false;
        }
    }

    /**
     * With the flag off, or either URL missing, the banner view is simply updated, with the survey
     * banner loaded first when the flag is on and survey banners are enabled. With the flag on and
     * both URLs present, it shows the survey banner or loads the image with Picasso and opens the
     * landing page on tap. An exception turns the flag off so getAdNetwork falls back to the
     * stored network, and the finally block still updates the banner view.
     */
    private void updateBannerAdViewHelper() {
        Log.i(TAG, "updateBannerAdViewHelper - useTtgAdBanner: " + useTtgAdBanner);
        if (!useTtgAdBanner || Strings.isNullOrEmpty(ttgAdBannerImageUrl) || Strings.isNullOrEmpty(ttgAdBannerLandingPageUrl)) {
            // At least show survey banner
            if (useTtgAdBanner && showSurveyBannerInTtgAdView) {
                loadSurveyAdInBanner();
                getBannerAdTtg().setOnClickListener(v -> openSurvey());
            }
            updateBannerAdView();
        } else {
            try {
                if (showSurveyBannerInTtgAdView) {
                    loadSurveyAdInBanner();
                    getBannerAdTtg().setOnClickListener(view -> openSurvey());
                } else {
                    Picasso.get().load(ttgAdBannerImageUrl).into(getBannerAdTtg());
                    getBannerAdTtg().setOnClickListener(view -> {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ttgAdBannerLandingPageUrl)));
                    });
                }
            } catch (Exception e) {
                // Fall back to the other ad networks
                useTtgAdBanner = false;
            } finally {
                updateBannerAdView();
            }
        }
    }

    /**
     * More Money taps from the drawer go straight to showMoreMoneyAd, skipping the disclosure
     * dialog that onMoreMoneyClicked shows. ThreadMode.MAIN delivers the event on the main thread,
     * which the dialogs and ad display need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ANavigationDrawerAccountsLayout.OptionalTextClickedEvent item) {
        ALog.i(TAG, "onMessageEvent - MoreMoney clicked on NavDrawer");
        AnalyticsTracker.sendEventToAnalytics(this, "more_money_event", "more_money_nav_drawer", "MoreMoneyNavDrawer", null);
        showMoreMoneyAd();
    }

    /**
     * Same path for the More Money text on the account page: analytics event, then showMoreMoneyAd
     * without the disclosure dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AccountInfoFragment.MoreMoneyTextClickedEvent item) {
        ALog.i(TAG, "onMessageEvent - MoreMoney clicked on AccountFragment");
        AnalyticsTracker.sendEventToAnalytics(this, "more_money_event", "more_money_account_fragment", "MoreMoneyAccountFragment", null);
        showMoreMoneyAd();
    }

    /**
     * Shares a packed log file. A path starting with "/data" is app-internal, so it is turned into
     * a content URI through FileProvider, whose authority must match the provider declared for the
     * app or getUriForFile throws and the exception is only printed. Any other path is shared
     * directly as an external file.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LogFileEvent event) {
        String logFilePath = event.getFilePath();

        ShareActionLauncher launcher = new ShareActionLauncher();
        if (logFilePath.startsWith("/data")) {
            try {
                Uri logUri = FileProvider.getUriForFile(
                        this,
                        "com.gardavik.stocktrainer.LogFileProvider",
                        new File(logFilePath));
                launcher.launchShareActionForInternalFile(this, null, logUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            launcher.launchShareActionForExternalFile(this, logFilePath, null, "Send logs using...");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppOpenAdClosedEvent event) {
        Log.i(TAG, "App Open Ad Closed");
        ALog.i(TAG, "App Open Ad Closed");

        // After an app-open ad closes, the banner is loaded for networks GOOGLE_AD_MOB and FACEBOOK_AUDIENCE_NETWORK. Any other
        // network leaves the banner slot as it is.
        int adNetwork = Constants.AD_NETWORK_TO_USE;
        if (adNetwork == Constants.GOOGLE_AD_MOB) {
            loadAdBanner();
        } else if (adNetwork == Constants.FACEBOOK_AUDIENCE_NETWORK) {
            loadAdBanner();
        }
    }

    /**
     * Holds the most recently loaded rewarded ad. Each load callback with a non-null ad replaces
     * it, and showMoreMoneyAd and showRewardedVideoAd read it.
     */
    public RewardedAd rewardedVideoAdMob = null;

    /**
     * One full-screen callback instance, created with the activity when the field is initialised
     * and attached to every ad that loads.
     */
    public final RewardedVideoAd.RewardedVideoAdFullScreenContentCallback
            moreMoneyVideoAdFullScreenCallback =
            new RewardedVideoAd.RewardedVideoAdFullScreenContentCallback(this, "More Money Video Ad");

    /**
     * Sends the earned reward to videoAdRewarded, which credits the money and starts the next
     * load.
     */
    public final OnUserEarnedRewardListener moreMoneyOnUserEarnedRewardListener =
            rewardItem -> videoAdRewarded(rewardItem);

    /**
     * Static, so it is shared by every instance in the process. It is true only between a More
     * Money tap that found no ad ready and the next onRewardedVideoAdLoaded, which shows the ad
     * and clears it.
     */
    public static AtomicBoolean shouldShowRewardedVideoOnLoad = new AtomicBoolean(false);

    /**
     * False from the start of each load until onRewardedVideoAdLoaded. showMoreMoneyAd starts
     * another load instead of showing while it is false.
     */
    public volatile boolean moreMoneyAdLoaded = false;
}
