/*
 * Base for background HTTP GET tasks. doInBackground fetches url with an OkHttp client, optionally
 * with headers, and hands a non-empty body to the subclass's processNetworkResponse to build a
 * List. onPostExecute then routes the outcome to OnAsyncResult: null means a load failure, an
 * empty list means no data, and anything else is a success.
 */
package com.gardavik.stocktrainer.tasks;

import android.os.AsyncTask;

import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.List;

abstract public class BaseAsyncTask extends AsyncTask<Void,Void,List> {

    public interface OnAsyncResult {
        public void onAsyncResultSucceeded(List list);
        public void onAsyncResultFailure(String message);
    }

    public OnAsyncResult onResultListener;
    public String url;
    /**
     * Optional; when set before execute() it becomes the request's header set.
     */
    public Headers headers;

    public BaseAsyncTask(OnAsyncResult onResultListener, String url) {
        this.onResultListener = onResultListener;
        this.url = url;
    }

    @Override
    public List doInBackground(Void... params) {

        String data = null;

        // Uses the shared client from OkHttpFactory when there is one, otherwise a default client.
        OkHttpClient client = OkHttpFactory.getOkHttpClient();
        if ( client == null ) {
            client = new OkHttpClient();
        }

        try {

            Request request = null;

            if ( headers != null  ) {

                request = new Request.Builder()
                        .url(this.url)
                        .headers(headers)
                        .build();
            }
            else {

                request = new Request.Builder()
                            .url(this.url)
                            .build();
            }

            Response response = client.newCall(request).execute();

            // An HTTP error status gives null, which onPostExecute reports as a load failure.
            if ( response != null && !response.isSuccessful() ) {
                return null;
            }

            if ( response != null && response.body() != null ){

                data = response.body().string();

                if ( data != null && !data.isEmpty() ) {
                    return processNetworkResponse (data);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on the background thread; returning null or an empty list selects the failure callback.
     */
    abstract public List processNetworkResponse(String data);

    @Override
    public void onPostExecute(List list) {
        super.onPostExecute(list);

        if ( list == null  ){
            onResultListener.onAsyncResultFailure("Fail to load the data");
        } else if ( list.size() == 0 ) {
            onResultListener.onAsyncResultFailure("No data found");
        }
        else {
            onResultListener.onAsyncResultSucceeded(list);
        }
    }
}
