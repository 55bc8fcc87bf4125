/*
 * Sends Google Analytics events and activity start/stop reports through one process-wide
 * GoogleAnalytics instance and one Tracker, both held in static fields. initialize creates each of
 * them lazily, and every public send method calls it first, so callers need no separate setup
 * step, only a Context. The string constants are the category and action values callers pass to
 * sendEventToAnalytics. Each event carries a category, an action, a label and an optional numeric
 * value. The six-argument overload also sets a screen name on the shared tracker before sending.
 */
package com.gardavik.stocktrainer.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 *
 * Send basic Google Analytics events
 *
 */
public class AnalyticsTracker {
    /**
     * Categories for Analytics
     */
    public final static String CATEGORY_TRANSACTION       = "trade_event";
    public final static String CATEGORY_UI                = "ui_event";
    public final static String CATEGORY_PREMIUM           = "premium";
    public final static String CATEGORY_MENU              = "menu_event";
    public final static String CATEGORY_BACKUP_RESTORE    = "backup_restore";
    public final static String CATEGORY_LOGIN             = "login_event";
    public final static String CATEGORY_REFERRER          = "referrer";
    /**
     * Reports show the string values, not the field names, and the two can differ:
     * CATEGORY_CROSS_PROMOTION sends "category_promotion".
     */
    public final static String CATEGORY_CROSS_PROMOTION   = "category_promotion";
    public final static String CATEGORY_MORE_MONEY        = "more_money_event";
    public final static String CATEGORY_BEACON_IN_SPACE   = "beacon_in_space";
    public final static String CATEGORY_SURVEY            = "survey";
    public final static String CATEGORY_TIP_RANKS         = "tip_ranks";
    public final static String CATEGORY_RATINGS_MANAGER   = "in_app_rating";
    public final static String CATEGORY_AD_MANAGER        = "ad_manager";

    /**
     * Menu Event Actions
     */
    public final static String ACTION_MENU_OPTION_SELECTED                      = "menu_option_selected";
    public final static String ACTION_MENU_OPTION_MATERIAL_CARDS_CHANGE         = "menu_option_materialcards";
    public final static String ACTION_MENU_OPTION_AUTO_UPDATE_TIMER_CHANGE      = "menu_option_autoupdate_timer";
    public final static String ACTION_MENU_OPTION_CLOUD_SYNC_CHANGE             = "menu_option_cloud_sync";
    public final static String ACTION_MENU_OPTION_ENFORCE_MARKET_TIMINGS_CHANGE = "menu_option_enforce_market";
    /**
     * These values are short keys that do not always follow the field names: this one sends
     * "menu_option_vp_transformation", and ACTION_MENU_OPTION_SUPPORT_THEMES sends
     * "menu_support_themes" without the "option" part.
     */
    public final static String ACTION_MENU_OPTION_VIEWPAGER_TRANSFORMATION_CHANGE = "menu_option_vp_transformation";
    public final static String ACTION_MENU_OPTION_SUPPORT_THEMES = "menu_support_themes";
    public final static String ACTION_MENU_OPTION_APP_FLAVOR_CHANGE             = "menu_option_appflavor";

    /**
     * Trading Event Actions
     */
    public final static String ACTION_STOCK_BUY                             = "stock_buy";
    public final static String ACTION_STOCK_SELL                            = "stock_sell";
    public final static String ACTION_STOP_SELL                             = "stock_stop_sell";
    public final static String ACTION_LIMIT_BUY                             = "stock_limit_buy";
    public final static String ACTION_LIMIT_SELL                            = "stock_limit_sell";
    public final static String ACTION_BUTTON_PRESS                          = "button_press";

    /**
     * Premium Actions
     */
    public static final String ACTION_PREMIUM_ALREADY_OWNED                 = "premium_already_owned";
    public static final String ACTION_BUY_PREMIUM_CLICKED                   = "buy_premium_clicked";
    public static final String ACTION_BUY_PREMIUM_ERROR                     = "buy_premium_error";
    public static final String ACTION_BUY_PREMIUM_SUCCESSFUL                = "buy_premium_successful";
    public static final String ACTION_BUY_PREMIUM_USER_CANCELED             = "buy_premium_user_canceled";

