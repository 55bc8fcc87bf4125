/*
 * Bootstraps the process at startup: onCreate runs once and, in order, registers this object for
 * activity callbacks, sets remote config defaults, starts the file logger and the market data SDK,
 * publishes itself in the static theApp and optionally starts mobile ads. It then builds the local
 * object database, resolves the theme, copies endpoint strings and keys from native methods into
 * Constants and instance fields, optionally opens cloud sync stores, sends an asynchronous version
 * check whose verdict lands in PreferenceStore, and starts a news prefetch. Other code reads these
 * results through static fields and getters, so a read sees null or the default until onCreate has
 * reached the matching step. Activity and process lifecycle callbacks track the foreground
 * activity for the app-open ad manager.
 */
package com.gardavik.stocktrainer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.gardavik.alog.ALog;
import com.gardavik.marketdata.config.ChartConfig;
import com.gardavik.marketdata.config.NewsConfig;
import com.gardavik.marketdata.config.PriceConfig;
import com.gardavik.marketdata.config.QuoteConfig;
import com.gardavik.marketdata.config.SearchConfig;
import com.gardavik.marketdata.config.TopMoversConfig;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.couchdb.CouchDBDocumentManager;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.firebase.STNotificationChannel;
import com.gardavik.stocktrainer.installreferrer.InstallReferrer;
import com.gardavik.stocktrainer.jobs.StockTrainerJobCreator;
import com.gardavik.stocktrainer.monetization.AppOpenAdManager;
import com.gardavik.stocktrainer.providers.MarketDataConfigProvider;
import com.gardavik.stocktrainer.providers.MarketDataSdkProvider;
import com.gardavik.stocktrainer.tasks.StockQuoteYahooWebUrl;
import com.gardavik.stocktrainer.ttgnews.newsimage.TtgNewsItemImageUrlCache;
import com.gardavik.stocktrainer.ttgnews.newsitem.TtgNewsItemCache;
import com.gardavik.stocktrainer.ttgnews.newsitem.TtgNewsRetriever;
import com.gardavik.stocktrainer.utils.ApplicationManager;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.DateTimeUtils;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.MCrypt;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.ThemeEngine;
import com.evernote.android.job.JobManager;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import io.objectbox.BoxStore;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import saschpe.android.customtabs.CustomTabsActivityLifecycleCallbacks;

/**
 * This class is the application bootstrap class that performs all initializations
 * before starting with the game.
 */
