/*
 * Wipes the user's local trading data on a worker thread, puts back the starting balance, then
 * tells an IAccountResetReceiver whether it worked. When a context is given, the constructor
 * builds a flavor-specific progress dialog that onPreExecute shows and onPostExecute or
 * onCancelled dismisses, and toasts report success, failure or cancel. doInBackground clears the
 * balance table and adds the configured initial balance before clearing the portfolio, watch list
 * and transaction tables. It returns true only if every step finished, and onPostExecute also
 * clears the balance easter egg whatever the outcome.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.dbhelper.TransactionDbImplementation;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.debug.DebugDbCRUD;
import com.gardavik.stocktrainer.eastereggs.EasterEggAdjustBalance;
import com.gardavik.stocktrainer.interfaces.IAccountResetReceiver;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.PreferenceStore;

public class ResetAccountTask extends AsyncTask<Void, Void, Boolean> {

	public StockTrainerApplication theApp = null;
	public Context context = null;
	public Dialog progress = null;
    /**
     * Optional; every callback checks it for null before reporting.
     */
    public IAccountResetReceiver accountResetReceiver = null;

    public ResetAccountTask(IAccountResetReceiver receiver, Context inContext, StockTrainerApplication app) {
        this.context = inContext;
        theApp = app;
        accountResetReceiver = receiver;
        // The dialog is built only with a context, and later show and dismiss calls use the same
        // null test to avoid a null dialog.
        if (context != null) {
            PreferenceStore preferenceStore = new PreferenceStore(context);
            ApplicationFlavor.FlavorType flavorType = preferenceStore.getApplicationFlavor();
            if (flavorType == ApplicationFlavor.FlavorType.RETRO) {
                progress = new StockTrainerProgressBar(context);
                ((ProgressDialog)progress).setIndeterminate(true);
                ((ProgressDialog)progress).setTitle(context.getString(R.string.please_wait));
                ((ProgressDialog)progress).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_launcher_retro));
                ((ProgressDialog)progress).setMessage(context.getString(R.string.account_reset_in_progress));
                ((ProgressDialog)progress).setProgressStyle(ProgressDialog.STYLE_SPINNER);
            } else {
                progress = MaterialDialogUtils.showProgress(context, true,
                        context.getResources().getString(R.string.please_wait),
                        context.getResources().getString(R.string.account_reset_in_progress),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                onProgressDismissed(ResetAccountTask.this);
                            }
                        });
            }
        }
    }

    public static void onProgressDismissed(ResetAccountTask task) {
        task.dismissProgress();
    }

    /**
     * Synchronized so the dismiss listener and other callers run one at a time; an exception from
     * dismiss is printed and ignored.
     */
    private synchronized void dismissProgress() {
        if (this.progress != null) {
            try {
                this.progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancelling always reports false to the receiver, whichever tables doInBackground has already
     * cleared.
     */
    @Override
    public void onCancelled() {
        if (this.context != null) {
            try {
                this.progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (context != null) {
            Toast.makeText(context, context.getResources().getString(R.string.account_reset_cancelled), Toast.LENGTH_SHORT).show();
        }
        if (accountResetReceiver != null) {
            accountResetReceiver.onAccountReset(false);
        }
    }

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if (this.context != null) {
			try {
                this.progress.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}

	@Override
	public Boolean doInBackground(Void... params) {
        // Starts as FALSE, so an exception at any step leaves the reset reported as failed.
        Boolean result = Boolean.FALSE;
        try {
            BalanceDbImplementation balanceDb = BalanceDbImplementation.getDbImplementationObject(theApp);
            // The balance table is refilled with the configured initial balance right after
            // clearing, so the account starts over from that amount.
            balanceDb.clearDB();
            balanceDb.addInitialBalance(StockTrainerApplication.getConfiguration().getInitialBalance());

            DebugDbCRUD debugDb = new DebugDbCRUD();
            // The debug record is written before the portfolio and watch list are cleared.
            debugDb.addDebugRecord("Clearing Portfolio and Watchlist DB because Reset Account was called");
			StocksDbImplementation portfolioDb = StocksDbImplementation.getDbImplementationObject(theApp);
			portfolioDb.clearDB();
            WatchListDbImplementation watchListDb = WatchListDbImplementation.getDbImplementationObject(theApp);
            watchListDb.clearDB();
            TransactionDbImplementation transactionDb = TransactionDbImplementation.getDbImplementationObject(theApp);
            transactionDb.clearDB();
            // Reached only when every clear finished; an exception partway leaves the tables
            // cleared so far empty and returns FALSE.
            result = Boolean.TRUE;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
	}

	@Override
	public void onPostExecute(Boolean result) {
		if (this.context != null) {
            try {
                this.progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
        // doInBackground returns only the Boolean.TRUE or Boolean.FALSE constants, so the identity
        // comparison below matches the value.
        if (context == null) {
            // Without a context there is no toast to show.
        } else if (result == Boolean.TRUE) {
            Toast.makeText(context, context.getResources().getString(R.string.account_reset_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.account_reset_fail), Toast.LENGTH_SHORT).show();
        }
        //Clear any easter egg if present
        EasterEggAdjustBalance easterEgg = new EasterEggAdjustBalance(this.context, theApp);
        // Runs even when the reset failed or no context was given; this.context is passed as is,
        // null included.
        easterEgg.clearEasterEgg();
        if (accountResetReceiver != null) {
            accountResetReceiver.onAccountReset(result);
        }
	}
}
