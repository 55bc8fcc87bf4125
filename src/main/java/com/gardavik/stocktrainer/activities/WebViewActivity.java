package com.gardavik.stocktrainer.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardavik.stocktrainer.surveys.PrecisionSampleSurvey;

/**
 * Full-screen WebView for the survey registration page. The page address is built by
 * PrecisionSampleSurvey from the stored survey id, and links followed on the page stay in this
 * WebView.
 */
public class WebViewActivity extends Activity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        webView.loadUrl(PrecisionSampleSurvey.getUrlToLoad(this));
    }
}