public class StockTrainerApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public static final String FILE_PROVIDER_AUTHORITY = "com.gardavik.stocktrainer.LogFileProvider";
    /**
     * Resolved in onCreate; null means the default look, which makes isNightTheme return false.
     */
    public static ThemeEngine.Theme theme;
    public static final String STOCK_SCREENER_PACKAGE = "com.gardavik.stockscreener";
    /**
     * Set only through setConfiguration, which also starts a market status fetch; null until then.
     */
    public static ExchangeConfiguration configuration;
    public static final String zipFileName = "stocktrainer_logs.zip";
    public static final String logFilePath = "/logs/stocktrainer.log";
    public static final String TAG = StockTrainerApplication.class.getSimpleName();
    public static String TWITTER_KEY = "";
    public static String TWITTER_SECRET = "";
    /**
     * Set to true once in onCreate by compareAndSet; later code can flip it back to false to
     * consume the launch.
     */
    public AtomicBoolean isAppJustLaunched = new AtomicBoolean(false);
    public AtomicBoolean isApplicationJustStarted = new AtomicBoolean(false);
    public BoxStore boxStore;
    public FirebaseRemoteConfig firebaseRemoteConfig;
    public String secretKey;
    public String secretKeySpec;
    public String iv;
    public String cipher;
    /**
     * Assigned part way through onCreate, after the logger and market data SDK are set up; both
     * static getters return null before that point.
     */
    public static StockTrainerApplication theApp;
    /**
     * Stays at -1 until setScreenSize is called, so callers can tell the unset case from a real
     * size.
     */
    public static double screenSize = -1.0f;
    public static String pushNotificationData = "";
    public static String validationKey;
    /**
     * Value is in bytes: 8 * 1024 * 1024 = 8,388,608, passed as the size limit to the logger.
     */
    public static long maxFileSizeMb = 8 * 1024 * 1024;
    public static boolean stockScreenerInstalled = false;
    /**
     * Starts as true so the app treats the market as open until fetchMarketStatus's background
     * thread reports otherwise.
     */
    public volatile AtomicBoolean marketOpen = new AtomicBoolean(true);
    /**
     * Guards MobileAds.initialize so onCreate runs it only while this flag is still false.
     */
    public AtomicBoolean adMobInitialized = new AtomicBoolean(false);
    /**
     * Cached copy of the stored prefix; an empty value makes getDbPrefix reload it from
     * PreferenceStore.
     */
    public String dbPrefix = "";

    /**
     * Static reference to an activity, managed only through the synchronized register, unregister
     * and get methods below.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity mainActivity = null;

    /**
     * Last activity started while no app-open ad was showing; written by onActivityStarted.
     */
    public Activity currentActivity;
    public AppOpenAdManager appOpenAdManager;

    static {
        // Loads the native library that implements every native method below; it runs when the
        // class is first loaded, before onCreate can call any of them, and a missing library fails
        // class loading with UnsatisfiedLinkError.
        System.loadLibrary("alifesecurity");
    }

    /**
     * This method returns a reference to previously created instance of the application.
     *
     * @return the application instance
     */
    public static StockTrainerApplication getApplicationInstance() {
        return theApp;
    }

    public static StockTrainerApplication getTheApp() {
        return theApp;
    }

    public static ExchangeConfiguration getConfiguration() {
        return configuration;
    }

    public static double getScreenSize() {
        return screenSize;
    }

    /**
     * Writes to the file from getLogFileAbsolutePath with the limit maxFileSizeMb; if ALog rejects
     * the arguments the error goes only to logcat and file logging stays off, while startup
     * continues.
     */
    private void initLogger() {
        Log.d(TAG, "initLogger called");
        try {
            ALog.initLogger(StockTrainerApplication.class, this.getLogFileAbsolutePath(), true, null, maxFileSizeMb);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "initLogger - IllegalArgumentException when initializing logger. " + e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "initLogger - IllegalAccessException when initializing logger. " + e);
        }
    }

    public static void shutDownLogger() {
        Log.d(TAG, "shutDownLogger called");
        ALog.shutdownLogger();
    }

    public static boolean isStockScreenerInstalled() {
        return true;
    }

    /**
     * Compares the theme's display name, not its internal name, ignoring case.
     */
    public static boolean isNightTheme() {
        return theme != null && theme.displayName.equalsIgnoreCase("Night");
    }

    /**
     * Looks up the configured status ticker and, when it is non-empty, fetches its quote on a new
     * thread, copying the quote's market-open flag into marketOpen. A null configuration throws
     * inside the first try and is only printed, which leaves the ticker empty and starts no
     * thread. Any failure on the thread, including a null quote, leaves marketOpen at its previous
     * value. The synchronized modifier orders the thread starts but not the updates, which land in
     * whatever order the threads finish.
     */
    public static synchronized void fetchMarketStatus() {
        String marketStatusTicker = "";
        try {
            marketStatusTicker = getConfiguration().getMarketStatusTicker();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (marketStatusTicker != null && !marketStatusTicker.isEmpty()) {
            final String tickerSymbol = marketStatusTicker;
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        StockQuoteYahooWebUrl stockQuoteYahooWebUrl = new StockQuoteYahooWebUrl();
                        StockQuoteData quoteData = stockQuoteYahooWebUrl.getStockQuoteFromMarketDataSDK(tickerSymbol, "");
                        getTheApp().marketOpen.set(quoteData.getMarketOpen());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Each new configuration triggers a fresh market status fetch for its ticker.
     */
    public static void setConfiguration(ExchangeConfiguration configuration1) {
        configuration = configuration1;
        fetchMarketStatus();
    }

    public static void setScreenSize(double screenSize) {
        StockTrainerApplication.screenSize = screenSize;
    }

    public String getIV() {
        return iv;
    }

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex.install needs the base context, so it must follow super.attachBaseContext and
        // run before any class from a secondary dex is touched.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public String getLogFileAbsolutePath() {
        // The child path begins with a slash, but File still joins it under the parent, giving for
        // example filesDir + "/logs/stocktrainer.log".
        File file = new File(this.getFilesDir().getAbsolutePath(), logFilePath);
        String absolute = file.getAbsolutePath();
        Log.i(TAG, "getLogFileAbsolutePath - returning " + absolute);
        return absolute;
    }

    public BoxStore getBoxStore() {
        return boxStore;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getSecretKeySpec() {
        return secretKeySpec;
    }

    public String getCipher() {
        return cipher;
    }

    /**
     * Each native method returns a value from the library loaded in the static block; onCreate
     * copies the results into instance fields or Constants, and the rest of the app reads them
     * from there.
     */
    private native String nativeGetSecretKey();

    private native String nativeGetSecretKeySpec();

    private native String nativeGetIV();

    private native String nativeGetCipher();

    private native String nativeGetStockLookupApiUrl();

    private native String nativeGetStockLookupApiUrlYahoo();

    private native String nativeGetAddDeviceIdUrl();

    private native String nativeGetTwitterKey();

    private native String nativeGetTwitterSecret();

    private native String nativeGetStockQuoteApiUrl();

    private native String nativeGetStockQuoteApiUrlGoogle();

    private native String nativeGetStockQuoteApiUrlYahoo();

    private native String nativeGetStockQuoteApiUrlYahooWeb();

    private native String nativeGetCramersPickUrl();

    private native String nativeGetQuoteDownloadUrlBasic();

    private native String nativeGetQuoteDownloadUrlExtended();

    private native String nativeGetYahooChartUrlBase();

    private native String nativeGetYahooChartUrlIntraday();

    private native String nativeGetTechnicalChartsUrl();

    private native String nativeGetAlifeCramersPickUrl();

    private native String nativeGetAlifeCramersPickUrlIndirect();

    private native String nativeGetTopMovingStocksUrl();

    private native String nativeGetTopMovingStocksUrlIndirect();

    private native String nativeGetStockLookupApiUrlYahoov2();

    private native String nativeGetStockSearchApiYahooAlternate();

    private native String nativeGetMicrosoftQuotesUrl();

    private native String nativeGetRegistrationUrl();

    private native String nativeGetLoginUrl();

    private native String nativeGetRegistrationV2Url();

    private native String nativeGetLoginV2Url();

    private native String nativeGetFeedbackUrl();

    private native String nativeGetInsiderTradeReportUri();

    private native String nativeGetSocialNetworkUserLoginUrl();

    private native String nativeGetForgotPasswordUrl();

    private native String nativeGetCheckUserBlacklistedUrl();

    private native String nativeGetIndiaStockQuotesUrlJson();

    private native String nativeGetStartAppUrl();

    private native String nativeGetSaveTokenUrl();

    private native String nativeGetSecurityQuestionsUrl();

    private native String nativeGetUpdateSecurityQuestionsUrl();

    private native String nativeGetNewsFeed();

    private native String nativeGetNewsFeedRSS();

    private native String nativeGetMicrosoftNewsFeed();

    private native String nativeGetMasterPasswordForCloudSync();

    private native String nativeGetDeveloperPassword();

    private native String nativeGetIndiaStockQuotesUrlXml();

    private native String nativeGetCustomHttpHeader();

    private native String nativeGetParseApplicationID();

    private native String nativeGetParseClientSecret();

    private native String nativeGetPublicKey();

    private native boolean nativeEnableAdditionalDataInStockQuotes(boolean enable);

    private native String nativeGetCloudantUserNameForTransactions();

    private native String nativeGetCloudantAPIKeyForTransactions();

    private native String nativeGetCloudantAPISecretForTransactions();

    private native String nativeGetCloudantUserNameForPortfolio();

    private native String nativeGetCloudantAPIKeyForPortfolio();

    private native String nativeGetCloudantAPISecretForPortfolio();

    private native String nativeGetCloudantUserNameForWatchlist();

    private native String nativeGetCloudantAPIKeyForWatchlist();

    private native String nativeGetCloudantAPISecretForWatchlist();

    private native String nativeGetPippioPlacementKey();

    private native String nativeGetApiValidation();

    private native String nativeGetBeaconInSpaceApiKey();

    private native String nativeGetStockQuotesApiUrlYahooQ2V7();

    private native String nativeGetStockQuotesForStopLimit();

    public FirebaseRemoteConfig getFirebaseRemoteConfig() {
        return firebaseRemoteConfig;
    }

    public boolean isAdMobInitialized() {
        return adMobInitialized.get();
    }

    public void onCreate() {
        // The activity callbacks are registered first so onActivityStarted sees every activity,
        // including the first one.
        super.onCreate();

        // Enable AppOpenManager
        this.registerActivityLifecycleCallbacks(this);

        setupFirebaseRemoteConfig();

        // The logger starts before any step that may write through ALog.
        initLogger();

        setupMarketDataSdk();

        theApp = this;

        // Initialize the Mobile Ads SDK.
        Constants.AD_NETWORK_TO_USE = new PreferenceStore(this).getAdNetwork();
        // Ads start only when the stored ad network is the mobile ads network; the foreground
        // observer and app-open ad manager are created in this branch alone, so onMoveToForeground
        // and the currentActivity check in onActivityStarted depend on this choice.
        if (Constants.AD_NETWORK_TO_USE == Constants.GOOGLE_AD_MOB) {
            if (!theApp.isAdMobInitialized()) {
                MobileAds.initialize(this);
                this.theApp.setAdMobInitialized();

                // To track foreground/background events of user's app
                ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
                appOpenAdManager = new AppOpenAdManager(this);
                appOpenAdManager.loadAd(this);
            }
        }

        JobManager.create(this).addJobCreator(new StockTrainerJobCreator());

        // Opens the object database for the generated model; getBoxStore returns null until this
        // line has run.
        boxStore = MyObjectBox.builder().androidContext(this).build();
        STNotificationChannel.buildNotificationChannel(this);

        final PreferenceStore preferenceStore = new PreferenceStore(this);
        // When themes are supported, a stored theme whose name is empty, "Default" or
        // "StockTrainer" becomes null, so only other named themes stay active; when they are not
        // supported, the night theme is forced. Any exception, such as a null stored theme, is
        // printed and leaves theme at the last value assigned.
        try {
            if (preferenceStore.getThemesSupported()) {
                theme = preferenceStore.getTheme();
                if (!TextUtils.isEmpty(theme.name)) {
                    if (theme.name.equalsIgnoreCase("Default")) {
                        theme = null;
                    } else if (theme.name.equalsIgnoreCase("StockTrainer")) {
                        theme = null;
                    }
                } else {
                    theme = null;
                }
            } else {
                theme = (ThemeEngine.Theme) ThemeEngine.getThemesMap().get("Night");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.gardavik.stocktrainer.utils.Constants.AD_NETWORK_TO_USE = preferenceStore.getAdNetwork();
        com.gardavik.stocktrainer.utils.Constants.ENABLE_TRADE_MONETIZATION = preferenceStore.getEnableTradeMonetization();
        Constants.ENABLE_MORE_MONEY_MONETIZATION = true;
        //Iconify lib init
        Iconify.with(new FontAwesomeModule());

        // The social keys are copied into static fields here, so reads of TWITTER_KEY before this
        // point see an empty string.
        TWITTER_KEY = nativeGetTwitterKey();
        TWITTER_SECRET = nativeGetTwitterSecret();

        setupRevenuePartnerIntegrations();

        this.stockScreenerInstalled = ApplicationManager.isPackageInstalled(this, STOCK_SCREENER_PACKAGE);

        // Sets the flag only if it is still false, so a value already consumed by other code is
        // not affected by a repeated call.
        this.isAppJustLaunched.compareAndSet(false, true);

        // The iv, key, key spec and cipher fields are filled from native code here and exposed
        // through their getters for encryption code.
        iv = nativeGetIV();
        secretKey = nativeGetSecretKey();
        secretKeySpec = nativeGetSecretKeySpec();
        cipher = nativeGetCipher();
        nativeEnableAdditionalDataInStockQuotes(true);
        // Every endpoint below is copied from native code into a static field of Constants;
        // network code that runs before this block sees the fields' initial values.
        Constants.STOCK_LOOKUP_API_URL = nativeGetStockLookupApiUrl();
        Constants.STOCK_LOOKUP_API_URL_YAHOO = nativeGetStockLookupApiUrlYahoo();
        Constants.STOCK_LOOKUP_API_URL_YAHOO_ALTERNATE = nativeGetStockSearchApiYahooAlternate();

        Constants.STOCK_LOOKUP_API_URL_YAHOO_V2 = nativeGetStockLookupApiUrlYahoov2();
        Constants.QUOTE_DOWNLOADER_Q2V7_URL = nativeGetStockQuotesApiUrlYahooQ2V7();
        Constants.STOCK_QUOTE_API_URL = nativeGetStockQuoteApiUrl();
        Constants.STOCK_QUOTE_API_URL_GOOGLE = nativeGetStockQuoteApiUrlGoogle();
        Constants.STOCK_QUOTE_API_URL_YAHOO = nativeGetStockQuoteApiUrlYahoo();
        Constants.STOCK_QUOTE_API_URL_YAHOO_WEB = nativeGetStockQuoteApiUrlYahooWeb();
        com.gardavik.stocktrainer.utils.Constants.STOCK_QUOTE_API_URL_MICROSOFT = nativeGetMicrosoftQuotesUrl();
        Constants.CRAMERS_PICKS_THE_STREET_URL = nativeGetCramersPickUrl();
        com.gardavik.stocktrainer.utils.Constants.QUOTE_DOWNLOADER_URL_BASIC = nativeGetQuoteDownloadUrlBasic();
        Constants.QUOTE_DOWNLOADER_URL_EXTENDED = nativeGetQuoteDownloadUrlExtended();
        com.gardavik.stocktrainer.utils.Constants.YAHOO_CHART_BASE_URL = nativeGetYahooChartUrlBase();
        com.gardavik.stocktrainer.utils.Constants.YAHOO_CHART_BASE_URL_INTRADAY = nativeGetYahooChartUrlIntraday();
        Constants.TECHNICAL_CHARTS_FACTORY_BASE_URL = nativeGetTechnicalChartsUrl();
        Constants.CRAMERS_PICK_OF_THE_DAY_URL = nativeGetAlifeCramersPickUrl();
        Constants.CRAMERS_PICK_OF_THE_DAY_URL_INDIRECT = nativeGetAlifeCramersPickUrlIndirect();
        Constants.TOP_MOVING_STOCKS_URL = nativeGetTopMovingStocksUrl();
        com.gardavik.stocktrainer.utils.Constants.TOP_MOVING_STOCKS_URL_INDIRECT = nativeGetTopMovingStocksUrlIndirect();
        Constants.REGISTRATION_URI = nativeGetRegistrationUrl();
        Constants.LOGIN_URI = nativeGetLoginUrl();
        Constants.REGISTRATION_URI_V2 = nativeGetRegistrationV2Url();
        Constants.LOGIN_URI_V2 = nativeGetLoginV2Url();
        Constants.FEEDBACK_URI = nativeGetFeedbackUrl();
        Constants.INSIDER_TRADE_URI = nativeGetInsiderTradeReportUri();
        Constants.SOCIAL_NETWORK_USER_LOGIN_URI = nativeGetSocialNetworkUserLoginUrl();
        Constants.FORGOT_PASSWORD_URI = nativeGetForgotPasswordUrl();
        Constants.RETRIEVE_SECURITY_QUESTIONS_URI = nativeGetSecurityQuestionsUrl();
        Constants.UPDATE_SECURITY_QUESTIONS_URI = nativeGetUpdateSecurityQuestionsUrl();
        Constants.NEWS_FEED_URI = nativeGetNewsFeed();
        Constants.NEWS_FEED_RSS_URI = nativeGetNewsFeedRSS();
        Constants.MICROSOFT_NEWS_FEED_URI = nativeGetMicrosoftNewsFeed();
        Constants.SHOW_CLOUD_SYNC_MASTER_PASSWORD = nativeGetMasterPasswordForCloudSync();
        Constants.DEVELOPER_MODE_PASSWORD = nativeGetDeveloperPassword();
        com.gardavik.stocktrainer.utils.Constants.QUOTE_DOWNLOADER_URL_SPECIAL = nativeGetIndiaStockQuotesUrlXml();
        Constants.QUOTE_DOWNLOADER_SPECIAL_HEADER = nativeGetCustomHttpHeader();
        com.gardavik.stocktrainer.utils.Constants.FIREBASE_SAVE_TOKEN_URL = nativeGetSaveTokenUrl();
        com.gardavik.stocktrainer.utils.Constants.BEACON_IN_SPACE_API_KEY = nativeGetBeaconInSpaceApiKey();
        com.gardavik.stocktrainer.utils.Constants.STOP_LIMIT_TRADES_URL = nativeGetStockQuotesForStopLimit();

        try {
            FirebaseApp.initializeApp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MCrypt mCrypt = new MCrypt(this);
        try {
            // The key is the native validation string followed by the current GMT date in MySQL
            // format, encrypted and hex-encoded, so its value changes from day to day; if
            // encryption throws, validationKey stays null.
            validationKey = MCrypt.bytesToHex(mCrypt.encrypt(nativeGetApiValidation() + DateTimeUtils.getCurrentGmtDateMySqlFormat()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        nativeGetPublicKey();

        try {
            // A failure to count the launch is printed and does not stop startup.
            preferenceStore.incrementNumberOfLaunches();
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.gardavik.stocktrainer.utils.Constants.PARSE_APPLICATION_ID = nativeGetParseApplicationID();
        com.gardavik.stocktrainer.utils.Constants.PARSE_CLIENT_SECRET = nativeGetParseClientSecret();
        // Both flags are read fresh from preferences; the cloud sync flag decides the block below.
        com.gardavik.stocktrainer.utils.Constants.ENFORCE_MARKET_TIMINGS = new PreferenceStore(this).getMarketTimingsEnforced();
        com.gardavik.stocktrainer.utils.Constants.ENABLE_CLOUD_DATA_SYNC = new PreferenceStore(this).getCloudSyncEnabled();

        // check if cloud sync is enabled. If so check if Internet is enabled so that we can initialize couch db
        if (com.gardavik.stocktrainer.utils.Constants.ENABLE_CLOUD_DATA_SYNC && NetworkUtils.isOnline(this.getApplicationContext())) {

            CouchDBDocumentManager couchDBDocumentManager = CouchDBDocumentManager.getInstance();

            // Initialize Cloudant - Transactions
            com.gardavik.stocktrainer.utils.Constants.CLOUDANT_TRANSACTIONS_USER_NAME = nativeGetCloudantUserNameForTransactions();
            com.gardavik.stocktrainer.utils.Constants.CLOUDANT_TRANSACTIONS_API_KEY = nativeGetCloudantAPIKeyForTransactions();
            com.gardavik.stocktrainer.utils.Constants.CLOUDANT_TRANSACTIONS_API_SECRET = nativeGetCloudantAPISecretForTransactions();
            couchDBDocumentManager.initTransactionsCouchDb(this.getApplicationContext());

            // Initialize Cloudant - Portfolio
            com.gardavik.stocktrainer.utils.Constants.CLOUDANT_PORTFOLIO_USER_NAME = nativeGetCloudantUserNameForPortfolio();
            com.gardavik.stocktrainer.utils.Constants.CLOUDANT_PORTFOLIO_API_KEY = nativeGetCloudantAPIKeyForPortfolio();
            com.gardavik.stocktrainer.utils.Constants.CLOUDANT_PORTFOLIO_API_SECRET = nativeGetCloudantAPISecretForPortfolio();
            couchDBDocumentManager.initPortfolioCouchDb(this.getApplicationContext());

            // Initialize Cloudant - Watchlist
            com.gardavik.stocktrainer.utils.Constants.CLOUDANT_WATCHLIST_USER_NAME = nativeGetCloudantUserNameForWatchlist();
            com.gardavik.stocktrainer.utils.Constants.CLOUDANT_WATCHLIST_API_KEY = nativeGetCloudantAPIKeyForWatchlist();
            com.gardavik.stocktrainer.utils.Constants.CLOUDANT_WATCHLIST_API_SECRET = nativeGetCloudantAPISecretForWatchlist();
            couchDBDocumentManager.initWatchlistCouchDb(this.getApplicationContext());
        }

        // The version code as text; the check below runs only when the native start URL is
        // non-empty.
        String packageVersion = "" + this.getVersionCode();
        String url = nativeGetStartAppUrl();
        // The version check runs only if the URL to check is supplied
        if (packageVersion != null && !packageVersion.isEmpty() && url != null && !url.isEmpty()) {

            MCrypt crypt = new MCrypt(this);
            // The encrypted version string is sent as the form field "startParams"; an empty or
            // null result skips the request entirely.
            final String encryptedVersionString = crypt.encryptString(packageVersion);

            // Skip the check if encryption failed...
            if (encryptedVersionString != null && !encryptedVersionString.isEmpty()) {

                OkHttpClient client = OkHttpFactory
                        .getOkHttpClient();

                // Falls back to a plain client when the shared factory returns none.
                if (client == null) {
                    client = new OkHttpClient();
                }

                try {
                    RequestBody formBody = new FormEncodingBuilder()
                            .add("startParams", encryptedVersionString)
                            .build();

                    com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                            .url(url)
                            .post(formBody)
                            .build();

                    // The call runs asynchronously, so onCreate finishes before the verdict
                    // arrives and readers of the stored version check may still see an older
                    // value. A network failure stores an empty string.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                            PreferenceStore store = new PreferenceStore(StockTrainerApplication.this);
                            store.setVersionCheck("");
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            PreferenceStore store = new PreferenceStore(StockTrainerApplication.this);
                            try {
                                if (response != null) {
                                    String responseString = response.body().string();
                                    if (responseString != null && !responseString.isEmpty()) {
                                        MCrypt crypt = new MCrypt(StockTrainerApplication.this);
                                        String decryptedString = crypt.decryptString(responseString);
                                        String[] versions = decryptedString.split(":");
                                        if (versions[0].contains("good")) {
                                            if (Integer.parseInt(versions[1]) <= StockTrainerApplication.this.getVersionCode()) {
                                                store.setVersionCheck("true");
                                            } else {
                                                store.setVersionCheck("false");
                                            }
                                        } else if (versions[0].contains("bad")) {
                                            store.setVersionCheck("false");
                                        }
                                    } else {
                                        store.setVersionCheck("");
                                    }
                                } else {
                                    store.setVersionCheck("");
                                }
                            } catch (Exception e) {
                                store.setVersionCheck("");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while building or enqueuing the request also stores an empty
                    // verdict.
                    PreferenceStore store = new PreferenceStore(this);
                    store.setVersionCheck("");
                }
            }
        }

        InstallReferrer installReferrer = InstallReferrer.getInstallReferrer();
        installReferrer.recordInstallReferrer();

        String prefUseLegacyUi = this.getString(R.string.use_legacy_ui_key);
        // Modern UI is the inverse of the legacy UI preference, which defaults to false, so modern
        // UI is on unless the user chose legacy.
        com.gardavik.stocktrainer.utils.Constants.USE_MODERN_UI = !(new PreferenceStore(this)).getBooleanKey(prefUseLegacyUi, false);

        // Runs last, so the news fetch starts after every endpoint and key above has been set.
        preFetchTtgNews();
    }

    /**
     * Resets the shared cache to progress 0 and failure before the request, so readers see a fetch
     * in progress. The callback sets progress to 1 in every case, and marks success and stores the
     * list only when the retriever succeeded with at least one item. The image URL cache is built
     * from the same list, so the two caches stay in step.
     */
    private void preFetchTtgNews(){
        TtgNewsItemCache.Companion.setProgress(0);
        TtgNewsItemCache.Companion.setSuccess(false);

        TtgNewsRetriever retriever = new TtgNewsRetriever((success, code, newsItems) -> {
            TtgNewsItemCache.Companion.setProgress(1);
            if (success && newsItems.size() > 0) {
                TtgNewsItemCache.Companion.setSuccess(true);
                TtgNewsItemCache.Companion.setNewsList(newsItems);
                TtgNewsItemImageUrlCache.Companion.generateCache(newsItems);
            } else {
                TtgNewsItemCache.Companion.setSuccess(false);
            }
        });
        retriever.retrieve();
    }

    /**
     * Picks one fixed source for each data type, quotes, charts, top movers, news, search and
     * prices, and hands the built provider to the SDK factory; changing a source means changing
     * the enum chosen here.
     */
    private void setupMarketDataSdk() {
        QuoteConfig quoteConfig = QuoteConfig.QUERY1_V10;
        ChartConfig chartConfig = ChartConfig.QUERY1_V8;
        TopMoversConfig topMoversConfig = TopMoversConfig.QUERY1_V1;
        NewsConfig newsConfig = NewsConfig.BING;
        SearchConfig searchConfig = SearchConfig.FINANCE_DOUBLEDOWN;
        PriceConfig priceConfig = PriceConfig.QUERY1_V7;

        MarketDataConfigProvider marketDataConfigProvider = MarketDataConfigProvider.newBuilder()
                .chartConfig(chartConfig)
                .newsConfig(newsConfig)
                .priceConfig(priceConfig)
                .quoteConfig(quoteConfig)
                .searchConfig(searchConfig)
                .topMoversConfig(topMoversConfig)
                .build();
        MarketDataSdkProvider.createMarketDataSdk(marketDataConfigProvider);
    }
    /**
     * Registers the custom tabs lifecycle callbacks; any exception is swallowed so startup goes on
     * without them.
     */
    private void setupRevenuePartnerIntegrations() {
        try {
            registerActivityLifecycleCallbacks(new CustomTabsActivityLifecycleCallbacks());
        } catch (Exception e) {
        }
    }

    /**
     * Loads the prefix lazily on first use; a stored empty prefix is reread from preferences on
     * every call.
     */
    public String getDbPrefix() {
        if (TextUtils.isEmpty(this.dbPrefix)) {
            PreferenceStore preferenceStore = new PreferenceStore(this);
            this.dbPrefix = preferenceStore.getDbPrefix();
        }
        return this.dbPrefix;
    }


    /**
     * Changes only the in-memory copy; nothing here writes it to PreferenceStore.
     */
    public void setDbPrefix(String dbPrefix) {
        this.dbPrefix = dbPrefix;
    }

    /**
     * Returns the installed version name, or a fixed fallback text if the package lookup throws.
     */
    public String getVersionName() {
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            return "4.67 - Beta";
        }
    }

    /**
     * Returns the installed version code, or 302 if the lookup throws; the version check compares
     * server replies with this value.
     */
    public int getVersionCode() {
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (Exception e) {
        }
        return 302;
    }

    private void setupFirebaseRemoteConfig() {
        // A minimum fetch interval of 60 seconds limits how often remote values can be refreshed.
        this.firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60L)  /* Default cache expiration of 60 seconds */
                .build();

        this.firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        Map<String, Object> remoteDefaults = new HashMap<>();
        // Until a fetch succeeds, reads of "ttg_ad_banner" return this default of false.
        remoteDefaults.put("ttg_ad_banner", false);
        this.firebaseRemoteConfig.setDefaultsAsync(remoteDefaults);
    }

    public synchronized void registerMainActivity(Activity activity) {
        mainActivity = activity;
    }

    public synchronized void unregisterMainActivity() {
        mainActivity = null;
    }

    /**
     * Returns the registered activity only when it is a StockTrainerMaterialActivity whose static
     * isRunning flag is set; in every other case callers get null even if an activity is
     * registered.
     */
    public synchronized Activity getMainActivity() {
        if (mainActivity == null) {
            return null;
        }
        if (mainActivity instanceof StockTrainerMaterialActivity && StockTrainerMaterialActivity.isRunning) {
            return mainActivity;
        }
        return null;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStarted(Activity activity) {
        Log.i("AppOpenAdManager", "onActivityStarted - " + activity.getComponentName());
        ALog.i("AppOpenAdManager", "onActivityStarted - " + activity.getComponentName());
        // While the app-open ad manager reports an ad on screen, started activities are not
        // recorded, so currentActivity keeps the activity that was in front before the ad. When no
        // ad manager exists, every started activity is recorded.
        if (appOpenAdManager == null || !appOpenAdManager.isShowingAd) {
            Log.i("AppOpenAdManager", "onActivityStarted - Update current activity");
            ALog.i("AppOpenAdManager", "onActivityStarted - Update current activity");
            currentActivity = activity;
        }
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Called on each process start event, but only once the observer is added in the ad branch of
     * onCreate; it reads currentActivity, which onActivityStarted sets.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
            Log.i("AppOpenAdManager", "onMoveToForeground - Call showAdIfAvailable - " + currentActivity.getComponentName());
            ALog.i("AppOpenAdManager", "onMoveToForeground - Call showAdIfAvailable - " + currentActivity.getComponentName());
    }

    /**
     * Computes a SHA digest of each signing certificate of the named package, encodes it as Base64
     * and logs it; a missing package or algorithm is ignored silently.
     */
    public void printKeyHash() {
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo("vivz.slidenerd.facebookv40helloworld", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("HashKey", keyHash);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }
    }

    /**
     * Sets the flag that isAdMobInitialized reads, so onCreate skips MobileAds.initialize on any
     * later pass.
     */
    public void setAdMobInitialized() {
        this.adMobInitialized.set(true);
    }
}
