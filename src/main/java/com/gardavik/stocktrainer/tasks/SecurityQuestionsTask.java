/*
 * Posts an email and a type as a form to the security-questions endpoint, parses the JSON reply
 * with SecurityQuestionsParser, and hands the resulting model, or null, to the receiver. When a
 * context is given and the task is not silent, the constructor picks a progress dialog by
 * application flavor: a spinner for RETRO, or one from MaterialDialogUtils otherwise. onPreExecute
 * shows the dialog and the background step performs the request. onPostExecute or onCancelled then
 * dismisses the dialog before calling the receiver once.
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
import com.gardavik.stocktrainer.data.SecurityQuestionsModel;
import com.gardavik.stocktrainer.interfaces.ISecurityQuestionsReceiver;
import com.gardavik.stocktrainer.parser.SecurityQuestionsParser;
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

public class SecurityQuestionsTask extends AsyncTask<String, Void, SecurityQuestionsModel> {

    public Context context;
    public Dialog progress = null;
    public ISecurityQuestionsReceiver receiver;
    /**
     * Defaults to true, but the constructor always replaces it with its argument.
     */
    public boolean silentMode = true;

    public SecurityQuestionsTask(Context context, ISecurityQuestionsReceiver receiver, boolean silentMode)
    {
        this.context = context;
        this.receiver = receiver;
        this.silentMode = silentMode;

        // When context is null or the task is silent, progress stays null, and every later show or
        // dismiss is skipped by the same test.
        if(null != this.context && !this.silentMode) {
            PreferenceStore store = new PreferenceStore(this.context);
            if(store.getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO) {
                final ProgressDialog progressBar = new StockTrainerProgressBar(context);
                progressBar.setIndeterminate(true);
                progressBar.setTitle(context.getString(R.string.please_wait));
                progressBar.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_launcher_retro));
                progressBar.setMessage(context.getString(R.string.retrieving_security_question));
                progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.progress = progressBar;
            } else {
                // The dismiss listener routes through dismissProgress, which is synchronized so
                // only one thread runs a dismissal at a time.
                this.progress = MaterialDialogUtils.showProgress(context, true, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.retrieving_security_question), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SecurityQuestionsTask.this.dismissProgress();
                    }
                });
            }
        }
    }

    /**
     * Dismisses the dialog only if one exists and the task is not silent; exceptions from dismiss
     * are printed and ignored.
     */
    private synchronized void dismissProgress()
    {
        if(null != progress && !this.silentMode) {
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
        if(null != context && !this.silentMode) {
            progress.show();
        }
    }

    @Override
    public SecurityQuestionsModel doInBackground(String... params) {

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
                    .url(Constants.RETRIEVE_SECURITY_QUESTIONS_URI)
                    .post(formBody)
                    .build();

            // Send the request.
            Response post = _retClient.newCall(request).execute();

            if (null != post && !post.isSuccessful()) {
                Log.e("SecurityQuestionsTask", "Error getting response from server");
            } else if(null != post && null != post.body()) {
                response = post.body().string();
                if(null == response || response.isEmpty()) {
                    return null;
                }
            }

            JSONObject payload = new JSONObject(response);

            SecurityQuestionsParser parser = new SecurityQuestionsParser();
            return parser.parse(payload);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public void onCancelled(SecurityQuestionsModel model) {
        if(null != context && !this.silentMode) {
            try {
                progress.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        receiver.onSecurityQuestionResponse(null);
    }

    @Override
    public void onPostExecute(SecurityQuestionsModel securityQuestionsModel) {
        if(null != context && !this.silentMode) {
            try {
                progress.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Both branches pass the model on unchanged, so the receiver sees null for any failure,
        // just as on cancellation.
        if(null == securityQuestionsModel) {
            receiver.onSecurityQuestionResponse(null);
        }else {
            receiver.onSecurityQuestionResponse(securityQuestionsModel);
        }
    }
}
