/*
 * Downloads a JSON list of insider trades from a fixed URL on a background thread, turns each
 * entry into an InsiderTrade, drops entries whose value or price is written as zero, and hands the
 * list to a receiver. The constructor prepares a progress dialog, retro-styled for the RETRO
 * flavor and material otherwise. onPreExecute shows the dialog, and onPostExecute or onCancelled
 * dismiss it before calling the receiver. The receiver gets null when the download or parse fails
 * or the task is cancelled. It gets an empty list when the response holds no trades or every trade
 * is filtered out.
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
import com.gardavik.stocktrainer.data.InsiderTrade;
import com.gardavik.stocktrainer.interfaces.IInsiderTradeReceiver;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class InsiderTradesReportTask extends AsyncTask<Void, Void, ArrayList<InsiderTrade>> {
    /**
     * Must be non-null, because both completion methods call it without a check.
     */
    public IInsiderTradeReceiver tradesReceiver = null;
    public Dialog progress = null;

    public InsiderTradesReportTask(IInsiderTradeReceiver tradeReceiver, Context context) {
        this.tradesReceiver = tradeReceiver;

        // create and initialize the progress indicator
        if (context != null) {
            // The stored flavor, read once here at construction, picks the dialog style.
            if (new PreferenceStore(context).getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO) {
                StockTrainerProgressBar retroProgress = new StockTrainerProgressBar(context);
                retroProgress.setIndeterminate(true);
                retroProgress.setTitle(context.getResources().getString(R.string.please_wait));
                retroProgress.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_launcher_retro));
                retroProgress.setMessage(context.getResources().getString(R.string.fetching_insider_trades));
                retroProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress = retroProgress;
            } else {
                // otherwise use the new Material design progress indicator
                progress = MaterialDialogUtils.showProgress(context, true, context.getResources().getString(R.string.please_wait),
                        context.getResources().getString(R.string.fetching_insider_trades), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismissInsiderTradesProgressOf(InsiderTradesReportTask.this);
                            }
                        });
            }
        }
    }

    public static void dismissInsiderTradesProgressOf(InsiderTradesReportTask task) {
        task.dismissProgress();
    }

    /**
     * Synchronized; any exception from dismiss is printed and ignored.
     */
    private synchronized void dismissProgress() {
        if (progress != null) {
            try {
                progress.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Cancellation reports null to the receiver, the same value it gets for a failed fetch.
     */
    @Override
    public void onCancelled() {
        // dismiss the progress indicator
        try {
            if (progress != null) {
                progress.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tradesReceiver.onInsiderTradesReceived(null);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        // show progress indicator
        try {
            if (progress != null) {
                progress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<InsiderTrade> doInBackground(Void... params) {
        BufferedReader in = null;
        String responseString = null;

        try {
            URL url = new URL(Constants.INSIDER_TRADE_URI);
            in = new BufferedReader(new InputStreamReader(url.openStream()));

            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line breaks, so lines are joined directly; JSON text tolerates this
            // because a newline is only whitespace between tokens.
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();

            responseString = sb.toString();
        } catch (Exception e) {
            // Only logged: responseString stays null, so parsing is skipped and the method returns
            // null.
            Log.e("InsiderTradesReportTask", "Exception in doInBackground - InsiderTrades");
        }

        if (responseString != null) {
            HashMap<String, ArrayList<HashMap<String, Object>>> trades = null;
            try {
                Gson gson = new GsonBuilder().serializeNulls().create();
                // Expects a top-level object whose values are arrays of objects; any other shape
                // makes Gson throw, and the catch below yields null.
                trades = gson.fromJson(responseString, new TypeToken<HashMap<String, ArrayList<HashMap<String, Object>>>>() {
                        }
                                .getType());
                if (trades != null) {
                    // process the response here
                    ArrayList<InsiderTrade> insiderTrades = new ArrayList<InsiderTrade>();
                    // A missing insidertrades key leaves tradeList null, so an empty list is
                    // returned rather than null.
                    ArrayList<HashMap<String, Object>> tradeList = trades.get("insidertrades");
                    if (tradeList != null) {
                        for (HashMap<String, Object> tradeData : tradeList) {
                            InsiderTrade insiderTrade = new InsiderTrade(tradeData);
                            // The comparisons are textual: a trade is dropped when its value is
                            // exactly 0 or its price is 0.00, .00 or 0. An exception from any
                            // single trade aborts the whole parse and returns null.
                            if ((!insiderTrade.getTradeValue().equalsIgnoreCase("0")) &&
                                    (!insiderTrade.getPricePerShare().equalsIgnoreCase("0.00")) &&
                                    (!insiderTrade.getPricePerShare().equalsIgnoreCase(".00")) &&
                                    (!insiderTrade.getPricePerShare().equalsIgnoreCase("0"))) {
                                insiderTrades.add(insiderTrade);
                            }
                        }
                    }
                    return insiderTrades;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(ArrayList<InsiderTrade> trades) {
        // dismiss the progress indicator
        try {
            if (progress != null) {
                progress.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // trades may be null or empty, and the receiver has to handle both.
        tradesReceiver.onInsiderTradesReceived(trades);
    }
}
