/*
 * Holds app-wide settings as static members of one class: feature switches, preference and
 * intent-extra key strings, request and result codes, timeouts, chart URL fragments and a few
 * small enums. Nothing here runs logic; other code reads these fields. Fields that are final with
 * a literal or constant initializer are compile-time constants, which javac copies into every
 * class that reads them, so changing one needs those classes rebuilt. Non-final fields and boxed
 * Boolean finals are read at run time instead, and the non-final ones are shared mutable state
 * that any code in the process can reassign.
 */
package com.gardavik.stocktrainer.utils;

/**
 * Has no explicit constructor, so Java supplies a public no-argument one, but every member is
 * static or a nested type and callers reach them through the class name.
 */
public class Constants {
    public static final boolean ALWAYS_USE_MATERIAL_FLAVOR = true;

    /**
     * The three security-question codes go together: the request is 1900, success comes back as
     * 1901 (request plus one) and failure as -1901 (the negation of success).
     */
    public static final int UPDATE_SECURITY_QUESTIONS_REQUEST_CODE = 1900;
    public static final int UPDATE_SECURITY_QUESTIONS_RESPONSE_CODE_SUCCESS = 1901;
    public static final int UPDATE_SECURITY_QUESTIONS_RESPONSE_CODE_FAIL = -1901;

    public static final String WHATS_NEW = "whats_new";

    /**
     * Sender and receiver of an Intent extra must use the same key text, so both sides stay in
     * step only if both read these fields rather than repeating the literals.
     */
    public static final String INTENT_EXTRA_KEY_STOCK_TICKER = "ticker";
    public static final String INTENT_EXTRA_KEY_STOCK_COMPANY = "company";
    public static final String INTENT_EXTRA_KEY_CHART_TYPE = "charttype";
    public static final String INTENT_EXTRA_KEY_INFOACTIVITY_TYPE = "infoactivitytype";

    /**
     * Name of the preferences file; values saved under it are found again only when later reads
     * open the same name.
     */
    public static final String PREFERENCES_STORE = "StockTrainerPreferenceStore";
    public static final int RESET_LAUNCHES_AFTER = 100;
    public static final int LAUNCHES_BEFORE_ASKING_SECURITY_QUESTIONS = 4;

    // Security questions
    public static final String SECURITY_QUESTIONS_EXIST_KEY = "security_questions_exist";
    public static final String SECURITY_QUESTIONS_LAUNCH_COUNT = "security_questions_launch_count";
    public static final String USERS_SECURITY_ANSWERS_ID_KEY = "securityanswers";
    public static final String USERS_SELECTED_QUESTION_ID_KEY = "questionids";

    // These request codes, as the name suggests, require 2 buttons
    public static final int ALERTDIALOG_TWO_BUTTON_REQUEST_CODE = 1013;

    public static final String BASE_ACTIVITY = "BaseActivity";
    public static final boolean HIDE_MAGAZINE = true;
    public static final boolean HIDE_TOP_MOVERS = false;

    // When true, blacklisting is not applied
    public static final boolean DO_NOT_BLACKLIST = true;

    /**
     * Despite the lower-case name, this is a final String constant like the upper-case keys around
     * it.
     */
    public static final String lastAppLaunchKey = "last_app_launch";

    // How much time should elapse between two consecutive checks on blacklist status
    public static final long BLACKLIST_CHECK_INTERVAL = 30;
    /**
     * Key for the stored time of the last blacklist check, the point from which the interval above
     * is counted.
     */
    public static final String LAST_BLACKLIST_CHECK = "blacklist_timestamp";

    // Font used on the splash screen
    public static final String SPLASH_SCREEN_FONT_TYPE = "fonts/splashscreen.ttf";

    // Font size of the splash screen header
    public static final float SPLASH_SCREEN_HEADER_FONT_SIZE = 40;

    // Font size of the footer of the splash screen
    public static final float SPLASH_SCREEN_FOOTER_FONT_SIZE = 20;

    // Signifies if the app should run the stop limit job immediately on app launch.
    public static final boolean runStopLimitJobOnLaunch = true;

    // Shared Preference keys
    public static final String SESSION_COOKIES = "session-cookies";
    /**
     * Cookies, their expiry and the crumb live under three separate keys, so any one of them can
     * be present while another is absent, and each lookup has to handle its own missing value.
     */
    public static final String SESSION_COOKIES_EXPIRY = "session-cookies-expiry";
    public static final String SESSION_CRUMB = "session-crumb";

