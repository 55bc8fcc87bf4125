/*
 * Shows a finance and business magazine feed in a WebView, loaded from a URL built out of the
 * user's country and language. onCreateView resolves the country, either from the app's exchange
 * configuration or from the multi-country default. It maps that country to ISO country and
 * language codes, then builds the URL with populateMagazineUrl and loads it. For one country it
 * first asks the user to pick Hindi or English, stores the choice, and loads the page only after
 * that. Refresh reloads the stored urlToLoad, and resume only adjusts the ad margin.
 */
package com.gardavik.stocktrainer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.MultiCountrySupportUtils;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.Random;

public class MagazineCelltickFragment extends BaseHeadlessFragment {

    public static final String MAGAZINE_BASE_URL = "https://www.thestartmagazine.com/feed/summary?";
    public static final String PUBLISHER_ID_WEB = "YOUR_PUBLISHER_ID";
    public static final String KEY_WEB = "YOUR_MAGAZINE_KEY";
    /**
     * These are the language codes for the two dialog choices. The English one is also the default
     * when populateMagazineUrl gets no language.
     */
    public static final String MAGAZINE_INDIA_HINDI = "hi";
    public static final String MAGAZINE_INDIA_ENGLISH = "en";

    /**
     * Assigned in onCreateView. onRefreshClicked checks it for null, and fixMarginForAds wraps its
     * use in a try block.
     */
    public WebView magazineWebView;

    public static final String STATIC_USER_ID = "450532783";

    /**
     * Builds a nine-character id from the fixed five-digit prefix plus four digits, each from 0 to
     * 9. Every draw seeds a new Random with the current millisecond, so the 50 ms sleep before
     * each draw moves the seed on. The four sleeps add about 200 ms to each call.
     */
    private String generateFakeUserId() {
        String result = "45053";
        for (int index = 0; index < 4; index++) {
            try{Thread.sleep(50);}catch(Exception ex){ex.printStackTrace();}
            int rand = getRandomNumberInRange(0,9);
            result += rand+"";
        }
        return result;
    }

    /**
     * Both ends are inclusive: for (0, 9), nextInt(10) gives 0 to 9, and adding min keeps that
     * range. It throws IllegalArgumentException when min >= max, so a one-value range is rejected.
     */
    public static int getRandomNumberInRange(int min, int max) {

        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }

        Random r = new Random(System.currentTimeMillis());
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * If set to true, the static User ID is sent instead of a generated one.
     */
    public static final boolean USE_STATIC_USER_ID = false;

    /**
     * If set to true, content is meant to follow the phone/tablet locale language.
     */
    public static final boolean USE_AUTO_LOCALE = false;

    /**
     * If set to true, the light-weight mode parameter is appended to the url.
     */
    public static final boolean USE_LIGHT_MODE = true;

    /**
     * Whether the user id is sent in the url parameters.
     */
    public static final boolean SEND_USER_ID = true;

    /**
     * Appended unchanged after the user id and the light-mode parameter, and before the category.
     */
    public static final String HACKED_URL_COMPLETION_STRING = "&startPartnerId=D2C&ct_client_version=38.1.17&ct_client_type=magazine_sdk&host_version_name=1.3.1&host_release_date=1502969342211&host_package_name=com.celltick.magazine";
    public static final String LIGHT_MODE_PARAM = "&deviceYearClass=2013";

    /**
     * The starting URL has no user id, extra parameters or category. onCreateView replaces it
     * before loading, except on the dialog path, where it stays until a language is picked. A
     * refresh before that point loads this value.
     */
    public String urlToLoad = MAGAZINE_BASE_URL +
            "publisherId="+PUBLISHER_ID_WEB +
            "&key="+ KEY_WEB +
            "&language="+"en" +
            "&countryCode="+"US";

    public MagazineCelltickFragment() {
        this.fragmentName = "Magazine";
    }

    public static MagazineCelltickFragment newInstance() {
        return new MagazineCelltickFragment();
    }

    public static MagazineCelltickFragment newInstance(Bundle args) {
        MagazineCelltickFragment fragment = new MagazineCelltickFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Builds the query in a fixed order: publisherId, key, language (default en), countryCode
     * (default US), userId, the light-mode parameter, the fixed completion string, then category.
     * For example, (null, "") gives language=en&countryCode=US&userId=45053 followed by four
     * random digits. USE_STATIC_USER_ID is false, so every call generates a new id.
     */
    private String populateMagazineUrl(String language, String countryCode) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(MAGAZINE_BASE_URL);
        urlBuilder.append("publisherId=").append(PUBLISHER_ID_WEB);
        urlBuilder.append("&").append("key=").append(KEY_WEB);
        urlBuilder.append("&").append("language=");
        if (language != null && !language.isEmpty()) {
            urlBuilder.append(language);
        } else {
            urlBuilder.append(MAGAZINE_INDIA_ENGLISH);
        }
        urlBuilder.append("&").append("countryCode=");
        if (countryCode != null && !countryCode.isEmpty()) {
            urlBuilder.append(countryCode);
        }else {
            urlBuilder.append("US");
        }
        if (USE_STATIC_USER_ID) {
            urlBuilder.append("&userId=").append(STATIC_USER_ID);
        }else {
            urlBuilder.append("&userId=").append(generateFakeUserId());
        }
        if (USE_LIGHT_MODE) {
            urlBuilder.append(LIGHT_MODE_PARAM);
        }
        //hacked param for magazine cell tick
        urlBuilder.append(HACKED_URL_COMPLETION_STRING);

        urlBuilder.append("&").append("category=").append("economy,finance,business");
        return urlBuilder.toString();
    }

