package com.gardavik.stocktrainer.login;

import android.webkit.WebView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host part of a WebView page load that Robolectric's WebView leaves out: once the start has
 * loaded a page for a WebView ({@link AppStart#loadPage}), the WebView reports its progress as
 * complete (100), as a device's does after loading.
 */
@Implements(WebView.class)
public class LoadedWebViewShadow extends ShadowWebView {

    private static final Set<WebView> LOADED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    static void loaded(WebView webView) {
        LOADED.add(webView);
    }

    @RealObject
    private WebView real;

    @Implementation
    protected int getProgress() {
        return LOADED.contains(real) ? 100 : 0;
    }
}
