/*
 * Holds two fixed lookup sets, one of lower-case country names and one of lower-case two-letter
 * codes, both filled once by the static initializer when the class loads. isGDPRCountry answers
 * whether a given name or code belongs to them. It checks the name first and uses the code only
 * when no name is given.
 */
package com.gardavik.stocktrainer.gdpr;

import java.util.HashSet;
import java.util.Set;

public class GDPRCountries {
    /**
     * Every entry is lower case, so a lookup must lower-case its input first; isGDPRCountry does
     * this itself. The sets are public HashSets, so anything added or removed elsewhere changes
     * every later check.
     */
    public static final Set<String> EUCountryNames;
    /**
     * Some countries have two codes here, such as both "gr" and "el", or both "uk" and "gb", so
     * either spelling matches.
     */
    public static final Set<String> EUCountryCodes;

    static {
        EUCountryNames = new HashSet<>();
        EUCountryNames.add("austria");
        EUCountryNames.add("belgium");
        EUCountryNames.add("bulgaria");
        EUCountryNames.add("croatia");
        EUCountryNames.add("cyprus");
        EUCountryNames.add("czech republic");
        EUCountryNames.add("denmark");
        EUCountryNames.add("estonia");
        EUCountryNames.add("finland");
        EUCountryNames.add("france");
        EUCountryNames.add("germany");
        EUCountryNames.add("greece");
        EUCountryNames.add("hungary");
        EUCountryNames.add("ireland");
        EUCountryNames.add("italy");
        EUCountryNames.add("latvia");
        EUCountryNames.add("lithuania");
        EUCountryNames.add("luxembourg");
        EUCountryNames.add("malta");
        EUCountryNames.add("netherlands");
        EUCountryNames.add("poland");
        EUCountryNames.add("portugal");
        EUCountryNames.add("romania");
        EUCountryNames.add("slovakia");
        EUCountryNames.add("slovenia");
        EUCountryNames.add("spain");
        EUCountryNames.add("sweden");
        EUCountryNames.add("united kingdom");
        EUCountryNames.add("england");
        EUCountryNames.add("scotland");
        EUCountryNames.add("uk");

        EUCountryCodes = new HashSet<>();
        EUCountryCodes.add("at");
        EUCountryCodes.add("be");
        EUCountryCodes.add("bg");
        EUCountryCodes.add("hr");
        EUCountryCodes.add("cy");
        EUCountryCodes.add("cz");
        EUCountryCodes.add("dk");
        EUCountryCodes.add("ee");
        EUCountryCodes.add("fi");
        EUCountryCodes.add("fr");
        EUCountryCodes.add("de");
        EUCountryCodes.add("el");
        EUCountryCodes.add("gr");
        EUCountryCodes.add("hu");
        EUCountryCodes.add("ie");
        EUCountryCodes.add("it");
        EUCountryCodes.add("lv");
        EUCountryCodes.add("lt");
        EUCountryCodes.add("lu");
        EUCountryCodes.add("mt");
        EUCountryCodes.add("nl");
        EUCountryCodes.add("pl");
        EUCountryCodes.add("pt");
        EUCountryCodes.add("ro");
        EUCountryCodes.add("sk");
        EUCountryCodes.add("si");
        EUCountryCodes.add("es");
        EUCountryCodes.add("se");
        EUCountryCodes.add("uk");
        EUCountryCodes.add("gb");
    }

    // Function to check if the user is from GDPR country
    public static boolean isGDPRCountry(String countryName, String countryCode) {
        // A non-empty name decides the result alone. For example, ("France", "xx") lower-cases to
        // "france" and returns true without reading the code, and an unknown name returns false
        // even when its code would match.
        if (countryName != null && !countryName.isEmpty()) {
            // toLowerCase() with no argument uses the device's default locale.
            return EUCountryNames.contains(countryName.toLowerCase());
        } else if (countryCode != null && !countryCode.isEmpty()) {
            return EUCountryCodes.contains(countryCode.toLowerCase());
        }

        // Reached only when both the name and the code are null or empty.
        return false;
    }
}
