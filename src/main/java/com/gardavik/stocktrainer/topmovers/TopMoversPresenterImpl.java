/*
 * Loads lists of top-moving stocks for a bound view from one of three places: an in-memory cache,
 * the market data SDK, or a movers page loaded in a WebView whose HTML is read back through a
 * JavaScript bridge. Every path ends in topMoversReceived, which checks the list, caches it under
 * the current mover type, and tells the view to show it or an offline or no-results message. When
 * a finished page is a consent page, the form's inputs are scraped and posted, and the response is
 * parsed as if the WebView had delivered it. A second WebView loads the site's home page when
 * stored session data is missing or expired, then passes its cookies and a crumb scraped from its
 * HTML to the SDK. Mutable fields (the current type, the consent flag and the ignore flag) are
 * shared across callbacks, and UI work is posted to a Handler created in bindView, so bindView
 * must run before any request.
 */
package com.gardavik.stocktrainer.topmovers;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardavik.alog.ALog;
import com.gardavik.marketdata.topmovers.MoverType;
import com.gardavik.marketdata.topmovers.MoversDataItem;
import com.gardavik.marketdata.topmovers.MoversDataProvider;
import com.gardavik.marketdata.topmovers.MoversResultHandler;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.TopMoversCache;
import com.gardavik.stocktrainer.data.TopMovingStock;
import com.gardavik.stocktrainer.data.TopMovingStockList;
import com.gardavik.stocktrainer.parser.TopMoversHtmlParser;
import com.gardavik.stocktrainer.providers.MarketDataSdkProvider;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ContextUtils;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.gardavik.stocktrainer.utils.SessionUtils;
import com.gardavik.stocktrainer.utils.StockQuoteAndNewsRetriever;
import com.google.common.base.Strings;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.text.StringEscapeUtils;

/**
 * One presenter is shared through the static field below. It is also registered as the JavaScript
 * object that the movers page calls into, so processHTML must stay public and annotated.
 */
public final class TopMoversPresenterImpl implements TopMoversPresenter {

    /**
     * Created lazily by getPresenter and kept afterwards, so the view and state fields outlive a
     * single screen until bindView replaces them.
     */
    public static TopMoversPresenter presenter;

    /**
     * Set only in bindView. Most methods return early when it is null, while pauseWebView and
     * resume rely on their catch blocks instead.
     */
    public TopMoversView view;
    /**
     * Bound to the thread that calls bindView, or resume if the handler is still null. processHTML
     * and the SDK handler post to it so the view is always touched from that thread.
     */
    public Handler handler;
    /**
     * Type whose list is displayed and the key results are cached under. moverTypeChanged sets it,
     * and so does the web path of requestTopMovers.
     */
    public Constants.MOVER_TYPE currentMoverType;
    /**
     * Type handed to the HTML parser in processHTML. Only moverTypeChanged updates it, so a
     * refresh parses with the type last chosen there.
     */
    public Constants.MOVER_TYPE moverType;

    /**
     * Becomes true once one HTML delivery has been parsed. It is reset before each new request so
     * that the next page is read.
     */
    public boolean ignoreTopMoversHtml = false;

    /**
     * Starts true and is rewritten by every finished page. While it is true, processHTML leaves
     * the WebView running and routes non-empty HTML into the consent flow.
     */
    public boolean needsConsent = true;
    /**
     * Holds the URL of the last consent page seen; only onPageFinished writes it.
     */
    public String consentNeededUrl = "";

    /**
     * Endpoint that provideConsentUsingPostRequest posts the scraped consent form fields to.
     */
    public static final String provideConsentUrl = "https://consent.yahoo.com/consent";

    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static TopMoversPresenter getPresenter() {
        if (presenter == null) {
            presenter = new TopMoversPresenterImpl();
        }
        return presenter;
    }

    /**
     * Maps a mover type to the category word the HTML parser is built with: losers, volume or
     * trending. Any other value, including TOP_GAINERS and null, gives gainers.
     */
    private String getTypeString(Constants.MOVER_TYPE type) {
        String typeString = "gainers";

        if (type == Constants.MOVER_TYPE.TOP_LOSERS) {
            typeString = "losers";
        } else if (type==Constants.MOVER_TYPE.TOP_VOLUME) {
            typeString = "volume";
        } else if (type==Constants.MOVER_TYPE.TRENDING) {
            typeString = "trending";
        }
        return typeString;
    }