    /**
     * Backup Restore Actions
     */
    public final static String ACTION_BACKUP_SUCCESSFUL         = "backup_successful";
    public final static String ACTION_BACKUP_FAILED             = "backup_failed";
    public final static String ACTION_BACKUP_RESTORE_SUCCESSFUL = "backup_restore_success";
    public final static String ACTION_BACKUP_RESTORE_FAILED     = "backup_restore_failed";
    public final static String ACTION_BACKUP_DELETE_SUCCESSFUL  = "backup_delete_success";
    public final static String ACTION_BACKUP_DELETE_FAILED      = "backup_delete_failed";

    /**
     * Login Event Actions
     */
    public final static String ACTION_LOGIN_FACEBOOK            = "facebook";
    /**
     * Each login action value names a sign-in method, so the action alone shows which method an
     * event refers to.
     */
    public final static String ACTION_LOGIN_GOOGLE              = "google";
    public final static String ACTION_LOGIN_EMAIL               = "email";
    public final static String ACTION_LOGIN_TWITTER             = "twitter";
    public final static String ACTION_LOGIN_ANONYMOUS           = "anonymous";

    /**
     * Referrer Analytics Actions
     */
    public final static String ACTION_REFERRER_NAME              = "referrer_name";
    public final static String ACTION_REFERRER_INSTALL_TIMESTAMP = "referrer_install_timestamp";
    public final static String ACTION_REFERRER_CLICK_TIMESTAMP   = "referrer_click_timestamp";

    /**
     * Cross Promotion Analytics Actions
     */
    public final static String ACTION_CROSS_PROMOTION_DIALOG = "cp_dialog";
    public final static String ACTION_CROSS_PROMOTION_DENY = "cp_denied";
    public final static String ACTION_CROSS_PROMOTION_NOTIFICATION = "cp_notification";

    /**
     * More Money Fragment Analytics Actions
     */
    public static final String ACTION_MORE_MONEY_ACCOUNT_FRAGMENT = "more_money_account_fragment";
    public static final String ACTION_MORE_MONEY_NAV_DRAWER = "more_money_nav_drawer";

    /**
     * Ad manager events
     */
    public static final String ACTION_MORE_MONEY_VIDEO_AD_OPENED   = "money_video_ad_opened";
    public static final String ACTION_MORE_MONEY_VIDEO_AD_STARTED  = "money_video_ad_started";
    public static final String ACTION_MORE_MONEY_VIDEO_AD_CLOSED   = "money_video_ad_closed";
    public static final String ACTION_MORE_MONEY_VIDEO_AD_LOADED   = "money_video_ad_loaded";
    public static final String ACTION_MORE_MONEY_VIDEO_AD_REWARDED = "money_video_ad_rewarded";
    public static final String ACTION_MORE_MONEY_VIDEO_AD_LOAD_FAILED = "money_video_ad_load_failed";

    /**
     * The same six video ad stages as the money group above, with a "trade_" prefix so that the
     * two placements are counted under separate actions.
     */
    public static final String ACTION_STOCK_TRADES_VIDEO_AD_OPENED   = "trade_video_ad_opened";
    public static final String ACTION_STOCK_TRADES_VIDEO_AD_STARTED  = "trade_video_ad_started";
    public static final String ACTION_STOCK_TRADES_VIDEO_AD_CLOSED   = "trade_video_ad_closed";
    public static final String ACTION_STOCK_TRADES_VIDEO_AD_LOADED   = "trade_video_ad_loaded";
    public static final String ACTION_STOCK_TRADES_VIDEO_AD_REWARDED = "trade_video_ad_rewarded";
    public static final String ACTION_STOCK_TRADES_VIDEO_AD_LOAD_FAILED = "trade_video_ad_load_failed";

    /**
     * The banner ad sets have no started or rewarded stage, only opened, closed, loaded and load
     * failed.
     */
    public final static String ACTION_MAIN_BANNER_AD_OPENED = "main_banner_ad_opened";
    public final static String ACTION_MAIN_BANNER_AD_CLOSED = "main_banner_ad_closed";
    public final static String ACTION_MAIN_BANNER_AD_LOADED = "main_banner_ad_loaded";
    public final static String ACTION_MAIN_BANNER_AD_LOAD_FAILED = "main_banner_ad_load_failed";

    /**
     * Mirrors the main banner set with a "quote_" prefix.
     */
    public final static String ACTION_STOCK_QUOTE_BANNER_AD_OPENED = "quote_banner_ad_opened";
    public final static String ACTION_STOCK_QUOTE_BANNER_AD_CLOSED = "quote_banner_ad_closed";
    public final static String ACTION_STOCK_QUOTE_BANNER_AD_LOADED = "quote_banner_ad_loaded";
    public final static String ACTION_STOCK_QUOTE_BANNER_AD_LOAD_FAILED = "quote_banner_ad_load_failed";

