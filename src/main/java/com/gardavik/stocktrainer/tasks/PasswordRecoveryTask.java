/*
 * Sends a password recovery or reset request to the server on a worker thread and hands the parsed
 * reply to an IPasswordRecoveryListener. The constructor builds a progress dialog only when a
 * context is given and silent mode is off. It uses a StockTrainerProgressBar for the RETRO flavor
 * and a MaterialDialogUtils dialog otherwise; onPreExecute shows it, and onPostExecute or
 * onCancelled dismiss it under the same condition. doInBackground posts form fields chosen by the
 * retrieval type, parses the JSON reply with PasswordRecoveryResponseParser, and returns null on
 * any failure, which onPostExecute reports to the listener as false.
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
import com.gardavik.stocktrainer.data.PasswordRecoveryDataModel;
import com.gardavik.stocktrainer.interfaces.IPasswordRecoveryListener;
import com.gardavik.stocktrainer.parser.PasswordRecoveryResponseParser;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

public class PasswordRecoveryTask extends AsyncTask<String, Void, PasswordRecoveryDataModel>  {
	public Context context = null;
	public IPasswordRecoveryListener receiver = null;
    public Dialog progress = null;
    /**
     * Defaults to true, but the constructor always overwrites it; when true no dialog is built and
     * progress stays null.
     */
    public boolean silentMode = true;
    /**
     * Selects which form fields doInBackground sends, and so how many params execute must supply.
     */
    public Constants.PasswordRetrievalType type;

    public PasswordRecoveryTask (Context inContext, IPasswordRecoveryListener inReceiver, boolean inSilentMode,
                                 Constants.PasswordRetrievalType inRetType) {
        this.context = inContext;
        this.receiver = inReceiver;
        this.silentMode = inSilentMode;
        this.type = inRetType;
        // The progress dialog exists only under this condition, and every later show or dismiss
        // repeats the same test, so none of them touches a null dialog.
        if (this.context != null && !this.silentMode) {
            PreferenceStore preferenceStore = new PreferenceStore(context);
            ApplicationFlavor.FlavorType flavorType = preferenceStore.getApplicationFlavor();
            if (flavorType == ApplicationFlavor.FlavorType.RETRO) {
                progress = new StockTrainerProgressBar(context);
                ((ProgressDialog)progress).setIndeterminate(true);
                ((ProgressDialog)progress).setTitle(context.getString(R.string.please_wait));
                ((ProgressDialog)progress).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_launcher_retro));
                ((ProgressDialog)progress).setMessage(context.getString(R.string.processing_password_recovery));
                ((ProgressDialog)progress).setProgressStyle(ProgressDialog.STYLE_SPINNER);
            } else {
                // The dismiss listener routes back through onProgressDismissed into the
                // synchronized dismissProgress.
                progress = MaterialDialogUtils.showProgress(context, true,
                        context.getResources().getString(R.string.please_wait),
                        context.getResources().getString(R.string.processing_password_recovery),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                onProgressDismissed(PasswordRecoveryTask.this);
                            }
                        });
            }
        }
    }

    public static void onProgressDismissed(PasswordRecoveryTask task) {
        task.dismissProgress();
    }

    /**
     * Synchronized so a dismiss from the dialog listener and one from another caller run one at a
     * time; an exception from dismiss is printed and ignored.
     */
    private synchronized void dismissProgress() {
        if (this.progress != null && !silentMode) {
            try {
                this.progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (this.context != null && !this.silentMode) {
            this.progress.show();
        }
    }

    @Override
    public PasswordRecoveryDataModel doInBackground(String... params) {

        // Falls back to a fresh default client when the shared factory returns none.
        OkHttpClient ok = OkHttpFactory.getOkHttpClient();
        if (ok == null) {
            ok = new OkHttpClient();
        }
        try {
            //URI: Constants.FORGOT_PASSWORD_URI

            RequestBody requestBody = null;
            // RECOVER reads params[0] as the email and params[1] as the type value, and RESET also
            // reads params[2] as the new password. Calling execute with fewer values throws
            // ArrayIndexOutOfBoundsException, which the catch turns into a null result.
            if(type == Constants.PasswordRetrievalType.RECOVER) {
                requestBody = new FormEncodingBuilder()
                        .add("email", params[0])
                        .add("type", params[1])
                        .build();
            } else if(type == Constants.PasswordRetrievalType.RESET) {
                requestBody = new FormEncodingBuilder()
                        .add("email", params[0])
                        .add("type", params[1])
                        .add("newpassword", params[2])
                        .build();
            }

            Request request = new Request.Builder()
                    .url(Constants.FORGOT_PASSWORD_URI)
                    .post(requestBody)
                    .build();

            Call call = ok.newCall(request);
            // Runs the request synchronously, which is allowed here because doInBackground runs on
            // a worker thread.
            Response response = call.execute();

            String result = "";
            // An empty body returns null at once. On a non-success status only an error is logged
            // and result stays empty, so new JSONObject("") throws and the catch returns null.
            if(response == null || response.isSuccessful()){
                if (response != null && response.body() != null) {
                    result = response.body().string();
                    if(result == null || result.isEmpty()) {
                        return null;
                    }
                }
            }
            else {
                Log.e(PasswordRecoveryTask.class.getSimpleName(), "Error getting response from server");
            }

            // Parse it
            JSONObject jsonObject = new JSONObject(result);
            PasswordRecoveryResponseParser parser = new PasswordRecoveryResponseParser();
            // Only a model that parsed without an exception reaches the listener as a success.
            return parser.parse(jsonObject);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCancelled(PasswordRecoveryDataModel model) {
        // The listener always hears of a cancel as a failure with no model.
        if (this.context != null && !this.silentMode) {
            try {
                this.progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        receiver.onPasswordRecoveryCompleted(false, null);
    }

    @Override
    public void onPostExecute(PasswordRecoveryDataModel result){

        if (this.context != null && !this.silentMode) {
            try {
                this.progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null result, from any failure in doInBackground, is reported as false with no model;
        // anything else is reported as true with the model.
        if (result == null) {
            receiver.onPasswordRecoveryCompleted(false, null);
        } else {
            receiver.onPasswordRecoveryCompleted(true, result);
        }
    }
}
