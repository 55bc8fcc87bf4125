/*
 * Registers a new account on the server on a worker thread and reports the outcome to an
 * IRegistrationResultReceiver. The constructor builds a flavor-specific progress dialog unless the
 * context is missing or silent mode is on. onPreExecute and the completion callbacks touch that
 * dialog only when it exists. doInBackground encrypts the security question ids and answers with
 * MCrypt, posts them with the other form fields and parses the JSON reply. It also records the
 * requested country and sets serverConnectionFailed on I/O-type errors, so onPostExecute can tell
 * a connection failure from other failures.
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
import com.gardavik.stocktrainer.data.LoginRegistrationResponse;
import com.gardavik.stocktrainer.interfaces.IRegistrationResultReceiver;
import com.gardavik.stocktrainer.parser.RegistrationResponseParser;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.DateTimeUtils;
import com.gardavik.stocktrainer.utils.MCrypt;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Locale;

import org.json.JSONObject;

public class RegistrationTask extends AsyncTask<String, Void, LoginRegistrationResponse>{

	public StockTrainerApplication theApp = null;
	public Context context = null;
	public IRegistrationResultReceiver receiver = null;
    public boolean silentMode = false;
	public Dialog progress = null;
	/**
	 * Set by doInBackground, then read and cleared by onPostExecute, so it carries one run's
	 * connection failure from the worker thread to the UI callback.
	 */
	public boolean serverConnectionFailed = false;
    /**
     * Holds params[3] once the request body is built, so a connection failure can still report the
     * requested country.
     */
    public String country = "";

	public RegistrationTask (StockTrainerApplication app, Context inContext, IRegistrationResultReceiver inReceiver) {
        // The short form always shows progress, since it passes silent mode as false.
        this(app, inContext, inReceiver, false);
    }

	public RegistrationTask (StockTrainerApplication app, Context inContext, IRegistrationResultReceiver inReceiver,
                             boolean silentMode) {
		this.context = inContext;
        this.receiver = inReceiver;
		theApp = app;
        this.silentMode = silentMode;
		if (context != null && !silentMode) {
            PreferenceStore preferenceStore = new PreferenceStore(context);
            ApplicationFlavor.FlavorType flavorType = preferenceStore.getApplicationFlavor();
            if (flavorType == ApplicationFlavor.FlavorType.RETRO) {
                progress = new StockTrainerProgressBar(context);
                ((ProgressDialog) progress).setIndeterminate(true);
                ((ProgressDialog)progress).setTitle(context.getString(R.string.please_wait));
                ((ProgressDialog)progress).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_launcher_retro));
                ((ProgressDialog)progress).setMessage(context.getString(R.string.processing_registration));
                ((ProgressDialog)progress).setProgressStyle(ProgressDialog.STYLE_SPINNER);
            } else {
                progress = MaterialDialogUtils.showProgress(context, true,
                        context.getResources().getString(R.string.please_wait),
                        context.getResources().getString(R.string.processing_registration),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                onProgressDismissed(RegistrationTask.this);
                            }
                        });
            }
		}
	}

    public static void onProgressDismissed(RegistrationTask task) {
        task.dismissProgress();
    }

    private synchronized void dismissProgress() {
        // Checks only for a dialog, since one is built only when a context exists and silent mode
        // is off.
        if (this.progress != null) {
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
		// A failure to show is swallowed, so the registration still runs without a dialog.
		if (this.context != null && this.progress != null) {
			try {
                this.progress.show();
            } catch (Exception e){
                e.getMessage();
            }
		}
	}

	@Override
	public LoginRegistrationResponse doInBackground(String... params) {

        OkHttpClient ok = OkHttpFactory.getOkHttpClient();
        if (ok == null) {
            ok = new OkHttpClient();
        }
        try {
            // Expected params: 0 email, 1 password, 2 name, 3 country, 4 question ids, 5 answers,
            // 6 type; only the question ids and answers are encrypted before sending.
            String questionIds = params[4];
            String answers = params[5];
            MCrypt cryptObj = new MCrypt(theApp);
            String encryptedQuestionIds = cryptObj.encryptString(questionIds);
            String encryptedAnswers = cryptObj.encryptString(answers);

            // Besides the caller's values, the current date in MySQL format is sent as the date
            // field.
            RequestBody requestBody = new FormEncodingBuilder()
                    .add("email", params[0])
                    .add("password", params[1])
                    .add("name", params[2])
                    .add("country", params[3])
                    .add("questionids", encryptedQuestionIds)
                    .add("answers", encryptedAnswers)
                    .add("type", params[6])
                    .add("date", DateTimeUtils.getCurrentDateMySqlFormat())
                    .build();
            // Stored only after the body is built, so a failure during encryption leaves country
            // empty.
            country = params[3];
            Request request = new Request.Builder()
                    .url(Constants.REGISTRATION_URI_V2)
                    .post(requestBody)
                    .build();

            Call call = ok.newCall(request);
            Response response = call.execute();

            String result = "";
            // An empty body returns null at once; a non-success status leaves result empty, so the
            // JSON parse below throws and the catch handles it.
            if(response == null || response.isSuccessful()){
                if (response != null && response.body() != null) {
                    result = response.body().string();
                    if(result == null || result.isEmpty()) {
                        return null;
                    }
                }
            }
            else {
                Log.e(RegistrationTask.class.getSimpleName(), "Error getting response from server");
            }

            // A reply containing "account suspended" in any letter case is turned into an
            // IOException, so the catch flags it as a connection failure instead of parsing it.
            if (result.toLowerCase(Locale.US).contains("account suspended")) {
                throw new IOException("Account suspended exception");
            }
            // Parse it
            JSONObject jsonObject = new JSONObject(result);
            RegistrationResponseParser parser = new RegistrationResponseParser();
            return parser.invokeParser(jsonObject);


        } catch (Exception e) {
            e.printStackTrace();
            // Any IOException, which includes SocketTimeoutException and the suspended-account
            // case above, or a message mentioning an unexpected end of stream sets the flag. Other
            // errors, such as a JSON parse failure, just return null.
            if (e instanceof SocketTimeoutException || e instanceof IOException ||
                    e.getMessage().toLowerCase().contains("unexpected end of stream")){
                serverConnectionFailed = true;
            }
        }
        return null;
    }

    @Override
    public void onCancelled(LoginRegistrationResponse response) {
        if (this.context != null && this.progress != null) {
            try {
                this.progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On cancel the receiver gets REGISTRATION_GENERAL_FAILURE with an empty country, the same failure report used
        // when no response arrives.
        receiver.onRegistrationResult(false, "Communication with server interrupted", Constants.REGISTRATION_GENERAL_FAILURE, "");
    }

	@Override
	public void onPostExecute(LoginRegistrationResponse response) {
		if (this.context != null && this.progress != null) {
			try {
                this.progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}

        // A null response with the flag clear, such as an empty body or a parse failure, is
        // reported as REGISTRATION_GENERAL_FAILURE with an empty country.
        if (response == null) {
            // A connection failure is reported with REGISTRATION_SERVER_CONNECTION_FAILED and the country taken from the
            // request, and the flag is then cleared.
            if(serverConnectionFailed) {
                receiver.onRegistrationResult(false, "Registration successful", Constants.REGISTRATION_SERVER_CONNECTION_FAILED, country);
                serverConnectionFailed = false;
            } else {
                receiver.onRegistrationResult(false, "Failed to get response from server.", Constants.REGISTRATION_GENERAL_FAILURE, "");
            }
        } else {
            // The status match ignores case, so "SUCCESS" or "Yes" also count, while a null status
            // counts as failure. The server's message, code and country are passed to the receiver
            // unchanged.
            boolean result = false;
            if (response.getStatus() != null &&
                    (response.getStatus().equalsIgnoreCase("success") || response.getStatus().equalsIgnoreCase("true") ||
                            response.getStatus().equalsIgnoreCase("yes"))) {
                result = true;
            }
            receiver.onRegistrationResult(result, response.getMessage(),
                    response.getCode(), response.getCountry());
        }
	}
}
