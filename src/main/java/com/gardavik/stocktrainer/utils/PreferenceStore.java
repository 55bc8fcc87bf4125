/*
 * Wraps one private SharedPreferences file and offers typed getters and setters for credentials,
 * security questions, launch counters, monetization flags, themes, device identity and per-user
 * exchange lists, plus generic typed key access. Each method opens its own editor and writes one
 * or a few keys. It then either commits synchronously and returns the boolean result, or applies
 * asynchronously and returns nothing. Some keys are built from the stored email through
 * getDbPrefix, so they follow whichever email setCredentials last saved. A few setters also update
 * static Constants fields, so the running process sees the new value at once.
 */
package com.gardavik.stocktrainer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.pagertransformations.PagerTransformationManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

//Stores and retrieves the values from the common preference file StockTrainerPreferenceStore
//Can store and retrieve a user name , password, login success and blocked account status
public class PreferenceStore {
    /**
     * Opened once in the constructor and left public, so callers can read or edit the file
     * directly without taking this instance's lock.
     */
    public SharedPreferences stockTrainerSettings;
    /**
     * Key of the version check value, which is stored as a string rather than a boolean.
     */
    private final String APP_START = "appStart";

    public PreferenceStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to the app, and every instance
        // opened under this name reaches the same preferences.
        stockTrainerSettings = context.getSharedPreferences("StockTrainerPreferenceStore",
                0);
    }

    public synchronized void setVersionCheck(String status) {
        SharedPreferences.Editor editor = stockTrainerSettings.edit();
        // Written with apply, so the write is queued asynchronously and the caller gets no success
        // result, unlike the commit-based setters below.
        editor.putString(APP_START, status);
        editor.apply();
    }

    public synchronized String getVersionCheck() {
        // Returns the string "true" when nothing has been stored, so callers compare strings
        // rather than reading a boolean.
        return stockTrainerSettings.getString(APP_START, "true");
    }

    public synchronized boolean setSecurityQuestionsExist(boolean exists) {

        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        String questionsExist = "security_questions_exist";

        editor.putBoolean(questionsExist, exists);

        // commit writes synchronously and its result, whether the write was persisted, is handed
        // back to the caller.
        return editor.commit();
    }

    public synchronized boolean getSecurityQuestionsExist() {
        String questionsExist = "security_questions_exist";

        return stockTrainerSettings.getBoolean(questionsExist, false);
    }

    public synchronized boolean incrementNumberOfLaunches() {

        // The read and the write below both happen under this instance's lock, so two callers
        // sharing the instance cannot both increment from the same old value.
        int numberLaunches = stockTrainerSettings.getInt("security_questions_launch_count", 0);

        // Wraps the counter: once the stored count has reached Constants.RESET_LAUNCHES_AFTER it
        // is treated as 0, so the pre-increment below stores 1. Below that limit the count grows
        // by one, and on an empty file the first call stores 1.
        numberLaunches = (numberLaunches < Constants.RESET_LAUNCHES_AFTER) ? numberLaunches : 0;

        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        // Pre-increment matters here: the new value, not the old one, is what gets written.
        editor.putInt("security_questions_launch_count", ++numberLaunches);

        return editor.commit();
    }

    public synchronized boolean setPrivacyPolicyAndDisclaimerAccepted(boolean accepted) {
        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putBoolean("privacy_policy_accepted", accepted);

        return editor.commit();
    }


    public synchronized boolean getPrivacyPolicyAndDisclaimerAccepted() {
        return stockTrainerSettings.getBoolean("privacy_policy_accepted", false);

    }

    public synchronized boolean resetNumberOfLaunches() {

        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        // Stores 0 rather than removing the key; the getter's default is also 0, so both states
        // read the same.
        editor.putInt("security_questions_launch_count", 0);

        return editor.commit();
    }

    public synchronized int getNumberOfLaunches() {

        return stockTrainerSettings.getInt("security_questions_launch_count", 0);

    }

    /**
     * Increment the launch count for app open ads. The count stops
     * increasing once it has reached two.
     *
     * @return Indicates whether it was correctly set
     */
    public synchronized boolean incrementNumberOfLaunchesForAppOpenAds() {

        // Saturates at 2: a stored 0 becomes 1, a stored 1 becomes 2, and from 2 on the method
        // returns true without writing anything.
        int launchCount = stockTrainerSettings.getInt("app_open_ad_monetizer",0);

        if(launchCount > 1)
        {
            return true;
        }
        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putInt("app_open_ad_monetizer", launchCount+1);

        return editor.commit();
    }

    public synchronized String getSecurityQuestionIDs() {

        // An empty string comes back when no IDs have been saved; the string's format is whatever
        // setSecuirtyQuestionIDs was given.
        return stockTrainerSettings.getString("questionids", "");
    }

    public synchronized boolean setSecuirtyQuestionIDs(String questionids) {

        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putString("questionids", questionids);

        return editor.commit();
    }

    public synchronized boolean deleteKey(String key) {

        boolean status = false;

        try {

            // Any exception from the editor is swallowed and status stays false, so a thrown error
            // and a failed commit look the same to the caller.
            status = stockTrainerSettings.edit().remove(key).commit();

        } catch (Exception e) {
        }

        return status;
    }

    public synchronized String getSecurityAnswers() {

        return stockTrainerSettings.getString("securityanswers", "");

    }

    public synchronized boolean setSecurityAnswers(String securityanswers) {

        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putString("securityanswers", securityanswers);

        return editor.commit();
    }


    public synchronized boolean setCredentials(String email, String password, boolean loginsuccess, String country) {

        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        // All four keys go through one editor and a single commit, whose result is returned.
        editor.putString("email", email);
        editor.putString("password", password);
        editor.putBoolean("loginsuccess", loginsuccess);
        editor.putString("country", country);

        return editor.commit();
    }

    public synchronized String getEmail() {
        return stockTrainerSettings.getString("email", "");
    }


    public synchronized String getPassword() {

        return stockTrainerSettings.getString("password", "");

    }

    public synchronized boolean getLoginSuccess() {

        return stockTrainerSettings.getBoolean("loginsuccess", false);
    }

    public synchronized boolean clearCredentials() {

        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        // Overwrites with empty values instead of removing keys; getEmail, getPassword and
        // getStockExchangeCountry default to "" and getLoginSuccess to false, so reads afterwards
        // match a store that was never set. Emptying the email also changes getDbPrefix, so
        // per-user keys stop pointing at the previous user's entries.
        editor.putString("email", "");
        editor.putString("password", "");
        editor.putBoolean("loginsuccess", false);
        editor.putString("country", "");

        return editor.commit();
    }

    public synchronized void addToBlockedUsers(boolean blocked) {

        // Stores a single boolean under "blocked" with apply, read back by getBlockedState.
        stockTrainerSettings.edit().putBoolean("blocked", blocked).apply();
    }

    public synchronized boolean getBlockedState() {

        return stockTrainerSettings.getBoolean("blocked", false);
    }

    public synchronized String getStockExchangeCountry() {
        return stockTrainerSettings.getString("country", "");
    }

    public synchronized boolean clearAll() {
        // Removes every key in the file, including credentials, counters, device id and theme, so
        // every getter then returns its default.
        return stockTrainerSettings.edit().clear().commit();
    }



    public synchronized ArrayList<String> getActiveCountries() {
        ArrayList<String> countries = new ArrayList<>();

        String stockExchangeCountryKey = getDbPrefix() + "_active_countries";
        String activeExchanges = stockTrainerSettings.getString(stockExchangeCountryKey, "");

        //activeExchanges could be null/ empty or will be comma separated string of exchanges
        if(activeExchanges != null)
        {
            // split takes a regex, and "[,]" matches one comma. "IN,,US" gives IN, an empty piece
            // and US, and the empty piece is dropped below. A stored empty string gives a single
            // empty piece, so the list comes back empty.
            String[] exchangeArray = activeExchanges.split("[,]");

            for(String exchange : exchangeArray)
            {
                if(exchange.length() > 0)
                {
                    countries.add(exchange);
                }
            }
        }

        return countries;
    }

    //stores the active exchanges as a comma separated string
    public synchronized boolean setActiveCountries(ArrayList<String> stockExchanges)
    {
        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        String stockExchangeCountryKey = getDbPrefix() + "_active_countries";

        StringBuilder stockExchangeCSV = new StringBuilder();
        // ["IN","US"] builds "IN,US," and the trailing comma is removed below, giving "IN,US"; an
        // item that itself contains a comma would come back split by getActiveCountries.
        for(String item : stockExchanges)
        {
            stockExchangeCSV.append(item).append(",");
        }

        //remove last , from what we created above
        if(stockExchangeCSV.length() > 0 && stockExchangeCSV.charAt(stockExchangeCSV.length() - 1) == ',')
        {
            stockExchangeCSV.deleteCharAt(stockExchangeCSV.length() - 1);
        }

        // Both branches store a string, so an empty list overwrites earlier exchanges with ""
        // rather than removing the key.
        if(stockExchangeCSV.length() > 0 )
        {
            editor.putString(stockExchangeCountryKey, stockExchangeCSV.toString());
        }
        else
            editor.putString(stockExchangeCountryKey, "");

        return editor.commit();
    }



    //numbers of trade quota
    public synchronized void setNumberOfTradesAllowed(int tradesAllowed)
    {
        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        // Applied asynchronously, so no result is returned; the key name is shared through
        // Constants.
        editor.putInt(Constants.numberTradesLeftKey, tradesAllowed);

        editor.apply();
    }

    public synchronized int  getNumberOfTradesAllowed()
    {
       // When never set, two trades are reported as allowed.
       return stockTrainerSettings.getInt(Constants.numberTradesLeftKey, 2);
    }

    public synchronized boolean  setBlacklisted(boolean value)
    {
        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putBoolean("blacklisted", value);

        return editor.commit();
    }

    public synchronized boolean getBlacklisted()
    {
        return stockTrainerSettings.getBoolean("blacklisted", false);
    }

    public synchronized boolean setBlacklistCheckTimeStamp(String timestamp)
    {
        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        // The timestamp is stored exactly as the caller formats it.
        editor.putString("blacklist_timestamp", timestamp);

        return editor.commit();
    }

    public synchronized String getBlacklistCheckTimeStamp()
    {
        //init time to launch time minus 32 minutes
        Timestamp ts = new Timestamp(System.currentTimeMillis() - 32 * 60 * 1000);

        // The fallback is computed on each call and never stored: 32 * 60 * 1000 = 1,920,000 ms
        // before now, in Timestamp.toString form (yyyy-mm-dd hh:mm:ss.fffffffff). Until a value is
        // saved, each call returns a time 32 minutes before that call.
        return stockTrainerSettings.getString("blacklist_timestamp", ts.toString());
    }


    public synchronized String getStoredDeviceId() {
        return stockTrainerSettings.getString("device_id", "");
    }

    public synchronized boolean setDeviceId(String deviceId, String serial, boolean saved){
            SharedPreferences.Editor editor = stockTrainerSettings.edit();

            String deviceIDKey = "device_id";

            // Device id, serial and the saved flag are written by one commit; clearDeviceId resets
            // the same three keys.
            editor.putString(deviceIDKey, deviceId);
            editor.putString("serial", serial);
            editor.putBoolean("device_id_saved", saved);

            return editor.commit();
    }

    public synchronized String getStoredSerial() {
        return stockTrainerSettings.getString("serial", "");
    }

    public synchronized boolean clearDeviceId(){
        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        String deviceIDKey = "device_id";

        // Writes empty strings and false rather than removing keys, so the getters return the same
        // values as on a fresh install.
        editor.putString(deviceIDKey, "");
        editor.putString("serial", "");
        editor.putBoolean("device_id_saved", false);

        return editor.commit();
    }

    public synchronized boolean isDeviceIdSaved() {
        return stockTrainerSettings.getBoolean("device_id_saved", false);
    }

    public synchronized LoginManager.LoginType getLoginType() {
        // Converting the stored string, including the empty default, is left to
        // LoginManager.loginTypeFromString.
        return LoginManager.loginTypeFromString(stockTrainerSettings.getString("logintype", ""));
    }

    public synchronized boolean setLoginType(LoginManager.LoginType loginType) {

        boolean bSaved = false;

        String loginTypeString = LoginManager.loginTypeToString(loginType);

        // Writes only when the type converts to a non-empty string; otherwise the stored login
        // type is left as it was and false is returned.
        if (loginTypeString != null && !loginTypeString.isEmpty()) {
            SharedPreferences.Editor editor = stockTrainerSettings.edit();

            editor.putString("logintype", loginTypeString);

            bSaved = editor.commit();

        }

        return bSaved;
    }

    /**
     * If any key,value combo requires no additional conditions that should be added above
     * that can be persisted using this call. Upper layer needs to provide various arguments.
     *
     * @param key Key in the persistence store
     * @param value Value in the persistence store
     * @return If the value was correctly set or not.
     */
    public synchronized boolean setGenericValue(final String key,final String value)
    {
        SharedPreferences.Editor editor = stockTrainerSettings.edit();
        editor.putString(key,value);
        return editor.commit();
    }

    /**
     * Get a generic value from persistence layer.
     * @param key Identifies the value
     * @return Returns the value.
     */
    public synchronized String getGenericValue(final String key)
    {
        // Defaults to "", so a missing key and a stored empty string look the same; getStringKey
        // lets the caller pick the default.
        return stockTrainerSettings.getString(key,"");
    }

    /**
     * Get a string value for a key
     * @param key the storage key
     * @param defaultValue the default value in case no data exists
     * @return the string value from persistence
     */
    public synchronized String getStringKey(String key, String defaultValue)
    {
        return stockTrainerSettings.getString(key, defaultValue);
    }

    /**
     * Store a string value for a key
     * @param key the storage key
     * @param value the string value
     */
    public synchronized void setStringKey(String key, String value)
    {
        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putString(key, value);

        // Applies asynchronously, whereas setGenericValue writes the same kind of string entry
        // with commit and returns the result.
        editor.apply();
    }

    /**
     * Remove a key if it exists.
     * @param key the storage key
     */
    public synchronized void clearStringKey(String key)
    {
        // The contains check means no editor is created when the key is absent.
        if(stockTrainerSettings.contains(key))
        {
            SharedPreferences.Editor editor = stockTrainerSettings.edit();

            editor.remove(key);

            editor.apply();
        }
    }

    /**
     * Clear shared prefs generated by previous WhatsNew objects.
     */
    public synchronized void clearPreviousWhatsNewKeys(final String currentKey)
    {
        try {
            // Removes every key that starts with "whats_new" except the one equal to currentKey,
            // ignoring case. A null currentKey matches nothing, so every such key is removed. Each
            // removal is its own apply, and any exception ends the loop silently.
            Map<String, ?> allEntries = stockTrainerSettings.getAll();
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                String currentMapKey = entry.getKey();

                if(currentMapKey.startsWith("whats_new") && !currentMapKey.equalsIgnoreCase(currentKey))
                {
                    stockTrainerSettings.edit().remove(currentMapKey).apply();
                }

            }
        }
        catch(Exception ex)
        {

        }
    }

    public synchronized boolean getBackupRequired()
    {
       // Defaults to true, so a backup reads as required until setBackupRequired(false) is called.
       return stockTrainerSettings.getBoolean("backup_required", true);
    }

    public synchronized void setBackupRequired(boolean bBackupRequired)
    {
        stockTrainerSettings.edit().putBoolean("backup_required", bBackupRequired).apply();
    }

    public synchronized boolean getMarketTimingsEnforced()
    {
        // The default is the current static Constants.ENFORCE_MARKET_TIMINGS, so until a value is
        // saved the getter mirrors that field.
        return stockTrainerSettings.getBoolean("enforce_market_timings", Constants.ENFORCE_MARKET_TIMINGS);
    }

    public synchronized boolean setMarketTimingsEnforced(boolean enforceMarketTimings)
    {
        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putBoolean("enforce_market_timings", enforceMarketTimings);

        // The static field is set before the commit, so in-memory readers see the new value even
        // when commit returns false.
        Constants.ENFORCE_MARKET_TIMINGS = enforceMarketTimings;

        return editor.commit();
    }

    public synchronized boolean getCloudSyncEnabled()
    {
        return stockTrainerSettings.getBoolean("cloud_support", Constants.ENABLE_CLOUD_DATA_SYNC);
    }

    public synchronized boolean setCloudSyncEnabled(boolean enableCloudSync)
    {
        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putBoolean("cloud_support", enableCloudSync);

        // Same pattern as market timings: the static field changes whatever the commit result.
        Constants.ENABLE_CLOUD_DATA_SYNC = enableCloudSync;

        return editor.commit();
    }

    public synchronized int getAutoUpdateTimeIntervalMilliseconds() {
        return stockTrainerSettings.getInt("auto_update_time_interval", Constants.AUTO_UPDATE_TIME_INTERVAL);
    }

    public synchronized boolean setAutoUpdateTimeIntervalMilliseconds(int autoUpdateTimeInterval) {

        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putInt("auto_update_time_interval", autoUpdateTimeInterval);

        // Same pattern again: Constants.AUTO_UPDATE_TIME_INTERVAL takes the new interval before
        // the commit.
        Constants.AUTO_UPDATE_TIME_INTERVAL = autoUpdateTimeInterval;

        return editor.commit();
    }

    public synchronized int getLaunchCountForAdNetworkSelection() {
        // Both ad-network values default to 1; setPremium writes either -1 or 1 to the network
        // value.
        return stockTrainerSettings.getInt("fastNetworkAccessLaunchCount",1);
    }

    public synchronized void setLaunchCountForAdNetworkSelection(int launchCount) {

        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putInt("fastNetworkAccessLaunchCount", launchCount);

        editor.commit();
    }

    public synchronized int getAdNetwork() {
        return stockTrainerSettings.getInt("fastNetworkAccess",1);
    }

    public synchronized void setAdNetwork(int network) {

        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putInt("fastNetworkAccess", network);

        editor.commit();
    }

    public synchronized ApplicationFlavor.FlavorType getApplicationFlavor() {
        // A missing value reads as "none", and the conversion is left to
        // applicationFlavorFromString.
        return ApplicationFlavor.applicationFlavorFromString(stockTrainerSettings.getString("application_flavor", "none"));
    }

    public synchronized boolean setApplicationFlavor(ApplicationFlavor.FlavorType appFlavor) {

        boolean bSaved = false;

        String flavor = ApplicationFlavor.applicationFlavorToString(appFlavor);

        // Same guard as setLoginType: an empty or null conversion skips the write and returns
        // false.
        if (flavor != null && !flavor.isEmpty()) {

            SharedPreferences.Editor editor = stockTrainerSettings.edit();

            editor.putString("application_flavor", flavor);

            bSaved = editor.commit();

        }

        return bSaved;

    }

    /** Get a key from the preferences for which our
     * default should be a int
     *
     * @param key the key to be used
     * @param defaultValue the default value in case no data exists
     * @return the integer value from persistence
     */
    public synchronized int getIntKey(String key, int defaultValue)
    {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning the default; the same holds for the other typed getters.
        return stockTrainerSettings.getInt(key,defaultValue);
    }

    /**
     * Store a integer value for a key
     * @param key the storage key
     * @param value the integer value
     */
    public synchronized void setIntKey(String key,int value)
    {
        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putInt(key, value);

        editor.apply();
    }

    /** Get a key from the preferences for which our
     * default should be a long
     *
     * @param key the key to be used
     * @param defaultValue the default value in case no data exists
     * @return the long value from persistence
     */
    public synchronized long getLongKey(String key, long defaultValue)
    {
        return stockTrainerSettings.getLong(key,defaultValue);
    }

    /**
     * Store a long value for a key
     * @param key the storage key
     * @param value the long value
     */
    public synchronized void setLongKey(String key,long value)
    {
        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putLong(key, value);

        editor.apply();
    }


    /** Get a key from the preferences for which our
     * default should be a float
     *
     * @param key the key to be used
     * @param defaultValue the default value in case no data exists
     * @return the float value from persistence
     */
    public synchronized float getFloatKey(String key, float defaultValue)
    {
        return stockTrainerSettings.getFloat(key,defaultValue);
    }

    /**
     * Store a float value for a key
     * @param key the storage key
     * @param value the float value
     */
    public synchronized void setFloatKey(String key,float value)
    {
        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putFloat(key, value);

        editor.apply();
    }

    /**
     * Get a boolean value from prefs for a key
     */
    public synchronized boolean getBooleanKey(String key, boolean defaultValue)
    {
        return stockTrainerSettings.getBoolean(key,defaultValue);
    }

    public synchronized boolean getBooleanKey(String key)
    {
        // Same as the two-argument form, with false as the default.
        return stockTrainerSettings.getBoolean(key,false);
    }
    /**
     * Store a boolean value for a key
     * @param key the storage key
     * @param value the boolean value
     */
    public synchronized boolean setBooleanKey(String key,boolean value)
    {
        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putBoolean(key, value);

        // Unlike the other generic typed setters, which apply, this one commits and returns the
        // result.
        return editor.commit();
    }



    public synchronized boolean showCloudSyncSetting()
    {
        String encryptedValue = stockTrainerSettings.getString("show_cloud_sync_setting", "");

        // A new MCrypt is built from the application instance on every call.
        MCrypt mcrypt = new MCrypt(StockTrainerApplication.getApplicationInstance());

        String dbPrefix = mcrypt.encryptString(getDbPrefix());

        boolean bShowCloudSyncSetting = false;

        if(encryptedValue != null)
        {
            // True only when the stored value equals, ignoring case, the encryption of the current
            // prefix, which is what enableCloudSyncSettings writes; once the stored email changes,
            // the comparison uses the new prefix.
            if(encryptedValue.equalsIgnoreCase(dbPrefix))
            {
                bShowCloudSyncSetting = true;
            }
        }

        return bShowCloudSyncSetting;
    }

    public synchronized boolean enableCloudSyncSettings()
    {
        MCrypt mcrypt = new MCrypt(StockTrainerApplication.getApplicationInstance());

        // Stores the encrypted prefix of the current email, the value showCloudSyncSetting
        // compares against later.
        String contents = mcrypt.encryptString(getDbPrefix());

        boolean bSuccess = false;

        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putString("show_cloud_sync_setting",contents);

        bSuccess = editor.commit();

        return bSuccess;

    }
    /** use fast api's to access services regardless of select. */
    public synchronized boolean isAlwaysPremium()
    {
        return stockTrainerSettings.getBoolean("use_fast_apis",false);
    }

    public synchronized void alwaysPremium(boolean enable)
    {
        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putBoolean("use_fast_apis", enable);

        editor.commit();
    }

    public synchronized int getSelectedPagerTransformationID()
    {
        // Without a saved id, this returns PagerTransformationManager.NO_TRANSFORMATION_SAVED.
        return stockTrainerSettings.getInt("selected_vp_transformation", PagerTransformationManager.NO_TRANSFORMATION_SAVED);
    }

    public synchronized boolean setSelectedPagerTransformationID(int id)
    {

        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putInt("selected_vp_transformation", id);

        return editor.commit();

    }

    /** Extract the key we plan to use from the user credentials.
     */
    public synchronized String getDbPrefix() {

        String mDbPrefix = getEmail();
        try {

            mDbPrefix = mDbPrefix.replace("@", "");
            mDbPrefix = mDbPrefix.replace(".", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mDbPrefix;
    }


    public synchronized boolean getThemesSupported()
    {
        return stockTrainerSettings.getBoolean("themes_supported", false);
    }


    public synchronized void setThemesSupported(boolean enabled)
    {
        stockTrainerSettings.edit().putBoolean("themes_supported", enabled).commit();
    }

    public synchronized ThemeEngine.Theme getTheme()
    {
        // Defaults to "Random", so a fresh install picks a random theme each time this is called.
        String currentThemeName = stockTrainerSettings.getString("current_theme", "Random");

        //std or a theme random/name
        if(currentThemeName.equalsIgnoreCase("Random"))
        {
            // Picks an inclusive index over the theme list: four themes give range 0..3. The list
            // needs at least two entries, because getRandomNumberInRange rejects min >= max.
            int selectIndex = getRandomNumberInRange(0,ThemeEngine.getThemesList().size() - 1);

            // StockTrainer is the fallback name when the list lookup throws.
            currentThemeName = "StockTrainer";

            try {
                currentThemeName = ThemeEngine.getThemesList().get(selectIndex);
            }
            catch (Exception ex)
            {
                currentThemeName = "StockTrainer";
            }

            // Default, StockTrainer or an empty name give null rather than a theme object.
            if(currentThemeName.equalsIgnoreCase("Default") || currentThemeName.equalsIgnoreCase("StockTrainer") || currentThemeName.isEmpty())
            {
                return null;
            }

        }

        // A stored name, or a random pick not filtered out above, is looked up by name in the
        // themes map.
        return (ThemeEngine.Theme) ThemeEngine.getThemesMap().get(currentThemeName);

    }

    public static int getRandomNumberInRange(int min, int max) {

        // Equal bounds are rejected too, so a one-value range is not allowed.
        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }

        Random r = new Random(System.currentTimeMillis());
        // Returns a value from min to max inclusive: (0,3) calls nextInt(4) and adds 0. A new
        // Random seeded with the current millisecond is built on each call, so calls in the same
        // millisecond return the same number.
        return r.nextInt((max - min) + 1) + min;
    }

    public synchronized void setTheme(String theme)
    {
        // Null or empty is stored as "Random", which getTheme reads as a request to pick at
        // random.
        theme = (TextUtils.isEmpty(theme)? "Random" : theme);

        stockTrainerSettings.edit().putString("current_theme",theme).commit();
    }

    public synchronized long getLastLaunch()
    {
        // 0 means no launch has been recorded yet.
        return stockTrainerSettings.getLong("last_app_launch", 0);
    }

    /**
     * Update the last launch time.
     */
    public synchronized void updateLastLaunch() {
        long timeNow = System.currentTimeMillis();

        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putLong("last_app_launch", timeNow);

        editor.apply();
    }

    public synchronized boolean setMaterialCardsSetting(MaterialCardsSettings.MaterialCardType materialCardsType) {

        boolean bSaved = false;

        String materialCardsTypeStr = MaterialCardsSettings.materialCardsTypeToString(materialCardsType);

        // Same guard as setLoginType: nothing is written and false is returned when the type gives
        // no string.
        if (materialCardsTypeStr != null && !materialCardsTypeStr.isEmpty()) {

            SharedPreferences.Editor editor = stockTrainerSettings.edit();

            editor.putString("material_cards_setting", materialCardsTypeStr);

            bSaved = editor.commit();

        }

        return bSaved;

    }

    public synchronized MaterialCardsSettings.MaterialCardType getMaterialCardsSetting() {
        // A missing value reads as "none", and the conversion is left to
        // materialCardTypeFromString.
        return MaterialCardsSettings.materialCardTypeFromString(stockTrainerSettings.getString("material_cards_setting", "none"));
    }

    public synchronized void setGDPR(boolean gdprAccepted)
    {
        // Stored as the int 1 or 0, so getGDPR can return -1 for never set.
        stockTrainerSettings.edit().putInt("gdpr", gdprAccepted ? 1 : 0).apply();
    }

    /**
     * Checks if GDPR terms have been accepted.
     * @return -1 indicates that GDPR has not been checked in this
     * app version.
     * 0 indicates that GDPR terms have not been accepted.
     * 1 indicates that GDPR terms have been accepted.
     */
    public synchronized int getGDPR()
    {
        return stockTrainerSettings.getInt("gdpr", -1);
    }

    public synchronized void setEnableMoreMoneyMonetization(boolean adsEnabled)
    {
        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putBoolean("key_more_money", adsEnabled);

        editor.commit();
    }

    public synchronized boolean getEnableMoreMoneyMonetization()
    {
        // Both monetization flags default to true until a value is written.
        return stockTrainerSettings.getBoolean("key_more_money", true);
    }

    public synchronized void setEnableTradeMonetization(boolean adsEnabled)
    {
        SharedPreferences.Editor editor = stockTrainerSettings.edit();

        editor.putBoolean("key_enable_trade_monetization", adsEnabled);

        editor.commit();
    }

    public synchronized boolean getEnableTradeMonetization()
    {
        return stockTrainerSettings.getBoolean("key_enable_trade_monetization", true);
    }

    public synchronized void setPremium(boolean isPremium)
    {

        // Each setter below commits on its own, so the three values are saved in three separate
        // commits.
        if(isPremium) {
            //premium: no ad network, no trade monetization
            setAdNetwork(-1);
            setEnableTradeMonetization(false);
            // The more-money flag is true in both branches; only the ad network (-1 or 1) and
            // trade monetization differ.
            setEnableMoreMoneyMonetization(true);
        }
        else {
            //not premium: default ad network and trade monetization
            setAdNetwork(1);
            setEnableTradeMonetization(true);
            setEnableMoreMoneyMonetization(true);
        }
    }

}
