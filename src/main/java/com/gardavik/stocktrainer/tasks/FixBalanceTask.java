/*
 * Runs BalanceFixer on a background thread behind a material progress dialog and reports the
 * boolean outcome to an optional receiver. The dialog is created in the constructor when a context
 * is given, shown in onPreExecute, and dismissed in onPostExecute or onCancelled. A cancelled task
 * reports false, and an exception from the fixer also yields false.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.BalanceFixer;

public final class FixBalanceTask extends AsyncTask<Void, Void, Boolean> {

    public Dialog progress = null;
    public FixBalanceResultReceiver resultReceiver = null;

    /**
     * Called on the UI thread from onPostExecute with the fixer's result, or with false after
     * cancellation.
     */
    public interface FixBalanceResultReceiver {
        void onBalanceFixed(boolean result);
    }

    public FixBalanceTask(Context context, FixBalanceResultReceiver receiver) {
        super();

        resultReceiver = receiver;

        // create and initialize the progress indicator
        if (context != null) {
            progress = MaterialDialogUtils.showProgress(context, true, context.getResources().getString(R.string.please_wait),
                    context.getResources().getString(R.string.fixing_balance), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs whenever the dialog is dismissed and routes through
                            // dismissProgress, whose exceptions are printed and ignored.
                            dismissProgress();
                        }
                    });
        }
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
     * Called instead of onPostExecute after cancellation, so the receiver still hears back, with
     * false.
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

        if (resultReceiver != null) {
            resultReceiver.onBalanceFixed(false);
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
            // Any exception from the fixer is printed, and the method falls through to return
            // false.
            return (new BalanceFixer().fixBalance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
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

        if (resultReceiver != null) {
            resultReceiver.onBalanceFixed(result);
        }
    }
}