    // Network timeout values in milliseconds
    public static final int NETWORK_TIMEOUT = 60000;
    /**
     * Both timeouts are 60000 ms, one minute; as int values they fit millisecond setters such as
     * URLConnection.setConnectTimeout and setReadTimeout.
     */
    public static final int SOCKET_TIMEOUT = 60000;
    /**
     * The endpoint fields from here down to RETRIEVE_SECURITY_QUESTIONS_URI are plain static
     * Strings, not final, so they are not inlined at compile time; any code may assign them while
     * the app runs, and every reader sees whatever was stored last.
     */
    public static String QUOTE_DOWNLOADER_URL_BASIC = "";
    public static String QUOTE_DOWNLOADER_URL_EXTENDED = "";
    public static String QUOTE_DOWNLOADER_URL_SPECIAL = "";
    public static String QUOTE_DOWNLOADER_SPECIAL_HEADER = "";
    public static String QUOTE_DOWNLOADER_Q2V7_URL = "";
    public static String MICROSOFT_NEWS_FEED_URI = "";
    public static String YAHOO_CHART_BASE_URL = "";
    public static String YAHOO_CHART_BASE_URL_INTRADAY = "";
    public static String NEWS_FEED_URI = "";
    public static String NEWS_FEED_RSS_URI = "";
    public static String STOCK_LOOKUP_API_URL = "";
    public static String STOCK_LOOKUP_API_URL_YAHOO = "";
    public static String STOCK_LOOKUP_API_URL_YAHOO_ALTERNATE = "";
    public static String STOCK_LOOKUP_API_URL_YAHOO_V2 = "";
    public static String STOCK_QUOTE_API_URL = "";
    public static String STOCK_QUOTE_API_URL_GOOGLE = "";
    public static String STOCK_QUOTE_API_URL_MICROSOFT = "";
    public static String STOCK_QUOTE_API_URL_YAHOO = "";
    public static String STOCK_QUOTE_API_URL_YAHOO_WEB = "";
    public static String LOGIN_URI = "";
    public static String SOCIAL_NETWORK_USER_LOGIN_URI = "";
    public static String LOGIN_URI_V2 = "";
    public static String REGISTRATION_URI = "";
    public static String REGISTRATION_URI_V2 = "";
    public static String INSIDER_TRADE_URI = "";
    public static String TECHNICAL_CHARTS_FACTORY_BASE_URL = "";
    public static String TOP_MOVING_STOCKS_URL = "";
    public static String TOP_MOVING_STOCKS_URL_INDIRECT = "";
    public static String CRAMERS_PICKS_THE_STREET_URL = "";
    public static String CRAMERS_PICK_OF_THE_DAY_URL = "";
    public static String CRAMERS_PICK_OF_THE_DAY_URL_INDIRECT = "";
    public static String FORGOT_PASSWORD_URI = "";
    public static String FEEDBACK_URI = "";
    public static String UPDATE_SECURITY_QUESTIONS_URI = "";
    public static String RETRIEVE_SECURITY_QUESTIONS_URI = "";
    /**
     * Data-source selectors are compared as text, so a matching caller must use exactly this
     * spelling and upper case.
     */
    public static final String STOCK_QUOTE_API_TO_USE = "YAHOO";
    public static final String STOCK_SEARCH_API_TO_USE = "YAHOOALTERNATE";

    // Use this to disable yahoo web with formatted data path change and use custom fields instead
    public static final boolean USE_YAHOO_WEB_URL_WITH_FORMATTED_DATA = true;

    // Use URLs that bypass the consent pages
    public static final boolean useUrlWithBypassConsent = true;
    public static final boolean useCrumbApiForNormalFinanceUrl = true;
    public static final boolean GET_FORMATTED_DATA_FOR_Q2V7 = false;
    public static final boolean USE_Q2V7_URL_FOR_PORTFOLIO_WATCHLIST = true;
    public static final boolean ENABLE_ADDITIONAL_DATA_IN_STOCK_QUOTES = true;
    public static final boolean USE_TWO_PART_QUOTES_RETRIEVER = false;
    public static final boolean USE_NETWORK_TIME_TASK_TO_DETERMINE_MARKET_STATE = false;

