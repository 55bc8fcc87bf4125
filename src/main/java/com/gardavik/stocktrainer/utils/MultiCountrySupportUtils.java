/*
 * Maps each supported country to its local database file name. The name is built from a stored
 * prefix, the country name lowercased with spaces removed, and a fixed suffix. The constructor
 * reads the user's default country and builds the map once, leaving out the default country and a
 * placeholder entry; a country whose file is absent maps to an empty string. The map is not
 * refreshed afterwards, so databases created later appear only in a new instance. Other helpers
 * convert between display country names and the bare lowercase names used in file names.
 */
package com.gardavik.stocktrainer.utils;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("DefaultLocale")
public class MultiCountrySupportUtils {
    public ContextWrapper context = null;
    public HashMap<String, String> countryDbFileMap;
    public String defaultCountry = "";

    /**
     * defaultCountry must be read before getDatabaseMapInternal runs, because the map excludes it;
     * with a null context it stays empty.
     */
    public MultiCountrySupportUtils(ContextWrapper context) {
        this.context = context;
        if (context != null) {
            PreferenceStore preferenceStore = new PreferenceStore(context);
            defaultCountry = preferenceStore.getStockExchangeCountry();
        }

        countryDbFileMap = getDatabaseMapInternal();
    }

    /**
     * Looks the name up in the app's database directory via getDatabasePath; a null context or an
     * empty name gives false.
     */
    private boolean dbFileExists(String sDbFileName) {
        boolean bFileExists = false;

        if (context != null && sDbFileName != null && sDbFileName.length() > 0) {
            File dbFile = context.getDatabasePath(sDbFileName);
            bFileExists = dbFile.exists();
        }
        return bFileExists;
    }

    @SuppressLint("DefaultLocale")
    private String generateDbFileName (String sCountryName) {
        // Removes all spaces and lowercases the name, so "United States" gives the stored prefix
        // followed by "unitedstatesstocktrainerapp.db". Null or empty names give an empty string.
        String sDbFileName = "";

        if (sCountryName != null && sCountryName.length() > 0) {
            sCountryName = sCountryName.replace(" ", "");
            sCountryName = sCountryName.trim();
            String sName = sCountryName.toLowerCase();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            sDbFileName = preferenceStore.getDbPrefix() + sName + "stocktrainerapp.db";
        }
        return sDbFileName;
    }

    /**
     * Skips the default country and the "Make a selection" entry. Every other supported country
     * gets a key, with an empty value when no file name could be built or the file does not exist
     * yet.
     */
    private synchronized HashMap<String, String> getDatabaseMapInternal() {
        HashMap<String, String> databasesMap = new HashMap<>();

        String [] supportedCountries = ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST;

        if (supportedCountries.length > 0) {
            for (String country : supportedCountries) {
                if (!country.equalsIgnoreCase(defaultCountry)) {
                    if (country.equalsIgnoreCase("Make a selection")) {
                        continue;
                    }

                    String dbFileName = generateDbFileName(country);
                    if (dbFileName != null && dbFileName.length() > 0) {
                        if (dbFileExists(dbFileName)) {
                            databasesMap.put(country, dbFileName);
                        } else {
                            databasesMap.put(country, "");
                        }
                    } else {
                        databasesMap.put(country, "");
                    }
                }
            }
        }

        return databasesMap;
    }

    /**
     * Returns the map built in the constructor by reference, so changes a caller makes to it are
     * seen by this instance.
     */
    public HashMap<String, String> getDatabaseMap() {
        return this.countryDbFileMap;
    }

    public ArrayList<String> getActiveCountries() {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        return preferenceStore.getActiveCountries();
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    /**
     * Same normalisation as the file name, without the fixed suffix.
     */
    public String getDbPrefixForCountry(String sCountryName) {
        String sDbPrefix = "";

        if (sCountryName != null && sCountryName.length() > 0) {
            sCountryName = sCountryName.replace(" ", "");
            sCountryName = sCountryName.trim();
            String sName = sCountryName.toLowerCase();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            sDbPrefix = preferenceStore.getDbPrefix() + sName;
        }
        return sDbPrefix;
    }

    /**
     * Matches only the bare lowercase form without the stored prefix, in any case, so "newzealand"
     * gives "New Zealand". Unknown or empty input gives an empty string.
     */
    public String getCountryFromDbPrefix(String sDbPrefix) {
        String sCountryName = "";

        if (sDbPrefix != null && sDbPrefix.length() > 0) {
            sCountryName = "";

            if (sDbPrefix.equalsIgnoreCase("unitedstates")) {
                sCountryName = "United States";
            } else if (sDbPrefix.equalsIgnoreCase("india")) {
                sCountryName = "India";
            } else if (sDbPrefix.equalsIgnoreCase("unitedkingdom")) {
                sCountryName = "United Kingdom";
            } else if (sDbPrefix.equalsIgnoreCase("indonesia")) {
                sCountryName = "Indonesia";
            } else if (sDbPrefix.equalsIgnoreCase("singapore")) {
                sCountryName = "Singapore";
            } else if (sDbPrefix.equalsIgnoreCase("australia")) {
                sCountryName = "Australia";
            } else if (sDbPrefix.equalsIgnoreCase("canada")) {
                sCountryName = "Canada";
            } else if (sDbPrefix.equalsIgnoreCase("malaysia")) {
                sCountryName = "Malaysia";
            } else if (sDbPrefix.equalsIgnoreCase("sweden")) {
                sCountryName = "Sweden";
            } else if (sDbPrefix.equalsIgnoreCase("italy")) {
                sCountryName = "Italy";
            } else if (sDbPrefix.equalsIgnoreCase("germany")) {
                sCountryName = "Germany";
            } else if (sDbPrefix.equalsIgnoreCase("france")) {
                sCountryName = "France";
            } else if (sDbPrefix.equalsIgnoreCase("newzealand")) {
                sCountryName = "New Zealand";
            } else if (sDbPrefix.equalsIgnoreCase("brazil")) {
                sCountryName = "Brazil";
            } else if (sDbPrefix.equalsIgnoreCase("china")) {
                sCountryName = "China";
            } else if (sDbPrefix.equalsIgnoreCase("hongkong")) {
                sCountryName = "Hong Kong";
            }
        }

        return sCountryName;
    }
}