    public final static String ACTION_STOCK_TRADES_USER_CLICKED_WATCH_ADS = "trade_watch_ads_clicked";
    public final static String ACTION_STOCK_TRADES_LIMIT_REACHED           = "trade_limit_reached";

    /**
     * Beacon In Space related Analytics Actions
     */
    public static final String ACTION_BEACON_ENTER = "beacon_enter";
    public static final String ACTION_BEACON_EXIT  = "beacon_exit";
    public static final String ACTION_BEACON_ERROR = "beacon_error";

    /**
     * Survey related analytics actions
     */
    public static final String ACTION_SURVEY_REGISTER           = "register_for_survey";
    public static final String ACTION_SURVEY_NAVIGATION_CLICKED = "survey_navigation_clicked";
    public static final String ACTION_SURVEY_NOTIFICATION_ACCEPTED = "survey_notification_accepted";
    public static final String ACTION_SURVEY_NOTIFICATION_DENIED = "survey_notification_denied";
    public static final String ACTION_SURVEY_MENU_CLICKED = "survey_menu_clicked";

    /**
     * Tip Ranks related analytics actions
     */
    public static final String ACTION_TIP_RANKS_LINK_CLICKED = "tip_ranks_link_clicked";

    /**
     * Ratings Manager analytics events
     */
    public final static String ACTION_RATE_NOW      = "rate_now";
    public final static String ACTION_REMIND_ME_LATER = "rate_later";
    public final static String ACTION_DO_NOT_SHOW_RATINGS = "no_ratings";

    /**
     * Property ID passed to newTracker; every hit from the shared tracker is sent under it.
     */
    public final static String ANALYTICS_ID = "UA-00000000-0";
    /**
     * Both fields stay null until initialize runs. They are public, but each method here calls
     * initialize before touching them.
     */
    public static GoogleAnalytics analytics = null;
    public static Tracker tracker = null;

    /**
     * Repeated calls are cheap, because each field is built only while it is null. analytics is
     * checked first because the tracker is created from it.
     */
    public static void initialize(Context context) {
        if (analytics == null) {
            analytics = GoogleAnalytics.getInstance(context);
            // Queued hits are dispatched in batches every 60 seconds instead of with one network
            // call per event.
            analytics.setLocalDispatchPeriod(60);
        }

        if (tracker == null) {
            tracker = analytics.newTracker(ANALYTICS_ID);
            // Uncaught exceptions are reported, the advertising ID is attached to hits, and
            // activities are tracked automatically; these settings apply to every hit from this
            // tracker.
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
        }
    }

    /**
     * reportActivityStart and reportActivityStop are the library's pair for an activity's start
     * and stop. Unlike the event methods, these two calls are not inside a try block, so any
     * exception reaches the caller.
     */
    public static void sendActivityStartToAnalytics(Context context, Activity activity) {
        initialize(context);

        analytics.reportActivityStart(activity);
    }

    public static void sendActivityStopToAnalytics(Context context, Activity activity) {
        initialize(context);

        analytics.reportActivityStop(activity);
    }

    public static void sendEventToAnalytics(Context context,
                                             String category,
                                             String action,
                                             String label,
                                             Long value) {
        // Any exception, for example from a null context inside initialize, is caught below, so a
        // failed event does not interrupt the caller.
        try {
            initialize(context);

            // value is a boxed Long so that null can mean "no value". A null value sends only
            // category, action and label, while 5L also sends 5, which setValue receives unboxed.
            // The label is passed to setLabel unchanged, even when it is null.
            if (value != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .setValue(value)
                        .build());
            }
            else {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build());
            }
        }
        catch (Exception e) {
            // The stack trace is printed to standard error only; the event is dropped and is not
            // retried.
            e.printStackTrace();
        }
    }

    /**
     * Sends the same event as the five-argument overload, after setting screenName on the shared
     * tracker.
     */
    public static void sendEventToAnalytics(Context context,
                                            String category,
                                            String action,
                                            String label,
                                            Long value,
                                            String screenName) {
        try {
            initialize(context);

            // setScreenName stores the name on the tracker itself. It therefore stays attached to
            // later hits, including hits from the five-argument overload, until it is set again.
            tracker.setScreenName(screenName);

            // The same null rule for value applies as in the other overload.
            if (value != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .setValue(value)
                        .build());
            }
            else {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