    // Cache expiry in minutes
    public static final long CACHE_EXPIRY_IN_MINUTES = 5L;
    /**
     * The cache expiry above is a long in minutes; converted to milliseconds, 5 × 60 × 1000 gives
     * 300000.
     */
    public static final boolean RUN_AUTO_CACHE_CLEANER_ON_LAUNCH = true;

    public static final String KEY_CURRENT_THEME = "current_theme";
    public static final String KEY_THEMES_SUPPORTED = "themes_supported";
    public static final String KEY_BACKUP_REQUIRED = "backup_required";
    public static final String KEY_AUTO_UPDATE_TIME_INTERVAL = "auto_update_time_interval";
    public static final String KEY_PRIVACY_POLICY_ACCEPTED = "privacy_policy_accepted";
    public static final String KEY_ENFORCE_MARKET_TIMINGS = "enforce_market_timings";

    public static final boolean SUPPORT_ALL_INSTRUMENT_TYPES = true;

    /**
     * Mutable boxed flag starting at FALSE, separate from the preference key of similar name
     * above; if it is ever set to null, using it in a condition unboxes it and throws
     * NullPointerException.
     */
    public static Boolean ENFORCE_MARKET_TIMINGS = Boolean.FALSE;

    /**
     * Several switches in this class are the string "yes" or "no" rather than booleans, so they
     * are tested by text comparison, and any other spelling, including "Yes", does not match.
     */
    public static final String ENABLE_COMPANY_NAME_SCROLL = "yes";

    // Number of top movers to show
    public static final int NUMBER_OF_TOP_MOVERS_TO_SHOW = 20;

    public static final String FEEDBACK_TYPE_COMMENT = "comment";
    public static final String FEEDBACK_TYPE_BUG = "bug";
    /**
     * Five taps must land within MAXIMUM_TIME_PERIOD_FOR_TAPS, 4000 ms, further down.
     */
    public static final int TAPS_TO_ENABLE_DEVELOPER_OPTIONS = 5;
    public static final boolean ALLOW_INSTALL_FROM_NOTIFICATION_TAP = false;

    // Days and launches before the rating prompt is shown
    public static final int DAYS_UNTIL_RATING_PROMPT = 3;
    public static final int LAUNCHES_UNTIL_RATING_PROMPT = 8;
    /**
     * The three rate-later behaviours are 0, 1 and 2, where 2 combines the reset of 0 with the
     * feedback email of 1.
     */
    public static final int RATE_LATER_RESETS_RATINGS_MANAGER = 0;
    public static final int RATE_LATER_SENDS_FEEDBACK_EMAIL = 1;
    public static final int RATE_LATER_RESETS_AND_SENDS_EMAIL = 2;
    /**
     * Not final, so the chosen behaviour can be changed at run time; it starts at 2, reset plus
     * email.
     */
    public static int RATE_LATER_BEHAVIOR = RATE_LATER_RESETS_AND_SENDS_EMAIL;
    public static final boolean ENABLE_AUTO_COMPLETE_SEARCH = true;

    public static final boolean SHOW_QUOTES_AND_NEWS_ACTIVITY = true;

    public static final String USE_RSS_NEWS_FEED = "yes";
    public static final String USE_MICROSOFT_NEWS_FEED = "yes";

    public static final boolean SHOW_SURVEY_LINK_IN_NAV_DRAWER = false;
    public static final boolean SHOW_SURVEY_ICON_IN_ACTION_BAR = false;

    public static final String STOCK_EXCHANGE_COUNTRY = "country";
    public static final String USE_TWO_STEP_PROCESS_FOR_CRAMERS_PICKS = "yes";
    public static final String USE_TWO_STEP_PROCESS_FOR_TOP_MOVERS = "yes";
    public static final String CREDENTIALS_PASSWORD = "password";

    public static String SHOW_CLOUD_SYNC_MASTER_PASSWORD = "";
    /**
     * Mutable boxed flag starting at FALSE; the same null-unboxing rule as ENFORCE_MARKET_TIMINGS
     * applies.
     */
    public static Boolean ENABLE_CLOUD_DATA_SYNC = Boolean.FALSE;
    /**
     * Final but boxed, so it is not a compile-time constant and is read from this class at run
     * time, not inlined.
     */
    public static final Boolean USE_COUCHDB_FOR_TRANSACTIONS = Boolean.TRUE;
    public static String DEVELOPER_MODE_PASSWORD = "";
    public static final int TAPS_TO_ENABLE_CLOUD_SYNC_OPTIONS = 7;

