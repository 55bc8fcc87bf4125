/*
 * Logs a user in off the main thread by posting email, password and type as a form to the login
 * endpoint, then hands the parsed outcome to an ILoginResultReceiver. The constructor builds a
 * progress dialog whose style depends on the stored application flavor. onPreExecute shows that
 * dialog, and onPostExecute or onCancelled dismisses it before calling the receiver.
 * doInBackground turns every network, HTTP or parse failure into a null result, and onPostExecute
 * reports null as a generic failure, so the receiver hears back with either a parsed outcome or an
 * error message.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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

public class LoginTask extends AsyncTask<String, Void, LoginRegistrationResponse>
{
    /**
     * May be null. In that case no dialog is built and every dialog step below is skipped.
     */
    public Context context;
    /**
     * Must be set, because onPostExecute and onCancelled both call it without a null check.
     */
    public ILoginResultReceiver receiver;

    // Progress Dialog
    public Dialog progress = null;

    public LoginTask(Context context, ILoginResultReceiver receiver)
    {
        this.context = context;
        this.receiver = receiver;
        if (context != null)
        {
            PreferenceStore preferenceStore = new PreferenceStore(this.context);
            // The retro flavor gets a spinner ProgressDialog subclass with the retro launcher
            // icon. Every other flavor gets the dialog returned by
            // MaterialDialogUtils.showProgress.
            if (preferenceStore.getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO)
            {
                ProgressDialog pd = new StockTrainerProgressBar(this.context);
                pd.setIndeterminate(true);
                pd.setTitle(this.context.getString(R.string.please_wait));
                Drawable d = ContextCompat.getDrawable(context, R.drawable.ic_launcher_retro);
                pd.setIcon(d);
                pd.setMessage(this.context.getString(R.string.processing_login));
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.progress = pd;
            }
            else
            {
                // The dismiss listener routes through dismissProgress, so an exception thrown
                // while dismissing is printed instead of propagating.
                this.progress = MaterialDialogUtils.showProgress(this.context, true, this.context.getResources().getString(R.string.please_wait), this.context.getResources().getString(R.string.processing_login), new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        dismissProgress();
                    }
                });
            }
        }

    }

    // Dismiss Progress Dialog
    private synchronized void dismissProgress()
    {
        // Synchronized so that the listener path and other callers take turns on the dialog.
        // Exceptions from dismiss are only printed.
        if (this.progress != null)
        {
            try
            {
                this.progress.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
        // The constructor sets context and builds progress together, so a non-null context means
        // there is a dialog to show.
        if (context != null)
        {
            this.progress.show();
        }
    }

    //Request Body = email,password,type
    @Override
    public LoginRegistrationResponse doInBackground(String... args)
    {
        // Falls back to a fresh default client when the shared factory returns none.
        OkHttpClient client = OkHttpFactory.getOkHttpClient();
        if (client == null)
        {
            client = new OkHttpClient();
        }
        try
        {
            // args must hold email, password and type at indexes 0 to 2. With fewer arguments, the
            // access throws inside the try and the task yields null.
            final RequestBody requestBody = new FormEncodingBuilder()
                    .add("email", args[0])
                    .add("password", args[1])
                    .add("type", args[2]).build();
            String url = Constants.LOGIN_URI_V2;

            final Request request = new Request.Builder().url(url).post(requestBody).build();

            // Stays empty on a non-2xx status or a missing body. new JSONObject then throws on the
            // empty text, and the catch returns null, which ends the same way as an explicit empty
            // body.
            String responseStr = "";
            final Response response = client.newCall(request).execute();
            if (response != null)
            {
                if (!response.isSuccessful())
                {
                    Log.e("LoginTask", "Error getting response from server");
                }
                else
                {
                    if (response.body() != null)
                    {
                        responseStr = response.body().string();

                        if (responseStr == null || (responseStr != null && responseStr.isEmpty()))
                        {
                            // Return null as the response couldn't be parsed.
                            return null;
                        }
                    }
                }
            }

            // Parse the received string and return an instance of the LoginRegistrationResponse to the caller.
            JSONObject root = new JSONObject(responseStr);
            LoginResponseParser loginResponseParser = new LoginResponseParser();
            // The parser's result goes straight to onPostExecute, where a null is reported like a
            // network failure.
            return loginResponseParser.invokeParser(root);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onCancelled(LoginRegistrationResponse loginRegistrationResponse)
    {
        if (context != null)
        {
            try
            {
                this.progress.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Cancellation is reported as a failure with LOGIN_GENERAL_ERROR and an empty country, so
        // the caller still gets a callback.
        receiver.onLoginResult(false, "Communication with server interrupted", Constants.LOGIN_GENERAL_ERROR, "");
    }

    @Override
    public void onPostExecute(LoginRegistrationResponse response)
    {
        if (context != null)
        {
            try
            {
                this.progress.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (response == null)
        {
            receiver.onLoginResult(false, "Failed to get response from server.", Constants.LOGIN_GENERAL_ERROR, "");
        }
        else
        {
            // Success means a status of "success", "true" or "yes" in any letter case. A null or
            // other status gives false, but the server's message, code and country are still
            // passed on.
            boolean status = ((response.getStatus() != null) && (response.getStatus().equalsIgnoreCase("success") ||
                    response.getStatus().equalsIgnoreCase("true") || response.getStatus().equalsIgnoreCase("yes")));

            receiver.onLoginResult(status, response.getMessage(), response.getCode(), response.getCountry());
        }
    }
}
