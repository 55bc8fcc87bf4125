/*
 * Posts a feedback form to the feedback endpoint on a background thread and reports a parsed
 * result code to a receiver. Callers pass four strings to execute in the order email, type, title,
 * description, and the current date is added as a fifth field. A retro progress bar is built when
 * a context is given, shown in onPreExecute and dismissed in onPostExecute or onCancelled. Both
 * completion paths map a null or -1 code to failure and any other code to success with that code.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.interfaces.IFeedbackResponseReceiver;
import com.gardavik.stocktrainer.parser.FeedbackResponseParser;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.DateTimeUtils;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class FeedbackTask extends AsyncTask<String, Void, Integer> {

    public Context context = null;
    public StockTrainerProgressBar progress = null;
    public IFeedbackResponseReceiver receiver = null;

    /**
     * receiver must be non-null, since both completion methods call it without a check.
     */
    public FeedbackTask(Context context, IFeedbackResponseReceiver receiver) {
        this.context = context;
        this.receiver = receiver;

        // instantiate the progress stuff
        if (context != null) {
            // This always uses the retro progress bar, with a fixed English title and message
            // rather than string resources.
            progress = new StockTrainerProgressBar(context);
            progress.setIndeterminate(true);
            progress.setTitle("Please Wait");
            progress.setIcon(context.getResources().getDrawable(R.drawable.ic_launcher_retro));
            progress.setMessage("Submitting feedback...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        // show progress indicator
        if (context != null) {
            progress.show();
        }
    }

    @Override
    public Integer doInBackground(String... params) {
        FeedbackResponseParser parser = null;
        try {
            OkHttpClient okHttpClient = OkHttpFactory.getOkHttpClient();

            // Reads params[0] to params[3]. With fewer than four values this throws, and the catch
            // below turns that into a null result and so a reported failure.
            RequestBody requestBody = new FormEncodingBuilder()
                    .add("email", params[0])
                    .add("type", params[1])
                    .add("title", params[2])
                    .add("description", params[3])
                    .add("date", DateTimeUtils.getCurrentDateMySqlFormat())
                    .build();

            Request request =
                    new Request.Builder()
                            .url(Constants.FEEDBACK_URI)
                            .post(requestBody)
                            .build();


            Response response = okHttpClient.newCall(request).execute();


            String responseBody = "";
            // A status outside the 2xx range returns -1 at once, before the body is read.
            if (response != null && !response.isSuccessful()) {

                Log.e("FeedbackTask", "Error getting response from server");
                return -1;

            } else if (response != null && response.body() != null) {

                responseBody = response.body().string();
                if (responseBody == null || responseBody.isEmpty()) {
                    return -1;
                }

            }

            // If the response or its body is null, responseBody is still empty; JSONObject rejects
            // it and the catch below returns null.
            JSONObject returnValue = new JSONObject(responseBody);

            parser = new FeedbackResponseParser();
            // The parser's integer is passed through unchanged; any value other than -1 counts as
            // success in the callbacks.
            return parser.invokeParser(returnValue);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception; the callbacks treat null like -1.
        return null;
    }

    /**
     * Runs instead of onPostExecute after cancellation and reports the same way, so the receiver
     * still hears back.
     */
    @Override
    public void onCancelled(Integer integer) {
        // dismiss the progress indicator
        if (context != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Null and -1 both become (false, -1), so the receiver never sees null; a parsed 3, for
        // example, arrives as (true, 3).
        if (integer == null || integer == -1) { // failure
            receiver.onFeedbackResponse(false, -1);
        } else {
            receiver.onFeedbackResponse(true, integer);
        }
    }

    @Override
    public void onPostExecute(Integer integer) {
        // dismiss the progress indicator
        if (context != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (integer == null || integer == -1) { // failure
            receiver.onFeedbackResponse(false, -1);
        } else {
            receiver.onFeedbackResponse(true, integer);
        }
    }
}