    public static final String PIPPIO_SDK_SECRET_KEY = "YOUR_PIPPIO_SDK_SECRET_KEY";
    public static String PIPPIO_SDK_PLACEMENT_KEY = "";

    // Cloudant credentials
    public static String CLOUDANT_TRANSACTIONS_USER_NAME = "";
    public static String CLOUDANT_TRANSACTIONS_API_KEY = "";
    public static String CLOUDANT_TRANSACTIONS_API_SECRET = "";
    public static String CLOUDANT_PORTFOLIO_USER_NAME = "";
    public static String CLOUDANT_PORTFOLIO_API_KEY = "";
    public static String CLOUDANT_PORTFOLIO_API_SECRET = "";
    public static String CLOUDANT_WATCHLIST_USER_NAME = "";
    public static String CLOUDANT_WATCHLIST_API_KEY = "";
    public static String CLOUDANT_WATCHLIST_API_SECRET = "";

    /**
     * Starts at 1, the value of PORTFOLIO_USE_NATIVE_RECYCLERVIEW_ADAPTER further down; 2 would
     * select PORTFOLIO_USE_EFFICIENT_RECYCLERVIEW_ADAPTER.
     */
    public static int PORTFOLIO_RECYCLERVIEW_ADAPTER_TO_USE = 1;
    /**
     * Starts at 1, equal to GOOGLE_AD_MOB below; the other defined values are NO_ADS (-1),
     * UNKNOWN_AD_NETWORK (0), FACEBOOK_AUDIENCE_NETWORK (2) and TTG_AD (3).
     */
    public static int AD_NETWORK_TO_USE = 1;
    public static boolean ENABLE_TRADE_MONETIZATION = false;
    public static boolean ENABLE_MORE_MONEY_MONETIZATION = true;
    public static final boolean ALLOW_MORE_MONEY_MONETIZATION_FOR_PREMIUM = true;
    /**
     * A long count of minutes, so one minute is 60000 ms once converted.
     */
    public static final long TIME_BETWEEN_MORE_MONEY_ADS_MINUTES = 1L;
    public static final boolean SHOW_CARDS_FOR_MATERIAL = true;
    /**
     * Refers to the nested enum declared near the end of the class, which is legal because nested
     * types are visible throughout their enclosing class.
     */
    public static final MyAccountPieChartType PIE_CHART_TYPE = MyAccountPieChartType.CHART_TYPE_PERCENTAGE_BASED;
    /**
     * Copies USE_COUCHDB_FOR_TRANSACTIONS while the class initialises, so it is TRUE. Static
     * fields initialise in declaration order, and the source field is declared earlier, so it
     * already holds its value when this line reads it.
     */
    public static final Boolean GET_LIMITED_NUMBER_OF_RESULTS = USE_COUCHDB_FOR_TRANSACTIONS;
    /**
     * Pie-chart limits: at most 9 stock slices. The two float values that follow are percentages
     * by their names, so 4f reads as 4 percent, not 0.04.
     */
    public static final int MAX_NUMBER_STOCKS_IN_PIE_CHART = 9;
    public static final float MINIMUM_PERCENTAGE_FOR_OTHERS = 1f;
    public static final float MIN_PERCENTAGE_FOR_STOCK_IN_PIE_CHART = 4f;


    /**
     * Ad network ids: -1 for no ads, 0 for unknown, then 1 to 3 for specific networks; each id is
     * distinct, so one int picks exactly one network.
     */
    public static final int NO_ADS = -1;

    // Magazine language key for India
    public static final String MAGAZINE_LANGUAGE_FOR_INDIA = "magazine_india_language_key";

    public static final int UNKNOWN_AD_NETWORK = 0;
    public static final int GOOGLE_AD_MOB = 1;
    public static final int FACEBOOK_AUDIENCE_NETWORK = 2;
    public static final int TTG_AD = 3;
    /**
     * Size, type and time fragments in the key=value form carry no leading separator, so whoever
     * joins them to a URL supplies the ampersand or question mark.
     */
    public static final String CHART_SIZE_LARGE = "z=l";
    public static final String CHART_SIZE_MEDIUM = "z=m";
    public static final String CHART_SIZE_SMALL = "z=s";
    public static final String CHART_SIZE_VERY_SMALL = "z=b";

