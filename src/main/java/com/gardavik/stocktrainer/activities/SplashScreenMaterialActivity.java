/*
 * Runs the app's start-up chain: it shows the splash screen, checks login, prepares the database
 * and exchange configuration, and shows release notes once per app version. It then makes sure a
 * finance-site session (cookies plus a crumb) exists, launches the main activity and finishes
 * itself. The activity is its own IAuthFlowHandler, so each step calls the next through
 * authHandler in the order onStartAuthentication, onAuthenticationCompleted,
 * onBlacklistCheckCompleted, onAuthFlowFinished. When no valid stored session exists, a hidden
 * WebView loads the finance page, possibly passing a consent page, and an HTTP call fetches the
 * crumb. The static authFlowInProgress flag stops the chain from starting twice at once.
 */
package com.gardavik.stocktrainer.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.alog.ALog;
import com.gardavik.marketdata.MarketDataSdk;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.couchdb.CouchDBDocumentInitializerTask;
import com.gardavik.stocktrainer.couchdb.ICouchDBDocumentInitializedReceiver;
import com.gardavik.stocktrainer.data.StockDataCache;
import com.gardavik.stocktrainer.data.TopMoversCache;
import com.gardavik.stocktrainer.data.WatchListCache;
import com.gardavik.stocktrainer.dbhelper.ApplicationDbHelper;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.interfaces.IAuthFlowHandler;
import com.gardavik.stocktrainer.providers.MarketDataSdkProvider;
import com.gardavik.stocktrainer.utils.ApplicationManager;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.LoginManager;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.SessionUtils;
import com.cylarex.materialdesignlibrary.activities.CookieLoaderPageLoadedCallback;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * The lint suppression covers setJavaScriptEnabled in onCreate, which evaluateJavascript in the
 * crumb and consent helpers depends on.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SplashScreenMaterialActivity extends Activity implements IAuthFlowHandler {

    public static final String TAG = SplashScreenMaterialActivity.class.getSimpleName();
    public TextView tvSplashHeader = null;
    public TextView tvSplashFooter = null;
    public RelativeLayout mainLayout;
    /**
     * Static, so the value would be shared by every instance of this activity.
     */
    public static boolean completed = false;
    /**
     * Always this activity, set in onCreate; every step of the start-up chain is dispatched
     * through it.
     */
    public IAuthFlowHandler authHandler;
    /**
     * The launch intent's whole extras bundle, kept only when it has a pushNotification key, and
     * forwarded to the main activity.
     */
    public Bundle pushNotificationBundle = null;

    /**
     * Static so the guard spans activity instances. onResume sets it with compareAndSet, and
     * onAuthFlowFinished clears it before the session check.
     */
    public static AtomicBoolean authFlowInProgress = new AtomicBoolean(false);

    public static AtomicBoolean getAuthFlowInProgress() { return authFlowInProgress; }

    /**
     * First page loaded when the stored session is invalid; onPageFinished reads its cookies. It
     * is also used as the cookie scope when asyncFetchCrumbFromWebViewAndReturnWithCookies saves
     * cookies.
     */
    public final String cookieLoaderUrl = "https://finance.yahoo.com/";
    /**
     * Loaded after a consent POST that returns no Set-Cookie. Crumb requests for this URL also
     * carry gucsCookie.
     */
    public final String cookieLoaderUrlWithGucCounter = "https://finance.yahoo.com/?guccounter=1";
    /**
     * Loaded when the consent page is detected; once it finishes, its cookies go straight to the
     * crumb request.
     */
    public final String cookieLoaderUrlBypassConsent = "https://fc.yahoo.com/";
    public final String consentHtmlRecognitionToken = "We, Yahoo, are part of the Yahoo family of brand";
    /**
     * Any finished page whose URL contains this prefix is treated as the consent page.
     */
    public final String consentUrlForGdprEurope = "https://consent.yahoo.com/v2/collectConsent?sessionId=";
    public final String consentUrlForPartnerForm = "https://consent.yahoo.com/v2/partners?sessionId=";

    /**
     * URL of the consent page, captured in onPageFinished; used as both target and referer of the
     * consent POST. Empty until a consent page is seen.
     */
    public String provideConsentUrl = "";

    /**
     * Full cookie string the CookieManager returned for the consent page. It is sent as one header
     * on the consent POST and added to the cookie set for crumb requests on the GUC-counter URL.
     */
    public String gucsCookie = "";

    /**
     * Endpoint whose plain response body is taken as the crumb by getCrumbFromTestUrl.
     */
    public String getCrumbUrl = "https://query2.finance.yahoo.com/v1/test/getcrumb";

    public WebView cookieLoaderWebView;

    /**
     * Stored by loadCookieLoaderWebPage and invoked only after
     * asyncFetchCrumbFromWebViewAndReturnWithCookies has parsed a crumb. The WebView client path
     * calls updateCookiesAndCrumb directly instead.
     */
    public CookieLoaderPageLoadedCallback cookieLoaderPageLoadedCallback;


    /**
     * Reads the current page HTML from the WebView, parses a crumb from it off the main thread,
     * saves cookies and crumb through SessionUtils, and hands both to the stored callback. An
     * empty or whitespace-only script result ends the flow silently.
     */
    private void asyncFetchCrumbFromWebViewAndReturnWithCookies(final Set<String> cookies, WebView wv) {
        try {
            // Pass in a script to get back HTML back from Javascript
            String javascriptHTMLCode = "(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();" ;
            // evaluateJavascript delivers its result on the UI thread, so crumb parsing and saving
            // are moved to a new thread below.
            wv.evaluateJavascript(javascriptHTMLCode, html -> {
                if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(html)) {
                    Runnable parseResultRunnable = () -> {
                        String crumb = getCrumb(html);
                        // With no callback stored, nothing is saved and the flow stops here.
                        if (cookieLoaderPageLoadedCallback != null) {
                            ALog.i(TAG, "asyncFetchCrumbFromWebViewAndReturnWithCookies - Save session cookies and crumb");
                            Log.i(TAG, "asyncFetchCrumbFromWebViewAndReturnWithCookies - Save session cookies and crumb");
                            // Cookies are saved under cookieLoaderUrl whatever page the WebView
                            // actually showed.
                            SessionUtils.saveSessionCookies(cookies, cookieLoaderUrl);
                            SessionUtils.saveSessionCrumb(crumb);
                            cookieLoaderPageLoadedCallback.onCookiesReady(cookies, crumb);
                        }
                    };

                    Thread t = new Thread(parseResultRunnable);
                    t.start();
                }
            });
        } catch (Exception ignored) { }
    }


    /**
     * Pulls name and value pairs out of every input tag in the consent HTML. It returns null when
     * no input tag is found or parsing throws, and an empty map when no tag matches the name-value
     * pattern.
     */
    private Map<String, String> extractConsentFormInputNamesAndValues(String html) {
        Map<String, String> map = null;
        try {
            // HTML from evaluateJavascript arrives as a JSON string literal, so newlines appear as
            // a backslash plus n; they are swapped for a marker and split on, giving one tag per
            // line.
            html = html.replace("\\n", "newline_marker");
            final String searchString = "<input type=";
            int idx = html.indexOf(searchString);
            if (idx >= 0) {
                // Parsing starts at the first input tag; text before it is dropped.
                String consentElements = html.substring(idx);
                final String delim = "newline_marker";
                String[] formLines = consentElements.split(delim);
                if (formLines == null || formLines.length == 0) {
                    ALog.e(TAG, "extractConsentFormInputNamesAndValues - No form lines with input fields found");
                    Log.e(TAG, "extractConsentFormInputNamesAndValues - No form lines with input fields found");
                    return null;
                }
                map = new HashMap<>();
                for (int i = 0; i < formLines.length; i ++) {
                    String line = formLines[i];
                    final String inputstr = "<input";
                    if (line.contains(inputstr)) {
                        final String namestr = "name=";
                        final String valstr = " value=";
                        int start, end;

                        start = line.indexOf(namestr);
                        end = line.indexOf(valstr);
                        int last = line.indexOf(">");
                        // A line counts only if name= comes before " value=" and the first > comes
                        // after both. Example: a line holding <input type=\"hidden\"
                        // name=\"token\" value=\"abc\"> gives key token and value abc once
                        // backslashes and quotes are stripped.
                        if (start >= 0 && end > start && last > end) {
                            // The key is everything between name= and " value=". Any attribute
                            // written between them would end up in the key.
                            String key = line.substring(start + namestr.length(), end);
                            String val = line.substring(end + valstr.length(), last);
                            key = key.replace("\\", "").replace("\"", "");
                            val = val.replace("\\", "").replace("\"", "");
                            ALog.i(TAG, "extractConsentFormInputNamesAndValues - Adding Key: " + key);
                            ALog.i(TAG, "extractConsentFormInputNamesAndValues - Adding Value: " + val);
                            Log.i(TAG, "extractConsentFormInputNamesAndValues - Adding Key: " + key);
                            Log.i(TAG, "extractConsentFormInputNamesAndValues - Adding Value: " + val);
                            // A repeated name overwrites the earlier value, so only the last one
                            // is posted.
                            map.put(key, val);
                        }
                    }
                }
            } else {
                ALog.e(TAG, "extractConsentFormInputNamesAndValues - Index of consent form not found");
                Log.e(TAG, "extractConsentFormInputNamesAndValues - Index of consent form not found");
                return null;
            }
        } catch (Exception e) {
            ALog.e(TAG, "extractConsentFormInputNamesAndValues - Exception parsing consent HTML" + e);
            Log.e(TAG, "extractConsentFormInputNamesAndValues - Exception parsing consent HTML" + e);
            return null;
        }
        return map;
    }

    /**
     * Tries the three page-format parsers in turn and returns the first non-empty crumb. The third
     * parser's result is returned even when empty, so the method yields an empty string when none
     * match.
     */
    private String getCrumb(String responseTxt) {
        String crumb = "";
        if (com.google.common.base.Strings.isNullOrEmpty(responseTxt)) {
            ALog.e(TAG, "createCookieJar - getCrumb - responseText is null or empty");
            return "";
        }
        try {
            crumb = getCrumb2022(responseTxt);
            if (com.google.common.base.Strings.isNullOrEmpty(crumb)) {
                crumb = getCrumb2023(responseTxt);
                if (com.google.common.base.Strings.isNullOrEmpty(crumb)) {
                    crumb = getCrumbJuly2023(responseTxt);
                    return crumb;
                }
            }
        } catch(Exception e) {
            ALog.e(TAG, "createCookieJar - getCrumb - Exception: e");
        }
        return crumb;
    }

    /**
     * Finds the crumb after a doubly escaped CrumbStore marker inside a 30-character window.
     * Example: after the marker comes \"AbC\"}; skipping the marker plus one backslash leaves
     * "AbC\"}, the end marker sits at index 4, and substring(1, 4) gives AbC.
     */
    private String getCrumb2022(String responseTxt) {
        String crumb = "";
        ALog.i(TAG, "createCookieJar - Using legacy crumb retriever");
        try {
            String findStr = "CrumbStore\\\":{\\\"crumb\\\":";
            int ln = findStr.length();
            int start = responseTxt.indexOf(findStr);

            if (start >= 0) {
                start += ln + 1;
                int len = 30;
                // If fewer than 30 characters follow the start, substring throws and the catch
                // returns the empty crumb.
                String rawData2 = responseTxt.substring(start, start + len);
                int end = rawData2.indexOf("\\\"}");
                if (end >= 0) {
                    String crumbStr = rawData2.substring(1, end);
                    ALog.i(TAG, "createCookieJar - getCrumb2022 - crumb = " + crumbStr);
                    crumb = crumbStr;
                    if (!com.google.common.base.Strings.isNullOrEmpty(crumb)) {
                        ALog.i(TAG, String.format("createCookieJar - getCrumb2022 - RAW DATA - Crumb: %s", crumb));
                        crumb = StringEscapeUtils.unescapeJava(crumb);
                        crumb = StringEscapeUtils.unescapeJava(crumb);
                        ALog.i(TAG, String.format("createCookieJar - getCrumb2022 - FORMATTED DATA - Crumb: %s", crumb));
                    }
                } else {
                    crumb = "";
                }
            }
        } catch(Exception e) {
            Log.e("createCookieJar",  "createCookieJar- getCrumb2022 - Exception: e");
        }
        return crumb;
    }

    /**
     * Finds the crumb between a doubly escaped RequestPlugin user marker and the following
     * firstName key.
     */
    @SuppressLint("DefaultLocale")
    private String getCrumb2023(String responseText) {
        String crumbStr = "";
        ALog.i(TAG, "createCookieJar - Using alternate crumb retriever");
        try {
            String startStr = "RequestPlugin\\\":{\\\"user\\\":{\\\"crumb\\\":\\\"";
            int start = responseText.indexOf(startStr);

            // A match at index 0 is also rejected, as well as no match.
            if (start <= 0) {
                // Start index invalid
                return "";
            }
            int end = -1;
            start += startStr.length();
            String endStr = "\\\",\\\"firstName\\\":";
            // The end marker is searched from the start of the whole text, not from after the
            // start marker, so it must first occur after the crumb for the substring to succeed.
            end = responseText.indexOf(endStr);

            ALog.i(TAG, String.format("createCookieJar - getCrumb2023 - startPos: %d, endPos: %d", start, end));
            if (end >= 0) {
                String crumb = responseText.substring(start, end);
                ALog.i(TAG, "createCookieJar - getCrumb2023 - crumbStr = " + crumb);
                if (!com.google.common.base.Strings.isNullOrEmpty(crumb)) {
                    Log.i(TAG, String.format("createCookieJar - getCrumb2023 - RAW DATA - Crumb: %s", crumb));
                    crumb = StringEscapeUtils.unescapeJava(crumb);
                    crumb = StringEscapeUtils.unescapeJava(crumb);
                    Log.i(TAG, String.format("createCookieJar - getCrumb2023 - FORMATTED DATA - Crumb: %s", crumb));
                }
                crumbStr = crumb;
            }
        } catch(Exception e) {
            Log.e(TAG, "createCookieJar - getCrumb2023 - Exception: e");
        }
        return crumbStr;
    }

    /**
     * Finds the crumb after the first escaped "crumb" key in the text and ends it at the next
     * escaped quote-comma.
     */
    @SuppressLint("DefaultLocale")
    private String getCrumbJuly2023(String responseText) {
        String crumbStr = "";
        ALog.i(TAG, "createCookieJar - Using getCrumbJuly2023 crumb retriever");
        // Get crumb:
        try {
            // The marker text is "crumb\":\" and is 11 characters long, which is why the crumb is
            // taken from offset 11 below.
            String startStr = "\"crumb\\\":\\\"";
            int start = responseText.indexOf(startStr);

            if (start <= 0) {
                // Start index invalid
                return "";
            }
            ALog.i(TAG, "createCookieJar - getCrumbJuly2023 - Found start position");
            int end = -1;
            // Cutting the text at the marker makes the end search relative to it. Example:
            // "crumb\":\"XyZ\", gives end 14 and substring(11, 14) = XyZ.
            String subString1 = responseText.substring(start);
            start = 0;
            String endStr = "\\\",";
            end = subString1.indexOf(endStr);
            if (end > 0) {
                ALog.i(TAG, "createCookieJar - getCrumbJuly2023 - Found end position");
                // Found start and end
                crumbStr = subString1.substring(start+11, end);
                ALog.i(TAG, "createCookieJar - getCrumbJuly2023 - crumbStr = " + crumbStr);
                if (!com.google.common.base.Strings.isNullOrEmpty(crumbStr)) {
                    Log.i(TAG, String.format("createCookieJar - getCrumbJuly2023 - RAW DATA - Crumb: %s", crumbStr));
                    crumbStr = StringEscapeUtils.unescapeJava(crumbStr);
                    crumbStr = StringEscapeUtils.unescapeJava(crumbStr);
                    Log.i(TAG, String.format("createCookieJar - getCrumbJuly2023 - FORMATTED DATA - Crumb: %s", crumbStr));
                }
            }
        } catch(Exception e) {
            Log.e(TAG, "createCookieJar - getCrumbJuly2023 - Exception: e");
        }
        return crumbStr;
    }

    /**
     * Requests the crumb endpoint with the session cookies and, on any outcome, ends the flow
     * through updateCookiesAndCrumb. The url argument is the page the cookies came from; it only
     * decides which cookies are attached.
     */
    private void getCrumbFromTestUrl(final Set<String> cookies, final String url) {
        ALog.i(TAG, "getCrumbFromTestUrl - URL = " + url);
        Log.i(TAG, "getCrumbFromTestUrl - URL = " + url);
        OkHttpClient httpClient = OkHttpFactory.getOkHttpClient();

        // Create headers
        Headers.Builder headersBuilder = new Headers.Builder();

        // No cookies
        if (cookies.isEmpty()) {
            ALog.e(TAG, "getCrumbFromTestUrl - Cookie set is empty, this should not happen");
            Log.e(TAG, "getCrumbFromTestUrl - Cookie set is empty, this should not happen");
        }

        // Add GUCS cookie
        if (StringUtils.isEmpty(gucsCookie)) {
            ALog.i(TAG, "getCrumbFromTestUrl - GUCS cookie is empty, no need to add it");
            Log.i(TAG, "getCrumbFromTestUrl - GUCS cookie is empty, no need to add it");
        } else {
            // gucsCookie is added to the caller's set only for the GUC-counter URL. Because the
            // same set is saved and passed on below, it becomes part of the stored session.
            if (url.contains(cookieLoaderUrlWithGucCounter)) {
                ALog.i(TAG, "getCrumbFromTestUrl - Add GUCS cookie. Cookie: " + gucsCookie);
                Log.i(TAG, "getCrumbFromTestUrl - Add GUCS cookie. Cookie: " + gucsCookie);
                cookies.add(gucsCookie);
            }
        }



        // Add cookies
        for (String cookieHeaderStr : cookies) {
            if (url.contains(consentUrlForGdprEurope) || url.contains(cookieLoaderUrlWithGucCounter)) {
                if (cookieHeaderStr.contains("A3=d=")) {
                    ALog.i(TAG, "getCrumbFromTestUrl - Adding cookie: " + cookieHeaderStr);
                    Log.i(TAG, "getCrumbFromTestUrl - Adding cookie: " + cookieHeaderStr);
                    headersBuilder.add("cookie", cookieHeaderStr);
                }
            } else if (url.contains(cookieLoaderUrl) || url.contains(cookieLoaderUrlBypassConsent)) {
                if (cookieHeaderStr.contains("A3=d=")) {
                    ALog.i(TAG, "getCrumbFromTestUrl - Adding cookie: " + cookieHeaderStr);
                    Log.i(TAG, "getCrumbFromTestUrl - Adding cookie: " + cookieHeaderStr);
                    headersBuilder.add("cookie", cookieHeaderStr);
                }
            }
        }
        headersBuilder.add("upgrade-insecure-requests", "1");
        headersBuilder.add("user-agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36");
        headersBuilder.add("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.7");
        // The request goes to getCrumbUrl; the url parameter only steers cookie selection above.
        Request  request = new Request.Builder().url(getCrumbUrl).headers(headersBuilder.build()).build();
        Headers reqHeaders = request.headers();
        // Callbacks run on the HTTP client's background threads, not on the UI thread.
        httpClient.newCall(request).enqueue(new Callback() {

            @Override public void onFailure(Request request, IOException e) {
                ALog.e(getTag(), "getCrumbFromTestUrl - Crumb retrieval from test API flow onFailure: " + e);
                Log.e(getTag(), "getCrumbFromTestUrl - Crumb retrieval from test API flow onFailure: " + e);
                // Go on without a crumb; nothing is saved, so the next start loads the session again
                updateCookiesAndCrumb(cookies, "", true);
            }

            @Override public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The whole body is taken as the crumb without trimming or checking it.
                    String crumb = response.body().string();
                    ALog.i(getTag(), "getCrumbFromTestUrl - Successful response - Crumb retrieval from test API flow. Crumb = " + crumb);
                    Log.i(getTag(), "getCrumbFromTestUrl - Successful response - Crumb retrieval from test API flow. Crumb = " + crumb);
                    SessionUtils.saveSessionCrumb(crumb);
                    // Cookies are saved only here, on success, keyed by the page URL they came
                    // from.
                    SessionUtils.saveSessionCookies(cookies, url);
                    // Update the MarketDataSdk cookies and crumb, launch the main activity and finish this one
                    updateCookiesAndCrumb(cookies, crumb, true);
                } else {
                    ALog.e(getTag(), "getCrumbFromTestUrl - Failed response - Crumb retrieval from test API flow");
                    Log.e(getTag(), "getCrumbFromTestUrl - Failed response - Crumb retrieval from test API flow");
                    // A non-2xx response is handled like a network failure: an empty crumb is
                    // passed on and the main activity still starts.
                    updateCookiesAndCrumb(cookies, "", true);
                }
            }
        });
    }

    /**
     * Posts the consent form fields to provideConsentUrl with gucsCookie and the consent URL as
     * referer. It then either reloads the GUC-counter page or fetches the crumb with the new
     * cookies. Both gucsCookie and provideConsentUrl must already have been set by onPageFinished.
     */
    private void provideConsentUsingPostRequest(Map<String, String> formInputKeysAndValues) {
        ALog.i(TAG, "provideConsentUsingPostRequest - start");
        Log.i(TAG, "provideConsentUsingPostRequest - start");
        OkHttpClient httpClient = OkHttpFactory.getOkHttpClient();

        // Create headers
        Headers.Builder headersBuilder = new Headers.Builder();
        // Add required parameters for POST request
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();
        Set<String> keySet = formInputKeysAndValues.keySet();
        for (String key : keySet) {
            // Keys come from the map's own key set, so a null value only appears if the map holds
            // one.
            String val = formInputKeysAndValues.get(key);
            if (val == null) {
                val = "";
            }

            ALog.i(TAG, "provideConsentUsingPostRequest - Adding form input key = " + key);
            ALog.i(TAG, "provideConsentUsingPostRequest - Adding form input value = " + val);
            Log.i(TAG, "provideConsentUsingPostRequest - Adding form input key = " + key);
            Log.i(TAG, "provideConsentUsingPostRequest - Adding form input value = " + val);
            formBuilder.add(key, val);
        }
        formBuilder.add("agree", "agree");
        formBuilder.add("agree", "agree");
        RequestBody requestBody = formBuilder.build();

        // Add GUCS cookie
        ALog.i(TAG, "provideConsentUsingPostRequest - Adding GUCS cookie = " + gucsCookie);
        // Header values are not checked here: if gucsCookie is empty, an empty cookie header is
        // sent.
        ALog.i(TAG, "provideConsentUsingPostRequest - Adding referrer = " + provideConsentUrl);
        Log.i(TAG, "provideConsentUsingPostRequest - Adding GUCS cookie = " + gucsCookie);
        Log.i(TAG, "provideConsentUsingPostRequest - Adding referrer = " + provideConsentUrl);
        headersBuilder.add("cookie", gucsCookie);
        headersBuilder.add("referer", provideConsentUrl);

        // Finalize headers
        Headers headers = headersBuilder.build();

        // Finalize request
        Request  request = new Request.Builder().url(provideConsentUrl).headers(headers).post(requestBody).build();

        httpClient.newCall(request).enqueue(new Callback() {

            @Override public void onFailure(Request request, IOException e) {
                ALog.e(getTag(), "provideConsentUsingPostRequest - Consent flow onFailure: " + e);
                Log.e(getTag(), "provideConsentUsingPostRequest - Consent flow onFailure: " + e);
            }

            @Override public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ALog.i(getTag(), "provideConsentUsingPostRequest - Consent flow onResponse successful");
                    Log.i(getTag(), "provideConsentUsingPostRequest - Consent flow onResponse successful");
                    List<String> cookiesList = response.headers().values("Set-Cookie");
                    if (cookiesList == null || cookiesList.isEmpty()) {
                        ALog.w(getTag(), "provideConsentUsingPostRequest - Set-Cookie is null or empty, load GUC Counter");
                        Log.w(getTag(), "provideConsentUsingPostRequest - Set-Cookie is null or empty, load GUC Counter");
                        // With no new cookies, the WebView loads the GUC-counter page. Its
                        // onPageFinished then reads cookies and requests the crumb. loadUrl has to
                        // run on the UI thread, hence runOnUiThread.
                        runOnUiThread(() -> SplashScreenMaterialActivity.this.getCookieLoaderWebView
                                (SplashScreenMaterialActivity.this).loadUrl(cookieLoaderUrlWithGucCounter));
                    } else {
                        ALog.i(getTag(), "provideConsentUsingPostRequest - Set-Cookie is available, parse and get crumb");
                        Log.i(getTag(), "provideConsentUsingPostRequest - Set-Cookie is available, parse and get crumb");
                        Set<String> cookies = new HashSet<>();
                        for (int x = 0; x < cookiesList.size(); x++ ) {
                            String cookieHeaderString = cookiesList.get(x);
                            ALog.i(getTag(), "provideConsentUsingPostRequest - Set-Cookie string: " + cookieHeaderString);
                            Log.i(getTag(), "provideConsentUsingPostRequest - Set-Cookie string: " + cookieHeaderString);
                            // Only the name=value part before the first semicolon is kept;
                            // attributes such as path or expiry are dropped. Example: a=1; Path=/
                            // becomes a=1.
                            String[] cookieKeyValue = cookieHeaderString.split(";");
                            ALog.i(getTag(), "provideConsentUsingPostRequest - Add cookie to Set: " + cookieKeyValue[0]);
                            Log.i(getTag(), "provideConsentUsingPostRequest - Add cookie to Set: " + cookieKeyValue[0]);
                            cookies.add(cookieKeyValue[0]);
                        }
                        // The GUC-counter URL is passed so that getCrumbFromTestUrl also adds
                        // gucsCookie and applies the A3=d= filter.
                        getCrumbFromTestUrl(cookies, cookieLoaderUrlWithGucCounter);
                    }

                } else {
                    ALog.e(getTag(), "provideConsentUsingPostRequest - Consent flow onResponse failure");
                    Log.e(getTag(), "provideConsentUsingPostRequest - Consent flow onResponse failure");
                }
            }
        });
    }

    /**
     * A consent POST is sent only when at least one form input was parsed.
     */
    private void processConsentFlowUsingPostRequest(String consentPageHTML) {
        Map<String, String> formInputKeysAndValues = extractConsentFormInputNamesAndValues(consentPageHTML);
        if (formInputKeysAndValues != null && formInputKeysAndValues.size() > 0) {
            provideConsentUsingPostRequest(formInputKeysAndValues);
        }
    }

    private String removeUTFCharacters(String data) {
        try {
            Pattern p = Pattern.compile("\\\\u(\\p{XDigit}{4})");
            Matcher m = p.matcher(data);
            StringBuffer buf = new StringBuffer(data.length());
            while (m.find()) {
                String ch = String.valueOf((char) Integer.parseInt(m.group(1), 16));
                // quoteReplacement keeps a decoded $ or backslash from being read as a group
                // reference by appendReplacement.
                m.appendReplacement(buf, Matcher.quoteReplacement(ch));
            }
            m.appendTail(buf);
            ALog.i(TAG, "removeUTFCharacters - Returning successfully");
            Log.i(TAG, "removeUTFCharacters - Returning successfully");
            return buf.toString();
        } catch(Exception e) {
            ALog.e(TAG, "removeUTFCharacters - Exception: " + e);
            Log.e(TAG, "removeUTFCharacters - Exception: " + e);
        }
        return data;
    }

    /**
     * Reads the current page HTML and runs it through escape decoding and the consent POST.
     * Parsing and posting happen in the evaluateJavascript callback, not before this method
     * returns.
     */
    private void startContentFlowUsingPostRequest(WebView wv) {
        ALog.i(TAG, "startContentFlowUsingPostRequest - Start");
        Log.i(TAG, "startContentFlowUsingPostRequest - Start");
        try {
            // Pass in a script to get back HTML back from Javascript
            String javascriptHTMLCode = "(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();" ;
            wv.evaluateJavascript(javascriptHTMLCode, html -> processConsentFlowUsingPostRequest(removeUTFCharacters(html)));
        } catch (Exception e) {
            ALog.e(TAG, "startContentFlowUsingPostRequest - Exception in consent flow: " + e);
            Log.e(TAG, "startContentFlowUsingPostRequest - Exception in consent flow: " + e);
        }
    }

    /**
     * Installs the page-finished handler that drives the cookie and crumb flow. With no WebView
     * found in the layout, nothing is installed and later loads get no handler.
     */
    private void setupCookieLoaderWebViewClient() {
        if (cookieLoaderWebView == null) {
            return;
        }
        cookieLoaderWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                ALog.i(getTag(), "onPageFinished - Cookie loader WebView loaded page" + url);
                Log.i(getTag(), "onPageFinished - Cookie loader WebView loaded page" + url);
                // The consent page itself is not parsed here. Its cookies and URL are kept for a
                // later POST, and the bypass page is loaded instead.
                if (url.contains(consentUrlForGdprEurope)) {
                    ALog.i(getTag(), "onPageFinished - Consent is required to proceed");
                    Log.i(getTag(), "onPageFinished - Consent is required to proceed");
                    // Save GUCS cookie for further use
                    gucsCookie = CookieManager.getInstance().getCookie(url);
                    ALog.i(getTag(), "onPageFinished - Consent required GUCS cookie is: " + gucsCookie);
                    Log.i(getTag(), "onPageFinished - Consent required GUCS cookie is: " + gucsCookie);
                    provideConsentUrl = url;
                    ALog.i(getTag(), "onPageFinished - Consent required URL is: " + provideConsentUrl);
                    Log.i(getTag(), "onPageFinished - Consent required URL is: " + provideConsentUrl);
                    ALog.i(getTag(), "onPageFinished - Load consent bypass URL in WebView");
                    Log.i(getTag(), "onPageFinished - Load consent bypass URL in WebView");
                    runOnUiThread(() -> SplashScreenMaterialActivity.this.getCookieLoaderWebView
                            (SplashScreenMaterialActivity.this).loadUrl(cookieLoaderUrlBypassConsent));
                } else {
                    String cookiesString = "";
                    final Set <String> cookies = new HashSet<>();
                    try {
                        // A page reported finished before progress reaches 100 is ignored, so
                        // cookies are read only from a fully loaded page.
                        if (getCookieLoaderWebView(SplashScreenMaterialActivity.this).getProgress() == 100) {
                            cookiesString = CookieManager.getInstance().getCookie(url);
                            ALog.i(getTag(), "onPageFinished - cookiesString: " + cookiesString);
                            Log.i(getTag(), "onPageFinished - cookiesString: " + cookiesString);
                            Log.i("createCookieJar", "createCookieJar - All the cookies in a string:" + cookiesString);

                            // CookieManager returns all cookies as one string joined by semicolon
                            // and space. Splitting gives name=value entries, the form the A3=d=
                            // filter in getCrumbFromTestUrl checks.
                            Collections.addAll(cookies, cookiesString.split("; "));

                            if (url.contains(cookieLoaderUrlBypassConsent)) {
                                ALog.i(getTag(), "onPageFinished - This is consent bypass URL, call get the crumb from API");
                                Log.i(getTag(), "onPageFinished - This is consent bypass URL, call get the crumb from API");
                                getCrumbFromTestUrl(cookies, url);
                            } else {
                                ALog.i(getTag(), "onPageFinished - This is normal Finance URL, retrieve crumb from Crumb API");
                                Log.i(getTag(), "onPageFinished - This is normal Finance URL, retrieve crumb from Crumb API");
                                getCrumbFromTestUrl(cookies, url);
                            }
                        }
                    } catch(Exception e) {
                        ALog.e(getTag(), "onPageFinished - Exception in flow when getting cookies and crumb: " + e);
                        Log.e(getTag(), "onPageFinished - Exception in flow when getting cookies and crumb: " + e);
                        Log.e("createCookieJar", "Exception when getting cookies: " + e);
                    }
                }
            }
        });
    }

    /**
     * The client is installed before loading so the first onPageFinished is handled. The callback
     * is stored for the asynchronous crumb path, and load errors are swallowed.
     */
    private void loadCookieLoaderWebPage(@NonNull String url, @NonNull CookieLoaderPageLoadedCallback cookieLoaderPageLoadedCallback) {
        setupCookieLoaderWebViewClient();
        this.cookieLoaderPageLoadedCallback = cookieLoaderPageLoadedCallback;
        try {
            cookieLoaderWebView.loadUrl(url);
        } catch (Exception ignored) { }
    }

    private void resetDB() {
        ApplicationDbHelper.resetDbImplementationObjects();
    }
    /**
     * Rebuilds per-user state from preferences: DB prefix, DB objects, empty caches and a zero
     * portfolio. It then installs the exchange configuration for the stored country, and gives the
     * default user the configured initial balance if it has no row yet.
     */
    private void setupDB() {
        StockTrainerApplication application = ((StockTrainerApplication)getApplication());
        PreferenceStore preferenceStore = new PreferenceStore(this);
        application.setDbPrefix(preferenceStore.getDbPrefix());
        String exchangeCountry = preferenceStore.getStockExchangeCountry();

        //Reset db application objects
        resetDB();

        StockDataCache.getCache().clearCache();
        StockDataCache.getCache().setPortfolioValue("0.00");

        WatchListCache.getCache().clearCache();
        TopMoversCache.getInstance().clearCache();

        // A country not in the supported list falls back to index 0. Example: a stored value of
        // "us" matches an entry "US" because the comparison ignores case.
        int index = 0;
        for (int i=0; i<ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST.length; i++) {
            if (ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[i].equalsIgnoreCase(exchangeCountry)) {
                index = i;
                break;
            }
        }
        ExchangeConfigurationFactory exchangeConfigurationFactory = new ExchangeConfigurationFactory();
        ExchangeConfiguration exchangeConfiguration = exchangeConfigurationFactory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.values()[index]);
        // The configuration has to be set before the balance object is created, because the
        // initial balance is read from it.
        StockTrainerApplication.setConfiguration(exchangeConfiguration);
        //Add user data for the new database
        BalanceDbImplementation balanceDbImplementation = BalanceDbImplementation.getDbImplementationObject(application);
        if (!balanceDbImplementation.userExistsInDb("default")) {
            balanceDbImplementation.addInitialBalance(exchangeConfiguration.getInitialBalance());
        }
    }

    /**
     * setupDB already installs a configuration, so the fallback below runs only if that left it
     * null. It repeats the same country lookup.
     */
    private void setupApplication() {
        setupDB();
        PreferenceStore preferenceStore = new PreferenceStore(this);
        String exchangeCountry = preferenceStore.getStockExchangeCountry();
        ExchangeConfiguration exchangeConfiguration = StockTrainerApplication.getConfiguration();
        if (exchangeConfiguration == null) {
            int index = 0;
            for (int i=0; i<ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST.length; i++) {
                if (ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[i].equalsIgnoreCase(exchangeCountry)) {
                    index = i;
                    break;
                }
            }
            ExchangeConfigurationFactory exchangeConfigurationFactory = new ExchangeConfigurationFactory();
            exchangeConfiguration = exchangeConfigurationFactory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.values()[index]);
            StockTrainerApplication.setConfiguration(exchangeConfiguration);
        }
    }

    /**
     * Shows the release notes once per versionCode, keyed whats_new plus the code. Every branch
     * except an exception ends in onAuthFlowFinished; with the dialog, that happens only when it
     * is dismissed.
     */
    private void showWhatsNew() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int version = pInfo.versionCode;
            String whatsNewKey = "whats_new" + version ;
            final PreferenceStore preferenceStore = new PreferenceStore(this);
            // The key is false until this version's notes were shown or skipped, so the dialog
            // appears at most once per version.
            if (!preferenceStore.getBooleanKey(whatsNewKey)) {
                String whatsNew = getResources().getString(R.string.whatsnew);
                if (whatsNew != null && whatsNew.length() > 0) {
                    new MaterialDialog.Builder(this)
                            .title(getResources().getString(R.string.whatsnewTitle))
                            .content(whatsNew)
                            .positiveText(getResources().getString(R.string.ok_button))
                            .dismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    preferenceStore.setBooleanKey(whatsNewKey, true);
                                    authHandler.onAuthFlowFinished();
                                }
                            }).show();
                } else {
                    preferenceStore.setBooleanKey(whatsNewKey, true);
                    // Older whats_new keys are cleared only in this branch, where the release
                    // notes text is empty.
                    preferenceStore.clearPreviousWhatsNewKeys(whatsNewKey);
                    authHandler.onAuthFlowFinished();
                }
            } else {
                preferenceStore.setBooleanKey(whatsNewKey, true);
                authHandler.onAuthFlowFinished();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A logged-out user is sent to the login screen, and the flow continues from its result. A
     * logged-in user goes straight on to onAuthenticationCompleted.
     */
    private void startAuthentication() {
        LoginManager.LoginType loginType = LoginManager.getInstance().isLoggedIn(this);
        // Request code AUTHENTICATION_REQUEST_CODE is handled in onActivityResult, which carries the flow on after login.
        if (loginType == LoginManager.LoginType.NOT_LOGGEDIN) {
            Intent loginIntent = new Intent(this,
                    LoginRegistrationActivity.class);
            startActivityForResult(loginIntent, Constants.AUTHENTICATION_REQUEST_CODE);
        }
        // Stays empty when logged out or for any other login type, so the Snackbar below is shown
        // with no text.
        String bannerMessage = "";
        if (loginType == LoginManager.LoginType.FACEBOOK) {
            bannerMessage = getResources().getString(R.string.facebook_logged_in);
        } else if (loginType == LoginManager.LoginType.STOCKTRAINER) {
            bannerMessage = getResources().getString(R.string.stocktrainer_logged_in);
        } else if (loginType == LoginManager.LoginType.GOOGLE) {
            bannerMessage = getResources().getString(R.string.googleplus_logged_in);
        }
        View parentLayout = findViewById(android.R.id.content);
        if (parentLayout != null) {
            Snackbar snackbar = Snackbar.make(parentLayout, bannerMessage, Snackbar.LENGTH_SHORT)
                    .setAction(R.string.cool, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
            snackbar.show();
        }
        if (loginType != LoginManager.LoginType.NOT_LOGGEDIN) {
            authHandler.onAuthenticationCompleted(true);
        }
    }

    /**
     * Always reports not blacklisted, so the chain always goes on to showWhatsNew.
     */
    private void startBlackListCheck() {
        authHandler.onBlacklistCheckCompleted(false);
    }

    private void launchStockTrainerMaterialActivity() {
        Intent stIntent = new Intent(this, StockTrainerMaterialActivity.class);
        // The extras are forwarded only when the push key is present; otherwise the main activity
        // starts with no extras.
        if (pushNotificationBundle != null && pushNotificationBundle.containsKey("pushNotification"))
            stIntent.putExtras(pushNotificationBundle);
        startActivity(stIntent);
    }

    /**
     * Passes the crumb and then each cookie to the shared MarketDataSdk, starts the main activity
     * and, if asked, finishes this one. An empty crumb or cookie set is passed through as is.
     */
    private void updateCookiesAndCrumb(Set<String> cookies, String crumb, boolean finishActivity) {
        MarketDataSdk marketDataSdk = MarketDataSdkProvider.getMarketDataSdk();
        // Update crumb
        marketDataSdk.updateCrumb(crumb);
        for (String cookieStr : cookies) {
            // Update cookies
            marketDataSdk.updateCookies(cookieStr);
        }
        // Launch main activity
        launchStockTrainerMaterialActivity();
        // Finish this activity
        if (finishActivity) {
            finish();
        }
    }

    /**
     * No security-question screen is started from here; the flow moves straight on to
     * onAuthFlowFinished.
     */
    private void startSecurityQuestionFlow() {
        authHandler.onAuthFlowFinished();
    }

    //Receive for Login Screen result and initiate Blacklist check
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Constants.AUTHENTICATION_REQUEST_CODE:
                // Any result other than RESULT_OK, including a cancelled login, makes
                // onAuthenticationCompleted finish this activity.
                if (resultCode == Activity.RESULT_OK)
                    authHandler.onAuthenticationCompleted(true);
                else {
                    //No Authentication, close app
                    authHandler.onAuthenticationCompleted(false);
                }
                break;

            case Constants.UPDATE_SECURITY_QUESTIONS_REQUEST_CODE:
                // Result code UPDATE_SECURITY_QUESTIONS_RESPONSE_CODE_SUCCESS marks that security questions exist; any other result clears
                // the flag.
                if (resultCode == Constants.UPDATE_SECURITY_QUESTIONS_RESPONSE_CODE_SUCCESS) {
                    new PreferenceStore(this).setSecurityQuestionsExist(true);
                } else {
                    new PreferenceStore(this).setSecurityQuestionsExist(false);
                }
                // The flow goes on whichever result the security question screen returned.
                authHandler.onAuthFlowFinished();
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Applies the app theme before super.onCreate and window setup before setContentView, since
     * both must precede creating the content view. It then styles the splash texts and enables
     * JavaScript in the hidden WebView.
     */
    @Override
    public void onCreate (Bundle savedInstanceState) {
        //Set the theme
        if (StockTrainerApplication.theme != null)
            setTheme(StockTrainerApplication.theme.style);
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getExtras()!= null) {
            Bundle extras = getIntent().getExtras();
            Set<String> keys = extras.keySet();
            if(keys != null && keys.size() > 0) {
                // All extras are kept, not only the push key, once any key matches
                // pushNotification ignoring case.
                for (String key : keys) {
                    Log.d("AppFlavorSelector", "Key Received: " + key);
                    if (key.equalsIgnoreCase("pushNotification")) {
                        pushNotificationBundle = extras;
                    }
                }
            }
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.splash_screen_material_activity);
        mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        // Without a theme, the layout keeps the background from its XML.
        if (StockTrainerApplication.theme != null) {
            if (StockTrainerApplication.isNightTheme()) {
                mainLayout.setBackgroundColor(getResources().getColor(R.color.rhlistitem_background));
            } else {
                mainLayout.setBackgroundColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
            }
        }
        authHandler = this;
        tvSplashHeader = (TextView) findViewById(R.id.tvSplashMaterialHeader);
        tvSplashFooter = (TextView) findViewById(R.id.tvSplashMaterialFooter);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/splashscreen.ttf");
        tvSplashHeader.setTypeface(tf);
        tvSplashHeader.setTextSize(Constants.SPLASH_SCREEN_HEADER_FONT_SIZE);
        tvSplashHeader.setTextColor(getResources().getColor(R.color.SplashScreenLogoColorMaterial));
        tvSplashHeader.setSingleLine(true);
        tvSplashHeader.setEnabled(false);
        tvSplashHeader.setText(getResources().getString(R.string.splash_screen_logo_header));
        tvSplashFooter.setTypeface(tf);
        tvSplashFooter.setTextSize(Constants.SPLASH_SCREEN_FOOTER_FONT_SIZE);
        tvSplashFooter.setTextColor(getResources().getColor(R.color.SplashScreenLogoColorRetro));
        tvSplashFooter.setSingleLine(true);
        tvSplashFooter.setEnabled(false);
        tvSplashFooter.setText(getResources().getString(R.string.splash_screen_logo_footer));
        // The WebView comes from the splash layout; the cookie flow depends on this lookup
        // succeeding.
        cookieLoaderWebView = (WebView)findViewById(R.id.cookieLoaderWebView);
        cookieLoaderWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // compareAndSet lets only the first resume start the chain. Later resumes, such as
        // returning from the login screen, do not restart it while the flag is set.
        if  (authFlowInProgress.compareAndSet(false, true))
            authHandler.onStartAuthentication();
    }

    @Override
    public void onStartAuthentication() {
        startAuthentication();
    }

    @Override
    public void onAuthenticationCompleted(boolean isAuthorized) {
        if (isAuthorized) {
            // Setup runs only for an authorized user; a refused login finishes this activity
            // without launching the main one.
            setupApplication();
            startBlackListCheck();
        } else {
            finish();
        }
    }

    @Override
    public void onBlacklistCheckCompleted(boolean isBlacklisted) {
        if (!isBlacklisted)
            showWhatsNew();
        else {
            // A blacklisted device shuts the app down instead of showing the release notes.
            ApplicationManager.shutdownApp(this);
            //Close the app as the device is blacklisted
        }
    }

    @Override
    public void onAuthFlowFinished() {
        // Both branches check the same session and finish this activity after launching the
        // main one.
        if (Constants.ENABLE_CLOUD_DATA_SYNC && NetworkUtils.isOnline(this)) {
            new CouchDBDocumentInitializerTask(getApplicationContext(), this, new ICouchDBDocumentInitializedReceiver() {
                @Override
                public void onDocumentsInitialized(boolean success) {
                    // Clearing the flag here lets a later onResume start the chain again, even
                    // while the WebView session load below is still running.
                    getAuthFlowInProgress().set(false);
                    // Get current session cookies and crumb
                    Set<String> cookies = SessionUtils.getSessionCookies();
                    String crumb = SessionUtils.getSessionCrumb();
                    boolean sessionExpired = SessionUtils.sessionCookiesExpired();
                    // Check if session is valid
                    if (cookies.isEmpty() || StringUtils.isEmpty(crumb) || sessionExpired) {
                        // Session is not valid, reload to get new session cookies and crumb
                        ALog.w(getTag(), "onAuthFlowFinished - Session is invalid, reload");
                        Log.w(getTag(), "onAuthFlowFinished - Session is invalid, reload");
                        // Loads the finance page. The WebView client then fetches the cookies and
                        // crumb, and getCrumbFromTestUrl calls updateCookiesAndCrumb itself, with
                        // an empty crumb when the request fails.
                        loadCookieLoaderWebPage(cookieLoaderUrl, (cookiesInput, crumbInput) ->
                                updateCookiesAndCrumb(cookiesInput, crumbInput, true));
                        return;
                    }
                    // Session is valid, proceed
                    ALog.i(getTag(), "onAuthFlowFinished - Session is valid, do not reload");
                    Log.i(getTag(), "onAuthFlowFinished - Session is valid, do not reload");
                    updateCookiesAndCrumb(cookies, crumb, true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Same session check as the sync branch above, run at once when cloud sync is off or
            // the device is offline.
            getAuthFlowInProgress().set(false);
            // Get current session cookies and crumb
            Set<String> cookies = SessionUtils.getSessionCookies();
            String crumb = SessionUtils.getSessionCrumb();
            boolean sessionExpired = SessionUtils.sessionCookiesExpired();
            // Check if session is valid
            if (cookies.isEmpty() || StringUtils.isEmpty(crumb) || sessionExpired) {
                // Session is not valid, reload to get new session cookies and crumb
                ALog.w(TAG, "onAuthFlowFinished - Session is invalid, reload");
                Log.w(TAG, "onAuthFlowFinished - Session is invalid, reload");
                loadCookieLoaderWebPage(cookieLoaderUrl, (cookiesInput, crumbInput) ->
                        updateCookiesAndCrumb(cookiesInput, crumbInput, true));
            } else {
                // Session is valid, proceed
                ALog.i(TAG, "onAuthFlowFinished - Session is valid, do not reload");
                Log.i(TAG, "onAuthFlowFinished - Session is valid, do not reload");
                updateCookiesAndCrumb(cookies, crumb, true);
            }
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * The invoke, get and set helpers below expose private members to code that holds an instance.
     */
    public static void invokeGetCrumbFromTestUrl(SplashScreenMaterialActivity splashScreenMaterialActivityBasic, Set<String> cookies, String url) {
        splashScreenMaterialActivityBasic.getCrumbFromTestUrl(cookies, url);
    }

    public static WebView getCookieLoaderWebView(SplashScreenMaterialActivity splashScreenMaterialActivityBasic) {
        return splashScreenMaterialActivityBasic.cookieLoaderWebView;
    }

    /**
     * Returns the value it stored, for use in chained expressions.
     */
    public static String setProvideConsentUrl(SplashScreenMaterialActivity splashScreenMaterialActivityBasic, String provideConsentUrl) {
        splashScreenMaterialActivityBasic.provideConsentUrl = provideConsentUrl;
        return provideConsentUrl;
    }

    public static String getProvideConsentUrl(SplashScreenMaterialActivity splashScreenMaterialActivityBasic) {
        return splashScreenMaterialActivityBasic.provideConsentUrl;
    }

    /**
     * Replaces the cookie that getCrumbFromTestUrl and the consent POST send; returns the value it
     * stored.
     */
    public static String setGucsCookie(SplashScreenMaterialActivity splashScreenMaterialActivityBasic, String cookie) {
        splashScreenMaterialActivityBasic.gucsCookie = cookie;
        return cookie;
    }

    public static String getGucsCookie(SplashScreenMaterialActivity splashScreenMaterialActivityBasic) {
        return splashScreenMaterialActivityBasic.gucsCookie;
    }

    /**
     * Same effect as updateCookiesAndCrumb, including starting the main activity and optionally
     * finishing.
     */
    public static void invokeUpdateCookiesAndCrumb(SplashScreenMaterialActivity splashScreenMaterialActivityBasic, Set<String> cookies, String crumb, boolean finishActivity) {
        splashScreenMaterialActivityBasic.updateCookiesAndCrumb(cookies, crumb, finishActivity);
    }


    /**
     * Stores the callback and loads the page exactly as loadCookieLoaderWebPage does.
     */
    public static void invokeLoadCookieLoaderWebPage(SplashScreenMaterialActivity splashScreenMaterialActivityBasic, String url, CookieLoaderPageLoadedCallback  cookieLoaderPageLoadedCallback) {
        splashScreenMaterialActivityBasic.loadCookieLoaderWebPage(url, cookieLoaderPageLoadedCallback);
    }

    /**
     * Triggers onAuthFlowFinished, as startSecurityQuestionFlow does.
     */
    public static void invokeStartSecurityQuestionFlow(SplashScreenMaterialActivity splashScreenMaterialActivityBasic) {
        splashScreenMaterialActivityBasic.startSecurityQuestionFlow();
    }

}
