/*
 * Posts the device's Firebase token, with the user's email and country, to the server on a worker
 * thread. It passes a true or false outcome to an optional IFirebaseTokenSaveResponse and shows no
 * UI. Success needs a successful HTTP status and a body reading 200.
 */
package com.gardavik.stocktrainer.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.gardavik.stocktrainer.interfaces.IFirebaseTokenSaveResponse;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

public class SaveFirebaseTokenTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Set once by the constructor and sent as the token form field, alongside email and country.
     */
    public String firebaseToken = "";
    public String userEmail = "";
    public IFirebaseTokenSaveResponse receiver = null;
    public String country = "";

    public SaveFirebaseTokenTask(String firebaseToken, String email, String country,
                                 IFirebaseTokenSaveResponse receiver) {
        this.firebaseToken = firebaseToken;
        this.userEmail = email;
        this.country = country;
        this.receiver = receiver;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        // Falls back to a fresh default client when the shared factory returns none.
        OkHttpClient ok = OkHttpFactory.getOkHttpClient();
        if (ok == null) {
            ok = new OkHttpClient();
        }
        try {
            //URI: Constants.FIREBASE_SAVE_TOKEN_URL

            RequestBody requestBody = new FormEncodingBuilder()
                    .add("email", userEmail)
                    .add("country", country)
                    .add("token", firebaseToken)
                    .build();

            Request request = new Request.Builder()
                    .url(Constants.FIREBASE_SAVE_TOKEN_URL)
                    .post(requestBody)
                    .build();

            Call call = ok.newCall(request);
            Response response = call.execute();

            String result = "";
            // Success needs both a successful status and a body equal to "200", ignoring case. An
            // empty body, any other text or a non-success status returns FALSE, and a null
            // response skips both branches and reaches the final FALSE.
            if(response == null || response.isSuccessful()){
                if (response != null && response.body() != null) {
                    result = response.body().string();
                    if(result == null || result.isEmpty()) {
                        return Boolean.FALSE;
                    } else {
                        if (result.equalsIgnoreCase("200")) {
                            return Boolean.TRUE;
                        } else {
                            return Boolean.FALSE;
                        }
                    }
                }
            }
            else {
                Log.e(SaveFirebaseTokenTask.class.getSimpleName(), "Error getting response from server");
                return Boolean.FALSE;
            }
        } catch (Exception e) {
            // A network or request-building error is printed and also ends in FALSE.
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // The receiver is optional; with none the outcome is dropped.
        if (receiver != null) {
            receiver.onTokenSaved(result);
        }
    }
}