    public static final String CHART_TYPE_LINE = "q=l";
    public static final String CHART_TYPE_BAR = "q=b";
    public static final String CHART_TYPE_CANDLESTICK = "q=c";

    /**
     * Unlike the fragments above, the intraday sizes start with an ampersand and append straight
     * onto a URL that already has a query: "...?s=X" plus CHART_SIZE_SMALL_INTRADAY gives
     * "...?s=X&width=340&height=200".
     */
    public static final String CHART_SIZE_LARGE_INTRADAY = "&width=780&height=340";
    public static final String CHART_SIZE_MEDIUM_INTRADAY = "&width=500&height=280";
    public static final String CHART_SIZE_SMALL_INTRADAY = "&width=340&height=200";
    public static final String CHART_SIZE_VERY_SMALL_INTRADAY = "&width=190&height=95";
    public static final String CHART_TIME_ONE_DAY = "t=1d";
    public static final String CHART_TIME_FIVE_DAYS = "t=5d";
    public static final String CHART_TIME_ONE_MONTH = "t=1m";
    public static final String CHART_TIME_THREE_MONTHS = "t=3m";
    public static final String CHART_TIME_SIX_MONTHS = "t=6m";
    public static final String CHART_TIME_ONE_YEAR = "t=1y";
    public static final String CHART_TIME_TWO_YEARS = "t=2y";
    public static final String CHART_TIME_FIVE_YEARS = "t=5y";
    public static final String CHART_TIME_MAX = "t=my";
    public static final boolean ENABLE_CROSS_PROMOTION = false;
    public static final int REGISTRATION_SUCCESS_CODE = 200;
    public static final int REGISTRATION_USER_EXISTS = 201;
    public static final int REGISTRATION_GENERAL_FAILURE = 202;
    public static final int LOGIN_PASSWORD_INCORRECT = 203;
    /**
     * Shares the value 200 with REGISTRATION_SUCCESS_CODE, so both cannot appear as case labels in
     * one switch; javac rejects the duplicate label.
     */
    public static final int LOGIN_SUCCESS_CODE = REGISTRATION_SUCCESS_CODE;
    public static final int LOGIN_NO_SUCH_USER = 204;

    // Registration validation error codes
    public static final int REGISTRATION_EMPTY_NAME = 205;
    public static final int REGISTRATION_EMPTY_EMAIL = 206;
    public static final int REGISTRATION_EMAIL_SHORT = 207;
    public static final int REGISTRATION_EMAIL_INVALID = 208;
    public static final int REGISTRATION_PASSWORD_EMPTY = 209;
    public static final int REGISTRATION_PASSWORD_SHORT = 210;
    public static final int REGISTRATION_PASSWORD_DO_NOT_MATCH = 211;
    /**
     * 218 sits after the login range 212 to 217, and 219 and 225 are declared further down. Across
     * all login and registration codes the values are unique except for the shared 200, so one int
     * can be checked against both sets.
     */
    public static final int REGISTRATION_EXCHANGE_COUNTRY_EMPTY = 218;

    /**
     * Security-question validation codes run 220 to 224 without gaps.
     */
    public static final int REGISTRATION_SECURITY_QUESTION_EMPTY = 220;
    public static final int REGISTRATION_SECURITY_QUESTION_DUPLICATE = 221;
    public static final int REGISTRATION_SECURITY_ANSWERS_NOT_PROVIDED = 222;
    public static final int REGISTRATION_SECURITY_ANSWERS_CANNOT_HAVE_COMMA = 223;
    public static final int REGISTRATION_SECURITY_ANSWERS_TOO_LONG = 224;
    // Login validation error codes
    public static final int LOGIN_EMPTY_EMAIL = 212;
    public static final int LOGIN_EMAIL_SHORT = 213;
    public static final int LOGIN_EMAIL_INVALID = 214;
    public static final int LOGIN_PASSWORD_EMPTY = 215;
    public static final int LOGIN_PASSWORD_SHORT = 216;
    public static final int LOGIN_GENERAL_ERROR = 217;

    /**
     * 225 is the next value after the security-answer codes. Any new code has to avoid every
     * number already used from 200 to 225, or two outcomes become indistinguishable.
     */
    public static final int REGISTRATION_SERVER_CONNECTION_FAILED = 225;
    public static final int LOGIN_NO_COUNTRY_IN_RESPONSE = 219;
    public static final boolean SHOW_NOTIFICATION_FOR_SURVEYS = false;
    public static final boolean SHOW_TTG_NEWS = true;

