/*
 * Logs a user in through a social network by posting an email and a type as a form to the social
 * login endpoint. It parses the JSON reply with LoginResponseParser and reports a status, message,
 * code and country to the receiver. The constructor chooses the progress dialog by application
 * flavor whenever a context is given; there is no silent mode. onPreExecute shows the dialog and
 * doInBackground runs the request on a worker thread. onPostExecute or onCancelled then dismisses
 * the dialog and calls onLoginResult exactly once.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.data.LoginRegistrationResponse;
import com.gardavik.stocktrainer.interfaces.ILoginResultReceiver;
import com.gardavik.stocktrainer.parser.LoginResponseParser;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

public class SocialNetworkUserLoginTask extends AsyncTask<String, Void, LoginRegistrationResponse> {

    public Context context;
    public ILoginResultReceiver receiver;
    public Dialog progress = null;

    public SocialNetworkUserLoginTask(Context context, ILoginResultReceiver receiver)
    {
        this.context = context;
        this.receiver = receiver;
        // With a null context no dialog is built, and the later show and dismiss steps are skipped
        // by the same null test.
        if(null != this.context) {
            PreferenceStore store = new PreferenceStore(this.context);
            if(store.getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO) {
                final ProgressDialog progressBar = new StockTrainerProgressBar(context);
                progressBar.setIndeterminate(true);
                progressBar.setTitle(context.getString(R.string.please_wait));
                progressBar.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_launcher_retro));
                progressBar.setMessage(context.getString(R.string.processing_login));
                progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.progress = progressBar;
            } else {
                this.progress = MaterialDialogUtils.showProgress(context, true, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.processing_login), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SocialNetworkUserLoginTask.this.dismissProgress();
                    }
                });
            }
        }
    }

    /**
     * Synchronized dismissal used by the Material dialog's dismiss listener; dismiss errors are
     * printed and ignored.
     */
    private synchronized void dismissProgress()
    {
        if(null != progress) {
            try {
                progress.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if(null != context) {
            progress.show();
        }
    }

    @Override
    public LoginRegistrationResponse doInBackground(String... params) {

        // Initialize.
        final OkHttpClient httpClient = OkHttpFactory.getOkHttpClient();
        OkHttpClient _retClient = httpClient;
        if (null == _retClient) {
            _retClient = new OkHttpClient();
        }

        String response = "";
        try {
            // Build up the request body with the required parameters.
            final RequestBody formBody = new FormEncodingBuilder()
                    .add("email", params[0])
                    .add("type", params[1])
                    .build();

            // Prepare the request object for the HTTP request.
            final Request request = new Request.Builder()
                    .url(Constants.SOCIAL_NETWORK_USER_LOGIN_URI)
                    .post(formBody)
                    .build();

            // Send the request.
            Response post = _retClient.newCall(request).execute();

            if (null != post && !post.isSuccessful()) {
                Log.e("LoginTask", "Error getting response from server");
            } else if(null != post && null != post.body()) {
                response = post.body().string();
                if(null == response || response.isEmpty()) {
                    return null;
                }
            }

            JSONObject payload = new JSONObject(response);

            LoginResponseParser parser = new LoginResponseParser();
            return parser.invokeParser(payload);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public void onCancelled(LoginRegistrationResponse model) {
        if(null != context) {
            try {
                progress.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        receiver.onLoginResult(false,"Communication with server interrupted",Constants.LOGIN_GENERAL_ERROR, "");
    }

    @Override
    public void onPostExecute(LoginRegistrationResponse resp) {
        if(null != context) {
            try {
                progress.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // A null response, from any failure in doInBackground, becomes a failed login with the
        // general error code and an empty country.
        if(null == resp) {
            receiver.onLoginResult(false,"Failed to get response from server.",Constants.LOGIN_GENERAL_ERROR, "");
        }else {
            boolean status;
            // If the server returned SUCCESS or true or Yes then true is returned for
            // status.
            if(null != resp.getStatus() && (resp.getStatus().equalsIgnoreCase("success") || resp.getStatus().equalsIgnoreCase("true") || resp.getStatus().equalsIgnoreCase("yes"))) {
                status = true;
            } else {
                status = false;
            }
            receiver.onLoginResult(status, resp.getMessage(), resp.getCode(), resp.getCountry());
        }
    }
}
