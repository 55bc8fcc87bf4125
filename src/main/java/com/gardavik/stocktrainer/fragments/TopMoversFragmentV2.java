/*
 * Shows the top-moving stocks for the type chosen in a segmented radio control, taking the list
 * from a shared cache, a market data SDK, or a web page loaded into a WebView and parsed. A button
 * change sets moverType and, when it differs from currentMoverType, calls getTopMovers, which
 * tries the cache, then the SDK (whose results arrive in resultHandler), then loads the page URL.
 * Page HTML returns through a JavaScript bridge into processHTML, which either starts a consent
 * flow that posts the page's form fields with OkHttp and feeds the response back into processHTML,
 * or parses the HTML once. These paths end in onReceiveTopMovers, which caches the list and shows
 * it or an empty message; needsConsent and ignoreTopMoversHtml coordinate the steps, and handler
 * moves background callbacks onto the main thread.
 */
package com.gardavik.stocktrainer.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gardavik.alog.ALog;
import com.gardavik.marketdata.topmovers.MoverType;
import com.gardavik.marketdata.topmovers.MoversDataItem;
import com.gardavik.marketdata.topmovers.MoversResultHandler;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.TopMoversCache;
import com.gardavik.stocktrainer.data.TopMovingStock;
import com.gardavik.stocktrainer.data.TopMovingStockList;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.parser.TopMoversHtmlParser;
import com.gardavik.stocktrainer.providers.MarketDataSdkProvider;
import com.gardavik.stocktrainer.topmovers.TopMoversAdapter;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.Constants.MOVER_TYPE;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.gardavik.stocktrainer.utils.StockQuoteAndNewsRetriever;
import com.google.common.base.Strings;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopMoversFragmentV2 extends BaseHeadlessFragment {

    /**
     * A javascript: URL meant for loadUrl; it looks up the element with id 'mA' and dispatches a
     * synthetic click event on it that bubbles and can be cancelled.
     */
    public static final String consentJavaScript = "javascript:(function(){l=document.getElementById('mA');e=document.createEvent('HTMLEvents');e.initEvent('click',true,true);l.dispatchEvent(e);})()";

    /**
     * Url the consent form values are posted to
     */
    public static final String provideConsentUrl = "https://consent.yahoo.com/consent";

    /**
     * moverType is the type last chosen with a button; currentMoverType is the type being fetched
     * or shown and is the key used for cache reads and writes. The listener fetches only when the
     * two differ, and SDK results are delivered only while their type is still currentMoverType.
     */
    public MOVER_TYPE moverType, currentMoverType;

    public RadioButton topGainersButton, topLosersButton, topVolumeButton;

    public SegmentedGroup topMoverTypeSegment;

    /**
     * The list last passed to onReceiveTopMovers, or null when that call got no list.
     */
    public ArrayList<TopMovingStock> arrayTopMovers;

    public TopMoversAdapter topMoversAdapter = null;

    public ListView topMoversListView;

    public ProgressWheel progressWheel;

    public TextView textNoMovers;

    public WebView topMoversWebView;

    /**
     * Main-looper handler that processHTML and resultHandler post to, because they are called from
     * the WebView bridge thread, the OkHttp callback thread and the SDK callback; it must exist
     * before any of them runs, so onCreateView creates it and onResumeFragment recreates it if
     * missing.
     */
    public Handler handler;

    /**
     * Set once a page has been parsed, so later processHTML calls for the same load are skipped;
     * cleared on a type change, on refresh and when the consent response arrives, so the next HTML
     * is parsed.
     */
    public boolean ignoreTopMoversHtml = false;

    /**
     * Set from the finished page URL in onPageFinished. While true, processHTML keeps the WebView
     * running and the progress wheel shown and sends non-empty HTML to the consent flow;
     * processHTML clears it as that flow starts.
     */
    public boolean needsConsent = true;

    /**
     * Holds the URL of the last consent page that onPageFinished saw.
     */
    public String consentNeededUrl = "";

    //MarketDataSdk callback handler for top movers
    public MoversResultHandler resultHandler = provider -> {
        //Check for null
        if (provider == null || provider.getMoversData() == null
                || provider.getMoversData().getMoversDataItemList() == null
                || provider.getMoversData().getMoversDataItemList().size() == 0) {
            //The SDK returned no results, so call processHTML to handle the fact
            //there are no results
            processHTML("");
            // processHTML with an empty string hides the progress wheel when no consent is
            // pending, pauses the WebView and shows the no-results or no-connection message
            // through onReceiveTopMovers(null).
            return;
        }

        // Conversion runs on the SDK callback's thread and only the UI update is posted to
        // handler. A failing conversion yields a null element instead of throwing, so a null can
        // reach the list; onReceiveTopMovers then shows the empty message if it lands in either of
        // the first two positions.
        try {
            //Get the items in the results
            List<MoversDataItem> moversDataItemList = provider.getMoversData().getMoversDataItemList();
            //Create a new TopMovingStockList
            TopMovingStockList stockList = new TopMovingStockList();
            //Create a new ArrayList for top movers
            ArrayList<TopMovingStock> arrayList = new ArrayList<>();
            //Create a TopMovingStock and add it to the arrayList
            for (MoversDataItem item : moversDataItemList) {
                arrayList.add(convertMoversDataItemToTopMovingStock(item));
            }
            //Set the array on topMovingStockList
            stockList.setTopMovingStockArray(arrayList);
            //Get ready to run the code that receives the top movers
            handler.post(() -> {
                // This path never calls showProgress(true), so the wheel is only visible here if
                // an earlier WebView load left it shown; the WebView itself is not paused.
                showProgress(false);
                onReceiveTopMovers(stockList);
            });
        } catch (Exception e) {
            // Any failure while building the list falls back to the same empty-result handling as
            // a missing result.
            processHTML("");
        }
    };

    public TopMoversFragmentV2() {

        super();

        fragmentName = "TopMovers";
    }

    /**
     * Method to convert MoversDataItem to TopMovingStock
     */
    private TopMovingStock convertMoversDataItemToTopMovingStock(MoversDataItem arg) {
        // Any exception from a getter or setter returns null rather than a partly filled stock.
        try {
            TopMovingStock stock = new TopMovingStock();
            stock.setChangeInPercent(arg.getPercentChange());
            stock.setChangeInPrice(arg.getPriceChange());
            stock.setCompanyName(arg.getName());
            stock.setLastPrice(arg.getPrice());
            stock.setMarketCap(arg.getMarketCap());
            stock.setTicker(arg.getTicker());
            stock.setVolume(arg.getVolume());
            return stock;
        } catch (Exception ive) {
            return null;
        }
    }

    /**
     * Reads the input names and values of the consent form out of the HTML
     */
    private Map<String, String> extractConsentFormInputNamesAndValues(String htmlString) {
        try {
            // The form is found only by an exact text match of this tag, including attribute order
            // and quoting; any other markup makes the method return null.
            String formStartTag = "<form method=\"post\" class=\"consent-form\" action=\"/consent\">";
            String inputTagStart = "<input";
            String inputTagValueName = "name=";
            String inputTagValueValue = " value=";
            String inputTagEnd = ">";
            String inputTagValueNameClean = "\"";
            String inputTagValueValueClean = "\"";

            int formIndex = htmlString.indexOf(formStartTag);

            if (formIndex >= 0) {
                // Everything from the form tag to the end of the document is scanned line by line,
                // so inputs after the form's end are collected too, and each input must sit on one
                // line.
                String formSubString = htmlString.substring(formIndex);
                String[] splitStr = formSubString.split("\n");
                if (splitStr.length == 0) {
                    ALog.e("TopMovers", "No form lines with input fields found");
                    return null;
                }
                Map<String, String> consentFormValues = new HashMap<>();
                for (int idx = 0; idx < splitStr.length; idx++) {
                    String str = splitStr[idx];
                    if (str.contains(inputTagStart)) {
                        String valueName = "";
                        String valueValue = "";
                        int valueNameIndex = str.indexOf(inputTagValueName);
                        int valueValueIndex = str.indexOf(inputTagValueValue);
                        int valueIndexEnd = str.indexOf(inputTagEnd);
                        // A line is used only when name= comes before " value=", which comes
                        // before the first '>' on the line. Example: for <input type="hidden"
                        // name="a" value="b"> the name slice is "a" and the value slice is "b",
                        // each with the quotes removed. A repeated name keeps the last value.
                        if (valueNameIndex >= 0 && valueValueIndex > valueNameIndex && valueIndexEnd > valueValueIndex) {
                            valueName = str.substring(valueNameIndex + inputTagValueName.length(), valueValueIndex);
                            valueName = valueName.replace(inputTagValueNameClean, "");
                            valueValue = str.substring(valueValueIndex + inputTagValueValue.length(), valueIndexEnd);
                            valueValue = valueValue.replace(inputTagValueValueClean, "");
                            consentFormValues.put(valueName, valueValue);
                        }
                    }
                }
                // Can be empty when no input line qualifies; startConsentFlow handles an empty map
                // the same as null.
                return consentFormValues;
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
     * Method used to fetch the top movers
     */
    private void getTopMovers(MOVER_TYPE arg) {
        // The analytics event is sent on every call, including cache hits and refreshes.
        AnalyticsTracker.sendEventToAnalytics(getActivity(), "ui_event", "button_press", "Top Movers", null);
        //Check our cache for a stored MoverType
        TopMovingStockList storedTopMovingStockList = TopMoversCache.getInstance().getCache(arg);
        if (storedTopMovingStockList != null && storedTopMovingStockList.getTopMovingStockArray() != null
                && storedTopMovingStockList.getTopMovingStockArray().size() > 0) {
            //Top movers are in our local cache, so return them
            onReceiveTopMovers(storedTopMovingStockList);
            return;
        }
        //Default to the United States to ensure always using valid data
        ExchangeConfiguration config = StockTrainerApplication.getConfiguration();
        if (config == null) {
            config = new ExchangeConfigurationFactory().createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }

        // The SDK is used only when the configuration has a country code for it. An exception
        // thrown while making the request falls through to the WebView path below; failures
        // reported later go to resultHandler instead.
        if (!Strings.isNullOrEmpty(config.getCountryCodeForMarketDataSdk())) {
            try {
                //Market Data SDK
                MoverType moverType = MoverType.GAINERS;
                if (arg == MOVER_TYPE.TOP_LOSERS) {
                    moverType = MoverType.LOSERS;
                } else if (arg == MOVER_TYPE.TOP_VOLUME) {
                    moverType = MoverType.ACTIVE;
                }
                // Only losers and volume are mapped. Any other type, TRENDING included, requests
                // GAINERS. The SDK is asked for 50 items. A result for a type no longer chosen is
                // dropped.
                MarketDataSdkProvider.getMarketDataSdk().requestTopMovers(config.getCountryCodeForMarketDataSdk(), moverType, 50, getActivity(), provider -> {
                    // currentMoverType is read when the result arrives, so switching away and back
                    // before then still delivers it.
                    if (arg == currentMoverType) resultHandler.onMoversDataFetched(provider);
                });
                return;
            } catch (Exception e) {
                ALog.e("TopMovers", "Exception when getting top movers from market data SDK - " + e);
            }
        }

        // In this path TRENDING has its own URL suffix, unlike the SDK mapping, and gainers is the
        // default for any other type.
        String topMoversPath = config.getTopMoversV2GainersSuffix();
        if (arg == MOVER_TYPE.TOP_LOSERS) {
            topMoversPath = config.getTopMoversV2LosersSuffix();
        } else if (arg == MOVER_TYPE.TOP_VOLUME) {
            topMoversPath = config.getTopMoversV2MostActiveSuffix();
        } else if (arg == MOVER_TYPE.TRENDING) {
            topMoversPath = config.getTopMoversV2TrendingSuffix();
        }

        final String topMoversBaseUrl = config.getTopMoversV2BaseUrl();
        final String countParameter = "?count=150";

        // The URL is base, then type suffix, then the fixed query asking for 150 items, three
        // times the SDK request size.
        String url = topMoversBaseUrl + topMoversPath + countParameter;
        showProgress(true);

        // Set before loading so that onReceiveTopMovers, reached later from processHTML, caches
        // the parsed list under this type.
        currentMoverType = arg;
        //Setup the WebView to load the top movers page
        resumeWebView();
        topMoversWebView.loadUrl(url);
    }

    /**
     * Method to get the type parameter used when parsing top movers
     */
    private String getTypeString(MOVER_TYPE arg) {
        // Any type not listed, including null, maps to "gainers".
        String searchTerm;
        if (arg == MOVER_TYPE.TOP_LOSERS) {
            searchTerm = "losers";
        } else if (arg == MOVER_TYPE.TOP_VOLUME) {
            searchTerm = "volume";
        } else if (arg == MOVER_TYPE.TRENDING) {
            searchTerm = "trending";
        } else {
            searchTerm = "gainers";
        }
        return searchTerm;
    }

    /**
     * Factory Method for creating a fragment instance
     *
     * @param args Optional arguments for the fragment
     */
    public static TopMoversFragmentV2 newInstance(Bundle args) {
        TopMoversFragmentV2 trendFragment = new TopMoversFragmentV2();
        // With null arguments the fragment gets no arguments bundle.
        if (args != null)
            trendFragment.setArguments(args);
        return trendFragment;
    }

    /**
     * Factory Method for creating a fragment instance without arguments
     */
    public static TopMoversFragmentV2 newInstance() {
        return new TopMoversFragmentV2();
    }

    /**
     * Stops any load, disables JavaScript, pauses the view and swaps in a blank page; called from
     * processHTML once no consent is pending and from onPauseFragment. Exceptions are only
     * printed.
     */
    private void pauseWebView() {
        try {
            topMoversWebView.stopLoading();
            topMoversWebView.getSettings().setJavaScriptEnabled(false);
            topMoversWebView.onPause();
            topMoversWebView.loadUrl("about:blank");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the consent form values and processes the returned HTML
     */
    private void provideConsentUsingPostRequest(Map<String, String> formInputValues) {
        // Every map entry becomes one form-encoded field, and the request runs asynchronously; the
        // callbacks run on an OkHttp background thread, so they report through processHTML, which
        // posts to handler.
        OkHttpClient client = OkHttpFactory.getOkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();

        for (String key : formInputValues.keySet()) {
            String value = formInputValues.get(key);
            builder.add(key, value);
        }

        RequestBody formBody = builder.build();

        Request consentRequest = new Request.Builder()
                .url(provideConsentUrl)
                .post(formBody)
                .build();

        Call call = client.newCall(consentRequest);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ALog.e("TopMovers", "Consent flow onFailure");
                // Clearing needsConsent makes processHTML pause the WebView and hide the wheel
                // before showing the empty message.
                needsConsent = false;
                processHTML("");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ALog.i("TopMovers", "Consent flow onResponse successful");
                    needsConsent = false;
                    // The response body is read once and fed back as page HTML; with
                    // ignoreTopMoversHtml cleared and needsConsent false, it is parsed as movers
                    // data unless it again contains the consent marker text.
                    String htmlString = response.body().string();
                    ignoreTopMoversHtml = false;
                    processHTML(htmlString);
                } else {
                    ALog.e("TopMovers", "Consent flow onResponse failure");
                    // needsConsent was already cleared by processHTML before the flow started, so
                    // the empty string still pauses the WebView and shows the empty message.
                    ignoreTopMoversHtml = false;
                    processHTML("");
                }
            }
        });
    }

    /**
     * Undoes the pause and JavaScript switch-off made by pauseWebView; exceptions are only
     * printed.
     */
    private void resumeWebView() {
        try {
            topMoversWebView.onResume();
            topMoversWebView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgress(boolean isShow) {
        // Exceptions are swallowed, for example a call before onCreateView has set progressWheel.
        try {
            if (isShow) {
                progressWheel.setVisibility(View.VISIBLE);
            } else {
                progressWheel.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Posts the consent form values when any were found; otherwise the empty-result path ends the
     * load.
     */
    private void startConsentFlow(String htmlString) {
        //Extract input name and value pairs from htmlString -- then convert to Map
        Map<String, String> consentFormData = extractConsentFormInputNamesAndValues(htmlString);
        // With no form values nothing is posted, and the empty result is processed instead.
        if (consentFormData != null && consentFormData.size() > 0) {
            //We have data to post, so do that now
            provideConsentUsingPostRequest(consentFormData);
        } else {
            processHTML("");
        }
    }

    @Override
    public void fixMarginForAds() {
        try {
            // Pushes the list clear of the ad by the activity's ad height; exceptions are only
            // printed.
            ViewMarginFixer.updateListViewMargin(topMoversListView, getSTMActivity().getAdHeight());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lifecycle method where the fragment inflates the view for use
     *
     * @param inflater           Inflater used when creating the view
     * @param container          Container the view will be placed
     * @param savedInstanceState The bundle used to save the state of the view
     * @return Return the view for the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.top_movers_list_material_version_two, container, false);

        // Created on the main looper so that posts from the JavaScript bridge thread, OkHttp and
        // the SDK callback update views on the UI thread.
        handler = new Handler(getActivity().getMainLooper());
        //Default to the United States to ensure always using valid data
        ExchangeConfiguration config = StockTrainerApplication.getConfiguration();
        if (config == null) {
            config = new ExchangeConfigurationFactory().createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }

        if (view != null) {
            topMoverTypeSegment = (SegmentedGroup) view.findViewById(R.id.topMoverTypeSegment);
            topGainersButton = (RadioButton) view.findViewById(R.id.topGainersButton);
            topLosersButton = (RadioButton) view.findViewById(R.id.topLosersButton);
            topVolumeButton = (RadioButton) view.findViewById(R.id.topVolumeButton);
            topMoversWebView = (WebView) view.findViewById(R.id.topMoversWebView);
            textNoMovers = (TextView) view.findViewById(R.id.textNoMovers);
            topMoversListView = (ListView) view.findViewById(R.id.topMoversListView);
            progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);

            if (StockTrainerApplication.isNightTheme()) {
                //TextView
                textNoMovers.setTextColor(getResources().getColor(R.color.rhprimary));
            }

            topMoversWebView.getSettings().setJavaScriptEnabled(true);
            // Exposes this fragment to page script as window.HTMLOUT, so injected JavaScript can
            // call processHTML, the method marked @JavascriptInterface.
            topMoversWebView.addJavascriptInterface(TopMoversFragmentV2.this,
                    "HTMLOUT");

            topMoversWebView.setWebViewClient(new WebViewClient() {
                // Runs for each finished load. A consent page URL sets needsConsent and is stored;
                // the script injected afterwards sends the whole html element back to processHTML
                // wrapped in html tags.
                @Override
                public void onPageFinished(WebView view, String url) {

                    //If the page that has loaded is the consent url, we have to handle things carefully
                    if (url.contains("https://consent.yahoo.com/collectConsent?")) {
                        //This means we need consent
                        needsConsent = true;
                        //Store the consent url in a class-level String
                        consentNeededUrl = url;
                    } else {
                        // Any other URL is treated as the movers page, so processHTML can pause
                        // the WebView and parse it.
                        needsConsent = false;
                    }
                    //Call JavaScript to process the html (actual processing gated by needsConsent)
                    topMoversWebView.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                }
            });

            //Setup OnCheckedChangeListener for mover type changes
            topGainersButton.setOnCheckedChangeListener(moverTypeChangeListener);
            // One listener serves all three buttons; a change inside the radio group fires it for
            // the button being checked and for the one being unchecked, and only the checked call
            // updates moverType.
            topLosersButton.setOnCheckedChangeListener(moverTypeChangeListener);
            topVolumeButton.setOnCheckedChangeListener(moverTypeChangeListener);

            if (StockTrainerApplication.theme != null) {
                try {
                    // A missing or invalid theme color is ignored and the default tint stays.
                    topMoverTypeSegment.setTintColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                } catch (Exception e) {

                }
            }

            // The configuration decides which list item layout the adapter inflates.
            if (!config.getUseInternationalLayout()) {
                topMoversAdapter = new TopMoversAdapter(getActivity(),
                        R.layout.top_movers_list_item, getActivity());
            } else {
                topMoversAdapter = new TopMoversAdapter(getActivity(),
                        R.layout.top_movers_list_item_international,
                        getActivity());
            }
            topMoversListView.setAdapter(topMoversAdapter);

            fixMarginForAds();
            setupListItemClickHandler();
            // When the view is recreated while a type is already set, a non-empty cached list for
            // it is shown at once without fetching.
            if (currentMoverType != null) {
                TopMovingStockList storedTopMovingStockList = TopMoversCache.getInstance().getCache(currentMoverType);
                if (storedTopMovingStockList != null && storedTopMovingStockList.getTopMovingStockArray() != null)
                    if (storedTopMovingStockList.getTopMovingStockArray().size() > 0)
                        onReceiveTopMovers(storedTopMovingStockList);
            }
        }

        return view;
    }

    @Override
    public void onPauseFragment() {
        // Stops any page load in progress and pauses the WebView while the fragment is hidden.
        pauseWebView();
    }

    public void onReceiveTopMovers(TopMovingStockList topMovingStockList) {
        // Results arriving after the fragment is detached are dropped, since the code below needs
        // resources and views.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        //Default to the United States to ensure always using valid data
        ExchangeConfiguration config = StockTrainerApplication.getConfiguration();
        if (config == null) {
            config = new ExchangeConfigurationFactory().createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }

        boolean showEmptyMessage = false;

        if (topMovingStockList == null) {
            arrayTopMovers = null;
        } else {
            arrayTopMovers = topMovingStockList.getTopMovingStockArray();
            // Any non-null list is cached under currentMoverType before it is checked, so a list
            // with one item is cached; getTopMovers would serve it from cache, and it would again
            // show the empty message.
            TopMoversCache.getInstance().setCache(topMovingStockList, currentMoverType);
        }

        // At least two items whose tickers are non-empty are needed to show the list; for example
        // a one-item list, or a null second item, shows the empty message.
        if (arrayTopMovers == null || arrayTopMovers.size() < 2) {
            showEmptyMessage = true;

        } else {
            TopMovingStock firstMover = arrayTopMovers.get(0);
            TopMovingStock secondMover = arrayTopMovers.get(1);

            if (firstMover == null || secondMover == null || firstMover.getTicker() == null ||
                    firstMover.getTicker().length() <= 0 || secondMover.getTicker() == null ||
                    secondMover.getTicker().length() <= 0) {
                showEmptyMessage = true;

            } else {

                textNoMovers.setVisibility(View.GONE);
                topMoversListView.setVisibility(View.VISIBLE);
                topMoversAdapter.updateData(arrayTopMovers, currentMoverType);
            }
        }

        if (showEmptyMessage) {
            // The empty message tells a lost connection apart from a result with no movers.
            if (!NetworkUtils.isOnline(getActivity())) {
                textNoMovers.setText(getResources().getString(R.string.noInternetConnection));
            } else {
                textNoMovers.setText(getResources().getString(R.string.stringNoMoversResults));
            }
            textNoMovers.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the list's layout space while the message is shown.
            topMoversListView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRefreshClicked() {
        fixMarginForAds();

        // Dropping the cached entry makes getTopMovers fetch again instead of returning the stored
        // list.
        TopMoversCache cache = TopMoversCache.getInstance();
        if (cache.getCache(currentMoverType) != null) {
            cache.clearCache(currentMoverType);
        }
        // Cleared so the reloaded page is parsed rather than skipped.
        ignoreTopMoversHtml = false;
        getTopMovers(currentMoverType);
    }

    @Override
    public void onResumeFragment() {
        try {
            if (handler == null && getActivity() != null && isAdded()) {
                handler = new Handler(getActivity().getMainLooper());
            }
            if (currentMoverType != null) {
                // Restores the checked button for the current type; if that button was not already
                // checked, this fires moverTypeChangeListener, which then takes the cached branch
                // because moverType matches. TRENDING and null have no button.
                switch (currentMoverType) {
                    case TOP_GAINERS:
                        topGainersButton.setChecked(true);
                        break;
                    case TOP_LOSERS:
                        topLosersButton.setChecked(true);
                        break;
                    case TOP_VOLUME:
                        topVolumeButton.setChecked(true);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void processHTML(final String html) {
        //Post a Runnable to the main thread's Handler to do the processing
        handler.post(new Runnable() {
            @Override
            public void run() {
                // While consent is pending, the WebView keeps loading and the wheel stays visible.
                if (!needsConsent) {
                    //If we don't need consent, dismiss the progress UI
                    pauseWebView();
                    showProgress(false);
                }

                if (html == null || html.isEmpty()) {
                    onReceiveTopMovers(null);
                } else if (needsConsent || html.contains("Yahoo is now part of Oath")) {
                    //If we need consent, update needsConsent to false, and starting the consent flow
                    needsConsent = false;
                    ALog.i("TopMovers", "Starting Consent Flow");
                    startConsentFlow(html);
                } else if (!ignoreTopMoversHtml) {
                    //Here we know we didn't have to do any consent activity -- so the HTML we have should
                    //be the top movers HTML (hopefully!!)
                    ignoreTopMoversHtml = true;
                    TopMovingStockList topMovingStockList = null;
                    try {
                        // The parser gets the type chosen with the buttons, while
                        // onReceiveTopMovers caches the result under currentMoverType.
                        topMovingStockList = new TopMoversHtmlParser(getTypeString(moverType),
                                moverType).parseHtmlUsingJson(html);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onReceiveTopMovers(topMovingStockList);
                }
            }
        });
    }


    public void setupListItemClickHandler() {
        topMoversListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StockQuoteAndNewsRetriever quoteAndNews;

                // The position is checked against the adapter's data, and a stock with no ticker
                // or company name is ignored before quotes and news are requested.
                if (topMoversAdapter != null && topMoversAdapter.getData() != null && position < topMoversAdapter.getData().size()) {
                    TopMovingStock topMovingStock = topMoversAdapter.getData().get(position);

                    if (topMovingStock == null || topMovingStock.getTicker() == null
                            || topMovingStock.getTicker().isEmpty() || topMovingStock.getCompanyName() == null ||
                            topMovingStock.getCompanyName().isEmpty()) {
                        return;
                    }

                    quoteAndNews = new StockQuoteAndNewsRetriever(getActivity());
                    quoteAndNews.retrieveQuotesAndNews(topMovingStock.getTicker(), topMovingStock.getCompanyName());
                }
            }
        });
    }

    /**
     * OnCheckedListener for mover type changes
     */
    public CompoundButton.OnCheckedChangeListener moverTypeChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The selected state follows the checked button, and the ignore flag is cleared so the
            // next page load is parsed.
            if (isChecked) {
                topGainersButton.setSelected(topGainersButton == buttonView);
                topLosersButton.setSelected(topLosersButton == buttonView);
                topVolumeButton.setSelected(topVolumeButton == buttonView);

                ignoreTopMoversHtml = false;
                if (buttonView == topGainersButton) {
                    moverType = MOVER_TYPE.TOP_GAINERS;
                } else if (buttonView == topLosersButton) {
                    moverType = MOVER_TYPE.TOP_LOSERS;
                } else if (buttonView == topVolumeButton) {
                    moverType = MOVER_TYPE.TOP_VOLUME;
                }
            }

            //Fetch the movers when the type changed, otherwise show the cached ones
            if (moverType != currentMoverType) {
                currentMoverType = moverType;
                getTopMovers(moverType);
            } else if (currentMoverType != null) {
                currentMoverType = moverType;
                TopMovingStockList storedTopMovingStockList = TopMoversCache.getInstance().getCache(currentMoverType);
                if (storedTopMovingStockList != null && storedTopMovingStockList.getTopMovingStockArray() != null)
                    if (storedTopMovingStockList.getTopMovingStockArray().size() > 0)
                        onReceiveTopMovers(storedTopMovingStockList);
            }
        }
    };
}