    // Shared preferences keys for cross promotion
    public static final String DO_NOT_SHOW_CROSS_PROMOTION = "do_not_show_cross_promotion";
    public static final String KEY_NUMBER_LAUNCHES_CROSS_PROMO = "cp_num_launches";

    public static final String REGISTRATION_COUNTRY = "registrationcountry";
    public static final String REGISTRATION_CODE = "registrationcode";
    public static final String REGISTRATION_MESSAGE = "registrationmessage";
    public static final String REGISTRATION_SUCCESS = "registrationsuccess";
    public static final String LOGIN_SUCCESS = "loginsuccess";
    public static final String SELECTED_VIEW_PAGER_TRANFORMATION = "selected_vp_transformation";
    public static final String LOGIN_TYPE_SHARED_PREFERENCES_KEY = "logintype";
    /**
     * Login type values are compared as text; the Google one includes a plus sign that has to
     * match exactly.
     */
    public static final String LOGIN_TYPE_GOOGLE = "google+";
    public static final String LOGIN_TYPE_FACEBOOK = "facebook";
    public static final String LOGIN_TYPE_TWITTER = "twitter";
    public static final String LOGIN_TYPE_STOCKTRAINER = "stocktrainer";

    public static final String BLACKLISTED = "blacklisted";
    public static final String BLOCKED = "blocked";

    public static final String KEY_SHOW_CLOUD_SYNC_SETTINGS = "show_cloud_sync_setting";
    public static final String USE_TTG_AD_BANNER_REMOTE_CONFIG_KEY = "ttg_ad_banner";
    public static final String KEY_NUMBER_LAUNCHES_SURVEY_NOTIFICATION = "survey_notification_num_launches";
    public static final String KEY_ENABLE_MORE_MONEY_MONITIZATION = "key_more_money";
    public static final String KEY_ENABLE_TRADE_MONETIZATION = "key_enable_trade_monetization";
    public static final boolean useMaterialDialogBasedResetPasswordFlow = true;

    /**
     * Activity names are literal strings, not taken from Class.getSimpleName(), so renaming an
     * activity class leaves these values unchanged.
     */
    public static final String MYSTOCKS_ACTIVITY = "MyStocksActivity";
    public static final String MYWATCHLIST_ACTIVITY = "MyWatchlistActivity";
    public static final String INSIDERTRADES_ACTIVITY = "InsiderTradesActivity";
    public static final String FINDSTOCKS_ACTIVITY = "FindStocksActivity";
    public static final String MULTI_COUNTRY_CONFIGURATION_ACTIVITY = "MultiCountryConfigurationActivity";
    public static final String MYACCOUNT_ACTIVITY = "MyAccountActivity";

    public static final int IGNORE_TTG_AD_FOR_THIS_LAUNCH_COUNT = 3;
    public static final boolean SHOW_MATERIAL_CARDS_SETTING = false;
    public static final String MATERIAL_CARDS_KEY = "material_cards_setting";
    /**
     * Possible stored values for MATERIAL_CARDS_KEY, lower case and matched as exact text.
     */
    public static final String MATERIAL_CARDS_NONE = "none";
    public static final String MATERIAL_CARDS_MINIMALIST = "minimalist";
    public static final String MATERIAL_CARDS_EXTENSIVE = "extensive";
    public static final int DEFAULT_VALUE_FOR_TTG_AD_LAUNCH_COUNT = 1;
    public static final boolean SHOW_INSIDER_TRADES = false;

    public static final String SHOW_DEMO_TUTORIAL_AT_FIRST_LAUNCH = "no";
    public static final String FIREBASE_REGISTRATION_TOKEN_KEY = "regToken";
    public static final boolean USE_OVERRIDE_BING = false;

