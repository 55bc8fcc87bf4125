/*
 * Lazily creates one OkHttpClient, shared through a static field, with 45-second connect, read and
 * write timeouts.
 */
package com.gardavik.stocktrainer.utils;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class OkHttpFactory {

    public static OkHttpClient httpClient = null;

    /**
     * Each construction replaces the shared client; getOkHttpClient constructs only while the
     * field is null.
     */
    public OkHttpFactory() {
        httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(45, TimeUnit.SECONDS);
        httpClient.setReadTimeout(45, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(45, TimeUnit.SECONDS);
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (httpClient == null)
            new OkHttpFactory();

        return(httpClient);
    }
}