    @Override
    public void fixMarginForAds() {
        try {
            ViewMarginFixer
                    .updateWebViewMargin(magazineWebView, getSTMActivity().getAdHeight());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // These defaults are kept when no country is resolved or when the country has no entry in
        // countryCodesIsoMap.
        String countryCode = "US";
        String countryLang = "en";

        ExchangeConfiguration currentConfiguration = StockTrainerApplication
                .getConfiguration();

        // The country comes from the app's current exchange configuration, or from the
        // multi-country default when no configuration is set.
        String currentCountry = null;
        if (currentConfiguration == null) {
            MultiCountrySupportUtils multiCountryUtils = new MultiCountrySupportUtils(
                    getApplication());
            currentCountry = multiCountryUtils.getDefaultCountry();
        } else {
            currentCountry = currentConfiguration.getCountry();

        }

        // Only countries found in countryCodesIsoMap change the code and language, and an
        // exception during lookup keeps the defaults. countryLang comes from languageCodesIsoMap
        // and is null if that map lacks the country; populateMagazineUrl then falls back to en.
        if(!((currentCountry == null) || (currentCountry.length() <= 0)) &&
                ExchangeConfigurationFactory.countryCodesIsoMap.containsKey(currentCountry)) {
            try {
                String isoCountryCode = ExchangeConfigurationFactory.countryCodesIsoMap
                        .get(currentCountry);
                countryLang = ExchangeConfigurationFactory.languageCodesIsoMap
                        .get(currentCountry);
                countryCode = isoCountryCode;
            } catch (Exception ex) {
            }
        }

        View view = inflater.inflate(R.layout.magazine_celltick_layout, container, false);
        magazineWebView = (WebView)view.findViewById(R.id.magazineWebView);
        // Setting a WebViewClient keeps navigation inside this WebView; its onPageFinished does
        // nothing.
        magazineWebView.setWebViewClient(webViewClient);

        magazineWebView.getSettings().setJavaScriptEnabled(true);

        // The margin is fixed once magazineWebView is assigned and before any load.
        fixMarginForAds();
        // For the country at index 1 of SUPPORTED_COUNTRY_LIST, the language comes from a stored
        // preference. If none is stored, a dialog asks for Hindi or English, saves the choice,
        // builds the URL and loads it, so later visits skip the dialog.
        if (currentCountry.equalsIgnoreCase(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[1])) {
            final PreferenceStore store = new PreferenceStore(getApplication());
            String selectedLang = store.getStringKey("magazine_india_language_key", "");
            // Copied to a final local so the dialog callbacks can use it.
            final String finalCountryCode = countryCode;
            if (selectedLang == null || selectedLang.isEmpty()) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.magazine_language_title)
                        .content(R.string.magazine_language_content)
                        .positiveText(R.string.language_hindi)
                        .negativeText(R.string.language_english)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {
                                store.setStringKey("magazine_india_language_key", MAGAZINE_INDIA_HINDI);
                                urlToLoad = populateMagazineUrl(MAGAZINE_INDIA_HINDI, finalCountryCode);
                                magazineWebView.loadUrl(urlToLoad);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {
                                store.setStringKey("magazine_india_language_key", MAGAZINE_INDIA_ENGLISH);
                                urlToLoad = populateMagazineUrl(MAGAZINE_INDIA_ENGLISH, finalCountryCode);
                                magazineWebView.loadUrl(urlToLoad);
                            }
                        })
                        .show();
            } else {
                urlToLoad = populateMagazineUrl(selectedLang, countryCode);
                magazineWebView.loadUrl(urlToLoad);
            }
        } else {
            // All other countries use the language from the ISO map lookup.
            urlToLoad = populateMagazineUrl(countryLang, countryCode);
            magazineWebView.loadUrl(urlToLoad);
        }

        return view;
    }

    public final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    };

    @Override
    public void onRefreshClicked() {
        // Reloads the last built URL only while the fragment is attached and its WebView exists.
        // The URL is not rebuilt, so the same generated user id is sent again.
        if (isAdded() && getActivity() != null) {
            if (this.urlToLoad != null && !this.urlToLoad.isEmpty()) {
                if (this.magazineWebView != null) {
                    fixMarginForAds();
                    this.magazineWebView.loadUrl(this.urlToLoad);
                }
            }
        }
    }

    @Override
    public void onResumeFragment() {
        // On resume only the margin is refreshed; the page is not reloaded.
        if(isFragmentRunning.get()) {
            fixMarginForAds();
        }
    }
}