    public static final String USER_AGENT_IPHONE = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_0 like Mac OS X; en-us) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7A341 Safari/528.16";
    public static final String USER_AGENT_ANDROID = "Mozilla/5.0 (Linux; U; Android 4.0.3; ko-kr; LG-L160L Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

    /**
     * Demo identifiers follow the package path with hyphens in place of dots; all five differ, so
     * a record kept under one never collides with another.
     */
    public static final String DEMO_MY_STOCKS_ID = "com-gardavik-stocktrainer-activity-mystocksactivity";
    public static final String DEMO_WATCH_LIST_ID = "com-gardavik-stocktrainer-activity-mywatchlistactivity";
    public static final String DEMO_FIND_STOCKS_ID = "com-gardavik-stocktrainer-activity-findstocksactivity";
    public static final String DEMO_MULTI_COUNTRY_CONFIG_ID = "com-gardavik-stocktrainer-activity-multicountryconfigactivity";
    public static final String DEMO_TOP_MOVERS_ID = "com-gardavik-stocktrainer-activity-topmoversactivity";
    public static final String DEVICE_ID_SAVED_DB = "device_id_saved";
    public static final String FIREBASE_REGISTRATION_TOKEN_SAVED_ON_SERVER_KEY = "regTokenSaved";
    public static final boolean FIREBASE_SUBSCRIBE_USERS_BY_COUNTRY = true;
    public static final boolean FIREBASE_SUBSCRIBE_ALL_USERS = true;
    public static final boolean FIREBASE_SUBSCRIBE_ST_LAUNCH_URL = false;
    /**
     * Login-type suffixes differ in form: only the Twitter one includes an @.
     */
    public static final String FACEBOOK_EMAIL_SUFFIX = "fb";
    public static final String GOOGLE_PLUS_EMAIL_SUFFIX = "gp";
    public static final String TWITTER_EMAIL_SUFFIX = "@tw";

    // The minimum password length required for registration
    public static final int MINIMUM_PASSWORD_LENGTH = 6;
    public static final String PASSWORD_CONFIRMATION_ACCOUNT_RESET = "yes";

    // App flavors
    public static final String APPLICATION_FLAVOR_KEY = "application_flavor";
    public static final String APPLICATION_FLAVOR_MATERIAL = "material";
    public static final String APPLICATION_FLAVOR_RETRO = "retro";
    public static final String APPLICATION_FLAVOR_NONE = "none";

    // Unique device ID
    public static final String SERIAL = "serial";
    public static final String DEVICE_ID = "device_id";

    /**
     * Recommendation labels are capitalised, so case-sensitive comparisons such as equals match
     * only this exact spelling.
     */
    public static final String RECOMMENDATION_NEGATIVE = "Negative";
    public static final String RECOMMENDATION_POSITIVE = "Positive";
    public static final String RECOMMENDATION_NEUTRAL = "Neutral";
    public static final String RECOMMENDATION_BUY = "Buy";
    public static final String RECOMMENDATION_SELL = "Sell";
    public static final boolean SHOW_USER_EDUCATION_FOR_SURVEYS = false;
    public static final boolean SHOW_SURVEY_REGISTRATION_WHEN_USER_TAPS_ON_NOTIFICATION = true;
    /**
     * Mutable, so it can be replaced at run time, for example from the value stored under
     * KEY_AUTO_UPDATE_TIME_INTERVAL; it starts at 10000.
     */
    public static int AUTO_UPDATE_TIME_INTERVAL = 10000;
    public static boolean ALWAYS_SHOW_MORE_MONEY_AD_DISCLOSURE = true;
    public static boolean SHOW_APP_OPEN_ADS = true;
    public static boolean USE_MODERN_UI = true;
    public static boolean USE_COOKIE_LOADER_TESTS = false;

    // Request codes for the authentication, login and registration screens
    public static final int AUTHENTICATION_REQUEST_CODE = 1010;

    public static final int LOGIN_REQUEST_CODE = 1011;

    /**
     * Request codes 1010 to 1014, together with 1900 above, are all distinct, so a result handler
     * can tell them apart. All are below 65536, the range FragmentActivity accepts for request
     * codes.
     */
    public static final int REGISTRATION_REQUEST_CODE = 1012;

    public static final int MAXIMUM_TIME_PERIOD_FOR_TAPS = 4000; // Have to do 5 taps within 4 seconds

    // Delay before the app restarts after a settings change, so the settings can be saved first
    public static final int SETTINGS_CHANGE_APP_RESTART_DELAY = 10;
    /**
     * Key for the target country, paired with request code 1014 below.
     */
    public static final String SWITCH_COUNTRY_TO = "SwitchCountryTo";

    public static final int SWITCH_COUNTRY_REQUEST_CODE = 1014;

    /**
     * A long of 3000; as a millisecond delay that is three seconds between demo points.
     */
    public static final long DEMO_DELAY_BETWEEN_POINTS = 3000;
    public static final boolean useVegaLayout = true;

    /**
     * Uses the same value, 2, as MAX_NUMBER_OF_TRADES_ALLOWED below, but the two are separate
     * constants, so each can change without the other.
     */
    public static final int NUMBER_OF_TRADES_PER_AD = 2;

    /**
     * Selected by PIE_CHART_TYPE above; the trailing comma after the last constant is allowed in
     * Java.
     */
    public enum MyAccountPieChartType {
        CHART_TYPE_MAX_SEGMENTS,
        CHART_TYPE_PERCENTAGE_BASED,
    }

    /**
     * If enum ordinals are ever stored or sent, reordering these constants changes every ordinal
     * after the move, so previously saved values would map to the wrong mover type.
     */
    public enum MOVER_TYPE {TOP_GAINERS, TOP_LOSERS, TOP_VOLUME, TRENDING}

    /**
     * The two adapter choices for PORTFOLIO_USE_..., 1 and 2;
     * PORTFOLIO_RECYCLERVIEW_ADAPTER_TO_USE starts at 1.
     */
    public static final int PORTFOLIO_USE_NATIVE_RECYCLERVIEW_ADAPTER = 1;
    public static final int PORTFOLIO_USE_EFFICIENT_RECYCLERVIEW_ADAPTER = 2;

    public enum TRANSACTION_GROUP_TYPE {
        TRANSACTIONS_EXECUTED,
        TRANSACTIONS_PENDING
    }

    public static final String CREDENTIALS_EMAIL = "email";

    // Maximum number of trades allowed
    public static final int MAX_NUMBER_OF_TRADES_ALLOWED = 2;

    /**
     * Not final, unlike the other key strings, so its text can be reassigned; any value saved
     * earlier stays under the old key.
     */
    public static String numberTradesLeftKey = "number_trades_left";
    public static String STOP_LIMIT_TRADES_URL = "";

    // Premium in-app purchase
    public static String PREMIUM_SKU = "premium_stocktrainer";
    public static String PREMIUM_ITEM_NAME = "Premium - Ad Free and Data Backup";
    public static String PREMIUM_ITEM_DESCRIPTION = "Premium version includes no ads and supports automatic data backup.";

    public static final String KEY_CLOUD_SYNC_SUPPORTED = "cloud_support";

    public static String PARSE_APPLICATION_ID = "";
    public static String PARSE_CLIENT_SECRET = "";

    public static String FIREBASE_SAVE_TOKEN_URL = "";
    public static String BEACON_IN_SPACE_API_KEY = "";
    public static final String ACTIVE_COUNTRIES = "active_countries";
    /**
     * The string and the double agree: Double.parseDouble("0.00") gives 0.0, equal to
     * DEFAULT_TRADE_COMMISSION_VALUE.
     */
    public static final String DEFAULT_TRADE_COMMISSION = "0.00";

    public static final double DEFAULT_TRADE_COMMISSION_VALUE = 0.00;

    /**
     * Type values are lower case and matched as exact text.
     */
    public static final String INFORMATION_ACTIVITY_TYPE_ABOUT = "about";
    public static final String INFORMATION_ACTIVITY_TYPE_DISCLAIMER = "disclaimer";

    public enum AuthenticationType {
        LOGIN,
        REGISTRATION
    }

    public enum PasswordRetrievalType {
        RESET,
        RECOVER
    }

    /**
     * Declared as an inner, non-static class, yet its fields are compile-time constants, so
     * Constants.ChartType.CHART_TYPE_INTRADAY is read without any instance. The numbers do not
     * follow period length: one week is 5 and six months is 9, so comparing them with < or > does
     * not sort by duration.
     */
    public class ChartType {
        public static final int CHART_TYPE_INTRADAY = 1;
        public static final int CHART_TYPE_ONE_MONTH = 2;
        public static final int CHART_TYPE_THREE_MONTH = 3;
        public static final int CHART_TYPE_ONE_YEAR = 4;
        public static final int CHART_TYPE_ONE_WEEK = 5;
        public static final int CHART_TYPE_TWO_YEARS = 6;
        public static final int CHART_TYPE_FIVE_YEARS = 7;
        public static final int CHART_TYPE_MAX_TIME = 8;
        public static final int CHART_TYPE_SIX_MONTH = 9;
    }
}
