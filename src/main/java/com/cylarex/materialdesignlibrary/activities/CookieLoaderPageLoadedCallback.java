/*
 * Callback that receives a set of cookie strings together with a URL.
 */
package com.cylarex.materialdesignlibrary.activities;

import java.util.Set;

public interface CookieLoaderPageLoadedCallback {

    void onCookiesReady(Set<String> cookies, String url);
}
