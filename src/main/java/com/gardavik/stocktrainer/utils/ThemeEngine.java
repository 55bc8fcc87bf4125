/*
 * Holds the app's colour themes in two static collections filled by static initializers:
 * ThemesList, a list of theme names that contains StockTrainer twice, and ThemesMap, which maps
 * each name to a Theme holding a style resource, three colour resources and a display name.
 * getUniqueAndSortedThemeList combines them into the ordered list a picker can show. Both getters
 * hand out the shared mutable collections themselves, so a change made by any caller is seen by
 * all.
 */
package com.gardavik.stocktrainer.utils;

import com.gardavik.stocktrainer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ThemeEngine {
    /**
     * Names only; Night and Yellow - Teal have map entries but are not in this list.
     */
    public static List<String> ThemesList;
    public static Map<String, Theme> ThemesMap;

    static {
        ThemesList = new ArrayList<>();

        ThemesList.add("StockTrainer");
        ThemesList.add("Default");
        ThemesList.add("Amber - Teal");
        ThemesList.add("Blue - Light Green");
        ThemesList.add("Cyan - Yellow");
        ThemesList.add("Orange - Light Green");
        ThemesList.add("Deep Purple - Teal");
        ThemesList.add("Green - Orange");
        ThemesList.add("StockTrainer");
        ThemesList.add("Indigo - Green");
        ThemesList.add("Orange - Green");
        ThemesList.add("Pink - Blue");
        ThemesList.add("Purple - Cyan");

        ThemesList.add("Red - Indigo");
        ThemesList.add("Teal - Amber");
    }

    public static List<String> getThemesList() {
        return ThemesList;
    }

    static {
        // Keys equal each Theme's name field, and every name in ThemesList has an entry here, so
        // the lookups in getUniqueAndSortedThemeList do not return null.
        ThemesMap = new HashMap<>();

        ThemesMap.put("StockTrainer", new Theme(R.style.DefaultTheme, R.color.primary, R.color.primary_dark, R.color.accent, "StockTrainer", "Stock Trainer"));
        ThemesMap.put("Default", new Theme(R.style.MyTheme, R.color.primary, R.color.primary_dark, R.color.accent, "Default", "Default"));
        ThemesMap.put("Night", new Theme(R.style.DefaultThemeNight, R.color.rhprimary, R.color.rhprimarydark, R.color.rhaccent, "Night", "Night"));
        ThemesMap.put("Amber - Teal", new Theme(R.style.MyThemeAmberTeal, R.color.atprimary, R.color.atprimary_dark, R.color.ataccent, "Amber - Teal", "Amber"));
        ThemesMap.put("Blue - Light Green", new Theme(R.style.MyThemeBlueLightGreen, R.color.blgprimary, R.color.blgprimary_dark, R.color.blgaccent, "Blue - Light Green", "Blue"));
        ThemesMap.put("Cyan - Yellow", new Theme(R.style.MyThemeCyanYellow, R.color.cyprimary, R.color.cyprimary_dark, R.color.cyaccent, "Cyan - Yellow", "Cyan"));
        ThemesMap.put("Orange - Light Green", new Theme(R.style.MyThemeOrangeLightGreen, R.color.dolgprimary, R.color.dolgprimary_dark, R.color.dolgaccent, "Orange - Light Green", "Deep Orange"));
        ThemesMap.put("Deep Purple - Teal", new Theme(R.style.MyThemeDeepPurpleTeal, R.color.dptprimary, R.color.dptprimary_dark, R.color.dptaccent, "Deep Purple - Teal", "Deep Purple"));
        ThemesMap.put("Green - Orange", new Theme(R.style.MyThemeGreenOrange, R.color.goprimary, R.color.goprimary_dark, R.color.goaccent, "Green - Orange", "Green"));
        ThemesMap.put("Indigo - Green", new Theme(R.style.MyThemeIndigoGreen, R.color.igprimary, R.color.igprimary_dark, R.color.igaccent, "Indigo - Green", "Indigo"));
        ThemesMap.put("Orange - Green", new Theme(R.style.MyThemeOrangeGreen, R.color.ogprimary, R.color.ogprimary_dark, R.color.ogaccent, "Orange - Green", "Orange"));
        ThemesMap.put("Pink - Blue", new Theme(R.style.MyThemePinkBlue, R.color.pbprimary, R.color.pbprimary_dark, R.color.pbaccent, "Pink - Blue", "Pink"));
        ThemesMap.put("Purple - Cyan", new Theme(R.style.MyThemePurpleCyan, R.color.pcprimary, R.color.pcprimary_dark, R.color.pcaccent, "Purple - Cyan", "Purple"));
        ThemesMap.put("Red - Indigo", new Theme(R.style.MyThemeRedIndigo, R.color.riprimary, R.color.riprimary_dark, R.color.riaccent, "Red - Indigo", "Fire Red"));
        ThemesMap.put("Teal - Amber", new Theme(R.style.MyThemeTealAmber, R.color.taprimary, R.color.taprimary_dark, R.color.taaccent, "Teal - Amber", "Teal"));
        ThemesMap.put("Yellow - Teal", new Theme(R.style.MyThemeYellowTeal, R.color.ytprimary, R.color.ytprimary_dark, R.color.ytaccent, "Yellow - Teal", "Yellow"));

    }

    public static Map<String, Theme> getThemesMap() {
        return ThemesMap;
    }

    /**
     * Returns StockTrainer, Night and a Random entry first, then every other listed theme once in
     * alphabetical order, 15 entries in all.
     */
    public static ArrayList<Theme> getUniqueAndSortedThemeList() {
        ArrayList<Theme> themeList = new ArrayList<>();
        HashSet<String> tempSet = new HashSet<>();

        for (String temp : getThemesList()) {
            // StockTrainer is skipped because it is added explicitly at the top, Default is left
            // out of the result entirely, and the HashSet drops any other repeated name.
            if (!temp.equalsIgnoreCase("StockTrainer") && !temp.equalsIgnoreCase("Default")) {
                tempSet.add(temp);
            }
        }

        ArrayList<String> tempList = new ArrayList<>(tempSet);

        // Natural String order, which is case-sensitive; Orange - Green sorts before Orange -
        // Light Green because G precedes L.
        Collections.sort(tempList);

        themeList.add(ThemesMap.get("StockTrainer"));
        themeList.add(ThemesMap.get("Night"));
        // Random is not in ThemesMap; it borrows the Yellow - Teal style and colours, while Yellow
        // - Teal itself never appears in the result because it is not in ThemesList.
        themeList.add(new ThemeEngine.Theme(R.style.MyThemeYellowTeal, R.color.ytprimary, R.color.ytprimary_dark, R.color.ytaccent, "Random", "Random"));

        for (String temp : tempList) {
            themeList.add(ThemesMap.get(temp));
        }

        return themeList;
    }

    /**
     * name is the key used in ThemesMap and ThemesList, while displayName is a separate label,
     * e.g. Red - Indigo shows as Fire Red.
     */
    public static class Theme {
        public int style;
        public int primaryColor;
        public int primaryColorDark;
        public int accentColor;
        public String name;
        public String displayName;

        public Theme(int style, int primaryColor, int primaryColorDark, int accentColor, String name, String displayName) {
            this.style = style;
            this.primaryColor = primaryColor;
            this.primaryColorDark = primaryColorDark;
            this.accentColor = accentColor;
            this.name = name;
            this.displayName = displayName;
        }
    }


}