    /**
     * Takes a new view and makes a fresh Handler on the calling thread. It then wires both
     * WebViews and, if a type was already selected, redisplays that type's cached list without a
     * network request.
     */
    @Override
    public void bindView(TopMoversView topMoversView) {
        view = topMoversView;
        handler = new Handler();
        // Must run before any request, because it installs the page-finished hooks and the
        // JavaScript bridge that deliver web results.
        setupWebView();
        loadViewFromState();
    }



    /**
     * Shows the cached list for currentMoverType only when that list has at least one entry; a
     * missing or empty entry leaves the view as it is.
     */
    private void loadViewFromState() {
        if (currentMoverType != null) {
            TopMoversCache cache = TopMoversCache.getInstance();
            TopMovingStockList tmsl = cache.getCache(currentMoverType);

            if (tmsl != null) {
                if (tmsl.getTopMovingStockArray() != null && tmsl.getTopMovingStockArray().size() > 0) {
                    topMoversReceived(tmsl);
                }
            }
        }
    }


    /**
     * With refresh false nothing changes at all. A different type triggers requestTopMovers. The
     * same type only redisplays a non-empty cached list and never goes to the network.
     */
    @Override
    public void moverTypeChanged(Constants.MOVER_TYPE newMoverType, boolean refresh) {
        if (!refresh) return;
        // Cleared first so that HTML from the upcoming load is parsed instead of dropped.
        ignoreTopMoversHtml = false;

        // processHTML reads this field when parsing, so it is set before any page can finish.
        moverType = newMoverType;

        if (newMoverType != currentMoverType) {
            // Set before requesting because the SDK callback compares the requested type against
            // this field and drops results that do not match.
            currentMoverType = newMoverType;
            requestTopMovers(newMoverType);
        } else {
            if (currentMoverType != null) {
                currentMoverType = newMoverType;
                TopMoversCache cache = TopMoversCache.getInstance();
                TopMovingStockList tmsl = cache.getCache(currentMoverType);

                if (tmsl != null && tmsl.getTopMovingStockArray() != null && tmsl.getTopMovingStockArray().size() > 0) {
                    topMoversReceived(tmsl);
                }
            }
        }
    }


    /**
     * Opens quotes and news for the tapped stock. A stock with an empty ticker or company name is
     * ignored.
     */
    @Override
    public void onStockClicked(TopMovingStock stock) {
        if (view != null && stock != null && !TextUtils.isEmpty(stock.getTicker()) && !TextUtils.isEmpty(stock.getCompanyName())) {
            String symbol = stock.getTicker();
            String symbolName = stock.getCompanyName();
            StockQuoteAndNewsRetriever newsRetriever = new StockQuoteAndNewsRetriever(view.getViewActivity());
            newsRetriever.retrieveQuotesAndNews(symbol, symbolName);
        }
    }

    /**
     * Stops only the movers WebView; the cookie WebView keeps running.
     */
    @Override
    public void pause() {
        pauseWebView();
    }


