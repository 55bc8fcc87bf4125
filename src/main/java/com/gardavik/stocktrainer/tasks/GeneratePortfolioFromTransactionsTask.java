/*
 * Rebuilds the portfolio from stored transactions on a background thread behind a material
 * progress dialog. The constructor builds the dialog when a context is given, onPreExecute shows
 * it, and onPostExecute or onCancelled only dismiss it. There is no result receiver:
 * doInBackground returns true whether or not generation threw, and onPostExecute does not read the
 * result.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.dbhelper.GeneratePortfolioFromTransactions;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;

import java.lang.ref.WeakReference;

public class GeneratePortfolioFromTransactionsTask extends AsyncTask<Void, Void, Boolean> {

    public Dialog progress = null;
    public WeakReference<Context> contextReference = null;

    public GeneratePortfolioFromTransactionsTask(Context context) {
        super();

        // Held through a WeakReference, so this field alone does not keep the context reachable.
        contextReference = new WeakReference<Context>(context);

        // create and initialize the progress indicator
        if (context != null) {
            progress = MaterialDialogUtils.showProgress(context, true, context.getResources().getString(R.string.please_wait),
                    context.getResources().getString(R.string.populate_portfolio_from_transactions), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dismissPortfolioGenerationProgressOf(GeneratePortfolioFromTransactionsTask.this);
                        }
                    });
        }
    }

    /**
     * Static entry point that the dialog's dismiss listener uses to reach this task's synchronized
     * dismissProgress.
     */
    public static void dismissPortfolioGenerationProgressOf(GeneratePortfolioFromTransactionsTask task) {
        task.dismissProgress();
    }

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
     * Runs in place of onPostExecute after cancellation; it has nothing to report and only closes
     * the dialog.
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
    public Boolean doInBackground(Void... params) {
        try {
            // Exceptions are printed and swallowed, so a failed generation still returns true.
            new GeneratePortfolioFromTransactions().generatePortfolioFromTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // dismiss the progress indicator
        try {
            if (progress != null) {
                progress.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
