/*
 * Sends a user's new security questions and answers to the server while a progress dialog is
 * shown, then reports the result to a receiver. The constructor builds the dialog and onPreExecute
 * shows it. doInBackground encrypts the question ids and answers, posts them with the email and
 * type, and reads the JSON reply into an UpdateSecurityQuestionsResponse. onPostExecute or
 * onCancelled dismisses the dialog and calls the receiver with a success flag, message and code.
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
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.interfaces.IUpdateSecurityQuestionsResponseReceiver;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.MCrypt;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

public class UpdateSecurityQuestionsTask extends AsyncTask<String, Void, UpdateSecurityQuestionsTask.UpdateSecurityQuestionsResponse> {


    /**
     * Holds the parsed reply. If the reply lacks a securityquestionsupdate object, its fields keep
     * their defaults: false, null and 0.
     */
    public static class UpdateSecurityQuestionsResponse {
        public boolean success;
        public String message;
        public int code;
    }

    public Context context = null;
    public Dialog progress = null;
    public IUpdateSecurityQuestionsResponseReceiver receiver;
    public StockTrainerApplication theApp;

    /**
     * Stores the application for MCrypt and builds the flavor-specific dialog only when a context
     * is given, so progress is non-null exactly when context is.
     */
    public UpdateSecurityQuestionsTask(StockTrainerApplication theApp, Context context, IUpdateSecurityQuestionsResponseReceiver receiver) {
        this.context = context;
        this.receiver = receiver;
        this.theApp = theApp;
        if (context != null) {
            PreferenceStore preferenceStore = new PreferenceStore(context);
            if (preferenceStore.getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO) {

                progress = new StockTrainerProgressBar(context);
                ((StockTrainerProgressBar) progress).setIndeterminate(true);
                progress.setTitle(context.getString(R.string.please_wait));
                ((StockTrainerProgressBar) progress).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_launcher_retro));
                ((StockTrainerProgressBar) progress).setMessage(context.getString(R.string.update_security_questions_in_progress));
                ((StockTrainerProgressBar) progress).setProgressStyle(ProgressDialog.STYLE_SPINNER);
            } else {
                progress = MaterialDialogUtils.showProgress(context, true, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.update_security_questions_in_progress), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        //dismiss the progress dialog
                        dismissProgress();
                    }
                });
            }
        }
    }

    /**
     * Synchronized and null-checked so the material dialog's dismiss listener can call it;
     * exceptions from dismiss are printed and swallowed.
     */
    private synchronized void dismissProgress() {
        if (progress != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (context != null) {
            progress.show();
        }
    }

    @Override
    public UpdateSecurityQuestionsResponse doInBackground(String... params) {
        UpdateSecurityQuestionsResponse questionsResponse = null;
        Response resp = null;
        String htmlResponse = "";
        OkHttpClient okHttpClient = OkHttpFactory.getOkHttpClient();
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        try {
            // The params must arrive in the order email, question ids, answers, type. Fewer than
            // four values throw, and the catch turns that into a null result.
            String email = params[0];
            String questionIds = params[1];
            String answers = params[2];
            String type = params[3];
            // Only the question ids and answers are encrypted; the email and type are posted as
            // given.
            MCrypt mcrypt = new MCrypt(this.theApp);
            String encryptedQuestionIds = mcrypt.encryptString(questionIds);
            String encryptedAnswers = mcrypt.encryptString(answers);
            RequestBody formBody = new FormEncodingBuilder()
                    .add("email", email)
                    .add("questionids", encryptedQuestionIds)
                    .add("answers", encryptedAnswers)
                    .add("type", type)
                    .build();
            Request request = new Request.Builder().url(Constants.UPDATE_SECURITY_QUESTIONS_URI).post(formBody).build();
            Call call = okHttpClient.newCall(request);
            resp = call.execute();
            // After an unsuccessful status, htmlResponse stays empty, so the JSONObject
            // constructor throws and the task returns null.
            if (resp != null && !resp.isSuccessful()) {
                Log.e("UpdateSecurityQuestions", "Error getting response from server");
            } else if (resp != null && resp.body() != null) {
                htmlResponse = resp.body().string();
                if (htmlResponse == null || htmlResponse.isEmpty()) {
                    return null;
                }
            }

            JSONObject jsonObj = new JSONObject(htmlResponse);
            questionsResponse = new UpdateSecurityQuestionsResponse();
            // Fields are read with opt methods, so a missing code becomes 0 and a missing message
            // becomes an empty string rather than throwing.
            JSONObject updateResponse = jsonObj.optJSONObject("securityquestionsupdate");
            if (updateResponse != null) {
                questionsResponse.code = updateResponse.optInt("code");
                questionsResponse.message = updateResponse.optString("message");
                String status = updateResponse.optString("status");
                // Success requires the status to equal "success", ignoring case. Any other status,
                // or an empty one, reports failure.
                if ((status == null) || status.isEmpty() || !status.equalsIgnoreCase("success")) {
                    questionsResponse.success = false;
                } else {
                    questionsResponse.success = true;

                }
            }
            return questionsResponse;
        } catch (Exception e) {
            e.printStackTrace();
            // A null result is mapped by onPostExecute to a generic failure for the receiver.
            return null;
        }
    }

    @Override
    public void onCancelled(UpdateSecurityQuestionsResponse updateSecurityQuestionsResponse) {
        if (context != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A cancelled task is reported as a failure with REGISTRATION_GENERAL_FAILURE, the same code as a missing
        // response.
        receiver.onSecurityQuestionsUpdateResponse(false, "Communication with server interrupted", Constants.REGISTRATION_GENERAL_FAILURE);
    }

    @Override
    public void onPostExecute(UpdateSecurityQuestionsResponse updateSecurityQuestionsResponse) {
        if (context != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null result, from an exception or an empty body, becomes a generic failure with code
        // REGISTRATION_GENERAL_FAILURE.
        if (updateSecurityQuestionsResponse == null) {
            receiver.onSecurityQuestionsUpdateResponse(false, "Failed to get response from server.", Constants.REGISTRATION_GENERAL_FAILURE);
        } else {
            // Otherwise the server's own flag, message and code are passed through unchanged.
            receiver.onSecurityQuestionsUpdateResponse(updateSecurityQuestionsResponse.success, updateSecurityQuestionsResponse.message, updateSecurityQuestionsResponse.code);
        }
    }
}