    /**
     * Turns on JavaScript in both WebViews, exposes this object to the main WebView's scripts as
     * HTMLOUT, and installs a page-finished hook on each. The cookie WebView loads the home page
     * only when the stored crumb or cookies are empty or have expired.
     */
    private void setupWebView() {
        if (view != null) {
            final WebView webView = view.getWebView();
            final WebView cookieHolderWebView = view.getCookieHolderWebView();
            webView.getSettings().setJavaScriptEnabled(true);
            cookieHolderWebView.getSettings().setJavaScriptEnabled(true);

            // The name must match the window.HTMLOUT object used in magicJavaScript; otherwise the
            // injected script finds no bridge and processHTML is never called.
            webView.addJavascriptInterface(this, magicKeyword);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                    // Every finished page gets the HTML-export script. The URL only decides
                    // whether processHTML then treats that HTML as a consent form.
                    if (url.contains("https://consent.yahoo.com/collectConsent?")) {
                        needsConsent = true;
                        consentNeededUrl = url;
                        webView.loadUrl(magicJavaScript);
                    } else {
                        needsConsent = false;
                        webView.loadUrl(magicJavaScript);
                    }
                }
            });

            // After the home page finishes, each cookie is forwarded to the SDK and a crumb is
            // scraped from the same page.
            cookieHolderWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        CookieManager cookieManager = CookieManager.getInstance();
                        String cookie = cookieManager.getCookie(url);
                        // CookieManager returns the header form name=value; name2=value2, so
                        // splitting on semicolon-space gives one name=value pair per element. A
                        // null cookie string throws here, and the catch skips the crumb update.
                        String[] cookieArray = cookie.split("; ");
                        Log.i("createCookieJar", "Number of cookies received: " + cookieArray.length);
                        for (String cookString : cookieArray) {
                            MarketDataSdkProvider.getMarketDataSdk().updateCookies(cookString);
                        }

                        updateCrumbFromWebView(cookieHolderWebView);
                    } catch (Exception e) {
                        Log.i("createCookieJar", "Exception when getting cookies: " + e);
                    }
                }
            });

            // Any exception from the session checks, such as a null crumb or cookie set, is
            // swallowed, and the home page is then not loaded.
            try {
                String crumb = SessionUtils.getSessionCrumb();
                Set<String> cookies = SessionUtils.getSessionCookies();
                // Any one empty value, or expiry, triggers the load. Otherwise the stored session
                // data is reused and the cookie WebView stays idle.
                if (crumb.isEmpty() || cookies.isEmpty() || SessionUtils.sessionCookiesExpired()) {
                    cookieHolderWebView.loadUrl("https://finance.yahoo.com/");
                }
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    /**
     * Reads the cookie page's whole HTML through evaluateJavascript, whose result arrives as a
     * JSON-encoded string. This is why the crumb markers below search for backslash-escaped
     * quotes. An empty or null result does nothing.
     */
    private void updateCrumbFromWebView(final WebView cookieHolderWebView) {
        cookieHolderWebView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        if (!Strings.isNullOrEmpty(s)) {
                            final String rawHtml = s;
                            final Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    String crumb = getCrumb(rawHtml);
                                    MarketDataSdkProvider.getMarketDataSdk().updateCrumb(crumb);
                                }
                            };
                            // Runs on its own thread so that scanning the full HTML and updating
                            // the SDK do not block the callback's thread.
                            new Thread(r).start();
                        }
                    }
                });
    }

    /**
     * Stops loading, turns JavaScript off, pauses the WebView and replaces the page with a blank
     * one. A null view is absorbed by the catch.
     */
    private void pauseWebView() {
        try {
            final WebView webView = view.getWebView();
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.onPause();
            webView.loadUrl("about:blank");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes pauseWebView. requestTopMovers calls it before loading, because with JavaScript off
     * the injected export script would not run.
     */
    private void resumeWebView() {
        try {
            final WebView webView = view.getWebView();
            webView.onResume();
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bridge name registered in setupWebView; it must equal the window property that
     * magicJavaScript calls.
     */
    public static final String magicKeyword = "HTMLOUT";
    /**
     * Loaded as a javascript: URL after each page finishes. It wraps the document's inner HTML in
     * html tags and passes the result to processHTML.
     */
    public static final String magicJavaScript = "javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');";
    public static final String consentJavaScript = "javascript:(function(){l=document.getElementById('mA');e=document.createEvent('HTMLEvents');e.initEvent('click',true,true);l.dispatchEvent(e);})()";


    /**
     * Entry point for page HTML, and also for the consent and SDK failure paths, which call it
     * with an empty string. Bridge calls run on a WebView background thread, so all work is posted
     * to handler. Every branch ends either in topMoversReceived or in the consent flow.
     */
    @JavascriptInterface
    public void processHTML(final String html) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) return;
                // Outside the consent flow the load is over, so the WebView is stopped and the
                // progress indicator hidden. During consent both are left as they are.
                if (needsConsent == false) {
                    pauseWebView();
                    view.showProgress(false);
                }

                TopMovingStockList tmsl = null;

                // The empty check comes first, so a failure report never restarts the consent
                // flow.
                if (TextUtils.isEmpty(html)) {
                    // we had a failure
                    topMoversReceived(null);
                } else if (needsConsent || html.contains("Yahoo is now part of Oath")) {
                    // Cleared before the flow starts so that the consent response, fed back
                    // through processHTML, is parsed as movers HTML instead of entering consent
                    // again. A page containing the marker phrase starts consent even when the URL
                    // did not match.
                    needsConsent = false;
                    ALog.i("TopMovers", "Starting Consent Flow");
                    startConsentFlow(html);
                } else {
                    // Only one HTML delivery is parsed per load. Later ones are dropped until
                    // moverTypeChanged, refresh or a consent response clears the flag.
                    if (ignoreTopMoversHtml) return;
                    ignoreTopMoversHtml = true;
                    try {
                        // A parse exception leaves tmsl null, which topMoversReceived turns into
                        // the no-results or no-internet message.
                        TopMoversHtmlParser topMoversHtmlParser = new TopMoversHtmlParser(getTypeString(moverType), moverType);
                        tmsl = topMoversHtmlParser.parseHtmlUsingJson(html);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    topMoversReceived(tmsl);
                }
            }
        });
    }

    /**
     * Posts the consent form's fields when at least one was found. When none were found, or
     * parsing failed, it reports failure through processHTML with an empty string.
     */
    private void startConsentFlow(String html) {
        Map<String, String> formData = extractConsentFormInputNamesAndValues(html);
        if (formData != null && formData.size() > 0) {
            provideConsentUsingPostRequest(formData);
        } else {
            processHTML("");
        }
    }

    /**
     * Builds a URL-encoded form body from every extracted name and value and posts it
     * asynchronously. The OkHttp callbacks run on a background thread and return through
     * processHTML, which reposts to handler.
     */
    private void provideConsentUsingPostRequest(Map<String, String> formData) {
        OkHttpClient client = OkHttpFactory.getOkHttpClient();

        FormEncodingBuilder formEncodingBuilderBuilder = new FormEncodingBuilder();

        Set<String> keys = formData.keySet();
        Iterator<String> iterator = keys.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = formData.get(key);
            formEncodingBuilderBuilder.add(key, value);
        }

        RequestBody body = formEncodingBuilderBuilder.build();
        Request request = new Request.Builder()
                .url(provideConsentUrl)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ALog.e("TopMovers", "Consent flow onFailure");
                // Failure still ends the load: with needsConsent false, processHTML stops the
                // WebView, hides progress and shows the empty or offline message. The ignore flag
                // is not needed here, since empty HTML never reaches the parser.
                needsConsent = false;
                processHTML("");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ALog.i("TopMovers", "Consent flow onResponse successful");
                    needsConsent = false;
                    // needsConsent is already false and the ignore flag is cleared, so this
                    // response page is parsed exactly like a WebView delivery.
                    String html = response.body().string();
                    ignoreTopMoversHtml = false;
                    processHTML(html);
                } else {
                    ALog.e("TopMovers", "Consent flow onResponse failure");
                    ignoreTopMoversHtml = false;
                    processHTML("");
                }
            }
        });
    }

    /**
     * Scans line by line from the consent form's opening tag. On each line with an input tag, the
     * text between name= and value= becomes the name, and the text up to the first > becomes the
     * value, with double quotes stripped. For example, name="tok" value="v1"> gives tok mapped to
     * v1. Returns null when the form tag is missing or an exception occurs, and an empty map when
     * no line matches.
     */
    private Map<String, String> extractConsentFormInputNamesAndValues (String html) {
        try {
            String formBeginningString = "<form method=\"post\" class=\"consent-form\" action=\"/consent\">";
            String inputFieldBeginningString = "<input";
            int formBeginningPosition = html.indexOf(formBeginningString);
            if (formBeginningPosition >= 0) {
                String htmlFormSubstring = html.substring(formBeginningPosition);

                String[] lines = htmlFormSubstring.split("\n");

                if (lines.length == 0) {
                    ALog.e("TopMovers", "No form lines with input fields found");
                    return null;
                }

                Map<String, String> allInputFields = new HashMap<String, String>();

                for (int i = 0; i < lines.length; i++) {
                    String line = lines[i];
                    if (line.contains(inputFieldBeginningString)) {
                        String namePrefixString = "name=";
                        String valuePrefixString = " value=";
                        String inputTagEndString = ">";
                        int namePrefixPosition = line.indexOf(namePrefixString);
                        int valuePrefixPosition = line.indexOf(valuePrefixString);
                        int tagEndPosition = line.indexOf(inputTagEndString);
                        // All three markers must appear in this order on one line, so inputs
                        // spread across lines or with the value before the name are skipped. A
                        // later duplicate name overwrites the earlier value.
                        if (namePrefixPosition >=0 && valuePrefixPosition > namePrefixPosition && tagEndPosition > valuePrefixPosition) {
                            // The offsets 5 and 7 are the lengths of name= and of value= with its
                            // leading space, so each substring starts right after its marker.
                            String inputFieldName = line.substring(namePrefixPosition+5, valuePrefixPosition);
                            String inputFieldValue = line.substring(valuePrefixPosition+7, tagEndPosition);
                            inputFieldName = inputFieldName.replace("\"", "");
                            inputFieldValue = inputFieldValue.replace("\"", "");
                            allInputFields.put(inputFieldName, inputFieldValue);
                        }
                    }
                }
                return allInputFields;
            } else {
                ALog.e("TopMovers", "Index of consent form not found");
                return null;
            }
        } catch (Exception e) {
            ALog.e("TopMovers", "Exception parsing consent HTML" + e);
            return null;
        }
    }




    /**
     * Forces a network reload of the current type. The cached list is dropped so requestTopMovers
     * cannot return it, and the ignore flag is cleared so the new page's HTML is parsed.
     */
    @Override
    public void refresh() {
        if (view == null) {
            return;
        }

        view.updateMarginForAds();

        TopMoversCache cache = TopMoversCache.getInstance();
        if (cache.getCache(currentMoverType) != null) {
            cache.clearCache(currentMoverType);
        }

        ignoreTopMoversHtml = false;
        requestTopMovers(currentMoverType);
    }


    /**
     * Returns a non-empty cached list at once. Otherwise it asks the market data SDK when the
     * exchange has an SDK country code, and falls back to loading the movers page in the WebView.
     * Inside this method, moverType is the parameter, which hides the field of the same name.
     */
    @Override
    public void requestTopMovers(Constants.MOVER_TYPE moverType) {

        if (view == null) return;

        AnalyticsTracker.sendEventToAnalytics(view.getViewActivity(), "ui_event", "button_press", "Top Movers", null);

        // See if we have this in the cache
        TopMoversCache cache = TopMoversCache.getInstance();
        TopMovingStockList tmsl = cache.getCache(moverType);

        if (tmsl != null) {
            if (tmsl.getTopMovingStockArray() != null && tmsl.getTopMovingStockArray().size() > 0) {
                topMoversReceived(tmsl);
                return;
            }
        }

        // Without an application configuration, the United States configuration is used.
        ExchangeConfiguration exchangeConfiguration = StockTrainerApplication.getConfiguration();
        if (exchangeConfiguration == null) {
            ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();
            exchangeConfiguration = factory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }

        // Use the Market Data SDK when the exchange configuration has a country code for it
        if (!Strings.isNullOrEmpty(exchangeConfiguration.getCountryCodeForMarketDataSdk())) {
            try {
                // TRENDING has no SDK counterpart in this mapping and is requested as GAINERS.
                // Fifty entries are requested.
                MoverType moverTypeEnum = MoverType.GAINERS;
                if (moverType == Constants.MOVER_TYPE.TOP_LOSERS) {
                    moverTypeEnum = MoverType.LOSERS;
                } else if (moverType == Constants.MOVER_TYPE.TOP_VOLUME) {
                    moverTypeEnum = MoverType.ACTIVE;
                }

                // The SDK result arrives through resultHandler, unless another type was chosen
                // meanwhile. If the call throws, execution falls through to the web page.
                MarketDataSdkProvider.getMarketDataSdk().requestTopMovers(exchangeConfiguration.getCountryCodeForMarketDataSdk(), moverTypeEnum, 50, view.getViewContext(), provider -> {
                    if (moverType == currentMoverType) resultHandler.onMoversDataFetched(provider);
                });
                // Returning here skips the web path. On this path progress is not shown and
                // currentMoverType is left as it was.
                return;
            } catch (Exception e) {
                ALog.e("TopMovers", "Exception when getting top movers from market data SDK - " + e);
            }
        }

        // If top Movers cache didn't have it and we're here, then go get it from Web!
        String topMoversV2BaseUrl = exchangeConfiguration.getTopMoversV2BaseUrl();
        String topMoversV2GainersSuffix = exchangeConfiguration.getTopMoversV2GainersSuffix();
        // The gainers suffix is the default and is replaced for losers, most active and trending.
        if (moverType == Constants.MOVER_TYPE.TOP_LOSERS) {
            topMoversV2GainersSuffix = exchangeConfiguration.getTopMoversV2LosersSuffix();
        } else if (moverType == Constants.MOVER_TYPE.TOP_VOLUME) {
            topMoversV2GainersSuffix = exchangeConfiguration.getTopMoversV2MostActiveSuffix();
        } else if (moverType == Constants.MOVER_TYPE.TRENDING) {
            topMoversV2GainersSuffix = exchangeConfiguration.getTopMoversV2TrendingSuffix();
        }

        // Here's the URL we're getting top movers from
        String websiteUrl = topMoversV2BaseUrl + topMoversV2GainersSuffix;

        // For a base B and suffix S, the page loaded is BS?count=150.
        String finalUrl = websiteUrl + "?count=150";

        view.showProgress(true);
        // Set before loading so that topMoversReceived caches the parsed page under this type.
        currentMoverType = moverType;
        // JavaScript must be back on before loadUrl, or the export script injected when the page
        // finishes would not run.
        resumeWebView();
        view.getWebView().loadUrl(finalUrl);
    }


    /**
     * Recreates the handler if none exists and highlights the current type's button. A null view
     * throws inside the try and is only printed.
     */
    @Override
    public void resume() {
        try {
            if (handler == null) {
                handler = new Handler();
            }

            if (currentMoverType != null) {
                view.updateTopMoversButton(currentMoverType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The common end of every path. A list with a non-empty array is shown. Otherwise the view
     * gets a no-internet message when the device is offline, or a no-results message when it is
     * online.
     */
    @Override
    public void topMoversReceived(TopMovingStockList topMovingStockList) {
        if (view == null || view.getViewActivity() == null) {
            return;
        }

        // Starts empty so that a null list or null array falls into the no-results branch.
        ArrayList<TopMovingStock> topMoversArrayList = new ArrayList<>();
        boolean shouldCache = false;
        boolean displayNoTopMoversResults = false;
        if (topMovingStockList != null) {
            if (topMovingStockList.getTopMovingStockArray() != null) {
                topMoversArrayList = topMovingStockList.getTopMovingStockArray();
                // Any non-null array is cached, even an empty one or one that fails the check
                // below.
                shouldCache = true;
            }
        }

        // Check to see if core fields are bad
        if (topMoversArrayList == null || topMoversArrayList.size() < 1) {
            // We might receive unexpected HTML
            displayNoTopMoversResults = true;
        } else {
            // Sanity check
            TopMovingStock sampleStock1 = topMoversArrayList.get(0);
            TopMovingStock sampleStock2 = topMoversArrayList.get(0);
            // With one entry both samples are entry 0, so a single-item list is checked once. With
            // more entries, only entries 0 and 1 are checked, for a non-null value and a non-empty
            // ticker.
            if (topMoversArrayList.size() == 1) {
                sampleStock2 = topMoversArrayList.get(0);
            } else {
                sampleStock2 = topMoversArrayList.get(1);
            }
            if (sampleStock1 == null || sampleStock2 == null) {
                displayNoTopMoversResults = true;
            } else if (TextUtils.isEmpty(sampleStock1.getTicker()) || TextUtils.isEmpty(sampleStock2.getTicker())) {
                displayNoTopMoversResults = true;
            }
        }

        // The key is currentMoverType at the moment the result arrives, not necessarily the type
        // that was requested.
        if (shouldCache) {
            TopMoversCache cache = TopMoversCache.getInstance();
            cache.setCache(topMovingStockList, currentMoverType);
        }

        if (!displayNoTopMoversResults) {
            view.updateViewWithTopMoversList(topMoversArrayList, currentMoverType);
        } else if (!NetworkUtils.isOnline(view.getViewContext())) {
            view.updateViewWithNoInternetMessage(ContextUtils.getStringFromRes(R.string.noInternetConnection, view.getViewContext()));
        } else {
            view.updateViewWithEmptyWatchlistMessage(ContextUtils.getStringFromRes(R.string.stringNoMoversResults, view.getViewContext()));
        }
    }





    /**
     * Receives SDK results, converts each item to a TopMovingStock and posts the display to
     * handler. A null or empty response, or an exception during conversion, goes through
     * processHTML with an empty string, which ends in the empty or offline message.
     */
    public MoversResultHandler resultHandler = new MoversResultHandler() {
        @Override
        public void onMoversDataFetched(MoversDataProvider dataResponse) {
            if (dataResponse != null &&
                    dataResponse.getMoversData() != null &&
                    dataResponse.getMoversData().getMoversDataItemList() != null &&
                    dataResponse.getMoversData().getMoversDataItemList().size() != 0) {

                try {
                    List<MoversDataItem> moversDataItemList = dataResponse.getMoversData().getMoversDataItemList();
                    TopMovingStockList topMovingStockList = new TopMovingStockList();
                    ArrayList<TopMovingStock> topMovingStockArrayList = new ArrayList<>();

                    Iterator<MoversDataItem> moversDataItemIterator = moversDataItemList.iterator();
                    while (moversDataItemIterator.hasNext()) {
                        MoversDataItem moversDataItem = moversDataItemIterator.next();
                        // An item that cannot be read converts to null and is still added.
                        // topMoversReceived rejects the list only if that null sits in the first
                        // two entries.
                        TopMovingStock topMovingStock = convertMoversDataItemToTopMovingStock(moversDataItem);
                        topMovingStockArrayList.add(topMovingStock);
                    }

                    topMovingStockList.setTopMovingStockArray(topMovingStockArrayList);

                    // Posted so that progress is hidden and the view updated on the handler's
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.showProgress(false);
                            }
                            topMoversReceived(topMovingStockList);
                        }
                    });
                } catch (Exception e) {
                    processHTML("");
                }

            } else {
                processHTML("");
            }
        }
    };


    /**
     * Copies the SDK item's price, changes, name, market cap, ticker and volume. Any exception,
     * such as a null item, yields null.
     */
    private TopMovingStock convertMoversDataItemToTopMovingStock(MoversDataItem moversDataItem) {
        try {
            TopMovingStock topMovingStock = new TopMovingStock();
            topMovingStock.setChangeInPercent(moversDataItem.getPercentChange());
            topMovingStock.setChangeInPrice(moversDataItem.getPriceChange());
            topMovingStock.setCompanyName(moversDataItem.getName());
            topMovingStock.setLastPrice(moversDataItem.getPrice());
            topMovingStock.setMarketCap(moversDataItem.getMarketCap());
            topMovingStock.setTicker(moversDataItem.getTicker());
            topMovingStock.setVolume(moversDataItem.getVolume());
            return topMovingStock;
        } catch (Exception e) {

        }
        return null;
    }

    private static final String TAG = "createCookieJar";
    /**
     * These markers are matched against the JSON-escaped HTML from evaluateJavascript, so each
     * quote in the searched text is preceded by a backslash.
     */
    private static final String crumb2022Prefix = "CrumbStore\\\":{\\\"crumb\\\":";
    private static final String crumb2023Prefix = "RequestPlugin\\\":{\\\"user\\\":{\\\"crumb\\\":\\\"";
    private static final String crumb2023Suffix = "\\\",\\\"firstName\\\":";
    private static final String crumbJuly2023Prefix = "\"crumb\\\":\\\"";
    private static final String crumbJuly2023Suffix = "\\\",";

    /**
     * Tries the three page extractors in order and falls back to the crumb the SDK already holds.
     * Returns empty for null or empty text, and whatever was found so far if an exception escapes.
     */
    private String getCrumb(String responseText) {

        if (Strings.isNullOrEmpty(responseText)) {
            ALog.e(TAG, "getCrumb - responseText is null or empty");
            return "";
        }

        String crumb = "";

        try {
            crumb = getCrumb2022(responseText);

            if (Strings.isNullOrEmpty(crumb)) {
                crumb = getCrumb2023(responseText);

                if (Strings.isNullOrEmpty(crumb)) {
                    // If crumb by other two methods is still empty try this one, then fall back to the SDK's crumb
                    crumb = getCrumbJuly2023(responseText);
                    if (Strings.isNullOrEmpty(crumb)) {
                        // With nothing found on the page, the SDK's current crumb is passed back
                        // to it, so its crumb stays as it was.
                        crumb = MarketDataSdkProvider.getMarketDataSdk().getCrumb();
                    }
                }
            }
        } catch (Exception e) {
            ALog.e(TAG, "getCrumb - Exception: e");
        }

        return crumb;
    }


    /*
    Legacy crumb retriever
     */
    private String getCrumb2022(String responseText) {
        String crumb = "";
        ALog.i(TAG, "Using legacy crumb retriever");

        try {
            // The prefix is 24 characters long, so startPos is the character right after it: the
            // backslash before the opening quote. The 30-character window skips that backslash,
            // and substring(1, endPos) skips the quote and stops at the closing
            // backslash-quote-brace. For text ending \"ab\"} the crumb is ab. If fewer than 31
            // characters follow the prefix, substring throws and the result is empty.
            int index = responseText.indexOf(crumb2022Prefix);
            if (index >= 0) {
                int startPos = index + 24;
                String substring = responseText.substring(startPos + 1, startPos + 31);
                int endPos = substring.indexOf("\\\"}");
                if (endPos >= 0) {
                    String crumbStr = substring.substring(1, endPos);
                    ALog.i(TAG, "getCrumb2022 - crumb length = " + crumbStr.length());

                    if (!Strings.isNullOrEmpty(crumbStr)) {
                        ALog.i(TAG, String.format("getCrumb2022 - RAW DATA - Crumb length: %d", crumbStr.length()));
                        crumbStr = StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeJava(crumbStr));
                        ALog.i(TAG, String.format("getCrumb2022 - FORMATTED DATA - Crumb length: %d", crumbStr.length()));
                    }
                    crumb = crumbStr;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getCrumb2022 - Exception: e");
        }

        return crumb;
    }


    /*
    Alternate crumb retriever, reading the crumb from the user data of the request plugin
     */
    @SuppressLint("DefaultLocale")
    private String getCrumb2023(String responseText) {
        String crumb = "";
        ALog.i(TAG, "Using alternate crumb retriever");
        try {
            // The prefix is 39 characters long, so adding 39 moves startPos to the first crumb
            // character. The end marker is searched from the start of the whole text, not from
            // startPos. If it lies before startPos, substring throws and the result is empty. A
            // prefix at index 0 is ignored because the test is greater than zero.
            int startPos = responseText.indexOf(crumb2023Prefix);
            if (startPos > 0) {
                startPos += 39;

                int endpos = responseText.indexOf(crumb2023Suffix);
                ALog.i(TAG, String.format("getCrumb2023 - startPos: %d, endPos: %d", startPos, endpos));
                if (endpos >= 0) {
                    String crumbStr = responseText.substring(startPos, endpos);
                    ALog.i(TAG, "getCrumb2023 - crumbStr length = " + crumbStr.length());

                    if (!Strings.isNullOrEmpty(crumbStr)) {
                        Log.i(TAG, String.format("getCrumb2023 - RAW DATA - Crumb length: %d", crumbStr.length()));
                        crumbStr = StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeJava(crumbStr));
                        Log.i(TAG, String.format("getCrumb2023 - FORMATTED DATA - Crumb length: %d", crumbStr.length()));
                    }
                    crumb = crumbStr;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getCrumb2023 - Exception: e");
        }

        return crumb;
    }

    /*
    Crumb retriever that reads the first "crumb" entry of the page
     */
    @SuppressLint("DefaultLocale")
    private String getCrumbJuly2023(String responseText) {
        String crumb = "";
        ALog.i(TAG, "Using getCrumbJuly2023 crumb retriever");
        try {
            // Uses the first occurrence of the quoted crumb key. The prefix is 11 characters long,
            // so substring(11, endPos) starts at the value and ends at the first
            // backslash-quote-comma after it. For text "crumb\":\"ab\", the crumb is ab, and an
            // immediately following end marker gives an empty crumb.
            int startPos = responseText.indexOf(crumbJuly2023Prefix);
            if (startPos > 0) {
                ALog.i(TAG, "getCrumbJuly2023 - Found start position");

                String responseTextSubstr = responseText.substring(startPos);
                int endPos = responseTextSubstr.indexOf(crumbJuly2023Suffix);
                if (endPos > 0) {
                    ALog.i(TAG, "getCrumbJuly2023 - Found end position");

                    String crumbStr = responseTextSubstr.substring(11, endPos);
                    ALog.i(TAG, "getCrumbJuly2023 - crumbStr length = " + crumbStr.length());

                    if (!Strings.isNullOrEmpty(crumbStr)) {
                        Log.i(TAG, String.format("getCrumbJuly2023 - RAW DATA - Crumb length: %d", crumbStr.length()));
                        crumbStr = StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeJava(crumbStr));
                        Log.i(TAG, String.format("getCrumbJuly2023 - FORMATTED DATA - Crumb length: %d", crumbStr.length()));
                    }
                    crumb = crumbStr;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getCrumbJuly2023 - Exception: e");
        }

        return crumb;
    }

}
