/*
 * Runs DatabaseRestore.restore on a worker thread and reports its boolean outcome to an optional
 * IRestoreCompleteListener. When an activity is given, the constructor builds a progress dialog: a
 * StockTrainerProgressBar for the RETRO flavor, a MaterialDialogUtils dialog otherwise.
 * onPreExecute shows the dialog and onPostExecute or onCancelled dismiss it. A cancel or an
 * exception during the restore reaches the listener as false.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.backup.DatabaseRestore;
import com.gardavik.stocktrainer.interfaces.IRestoreCompleteListener;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.PreferenceStore;

public class RestoreDbTask extends AsyncTask<Void, Void, Boolean> {

    public StockTrainerApplication theApp = null;
    /**
     * Serves both as the context for the dialog and as the activity handed to DatabaseRestore.
     */
    public Activity activity = null;
    public Dialog progress = null;
    public IRestoreCompleteListener listener = null;

	public RestoreDbTask(StockTrainerApplication app, Activity inActivity,
                         IRestoreCompleteListener listener) {
        this.theApp = app;
        this.activity = inActivity;
        this.listener = listener;
        if (this.activity != null) {
            PreferenceStore preferenceStore = new PreferenceStore(activity);
            ApplicationFlavor.FlavorType flavorType = preferenceStore.getApplicationFlavor();
            if (flavorType == ApplicationFlavor.FlavorType.RETRO) {
                progress = new StockTrainerProgressBar(activity);
                ((ProgressDialog)progress).setIndeterminate(true);
                ((ProgressDialog)progress).setTitle(activity.getString(R.string.please_wait));
                ((ProgressDialog)progress).setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_launcher_retro));
                ((ProgressDialog)progress).setMessage(activity.getString(R.string.restoring_data));
                ((ProgressDialog)progress).setProgressStyle(ProgressDialog.STYLE_SPINNER);
            } else {
                progress = MaterialDialogUtils.showProgress(activity, true,
                        activity.getResources().getString(R.string.please_wait),
                        activity.getResources().getString(R.string.restoring_data),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The dismiss listener routes back through onProgressDismissed
                                // into the synchronized dismissProgress.
                                onProgressDismissed(RestoreDbTask.this);
                            }
                        });
            }
        }
	}

    public static void onProgressDismissed(RestoreDbTask task) {
        task.dismissProgress();
    }

    private synchronized void dismissProgress() {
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
		// The dialog exists exactly when an activity was given, so this test keeps show off a null
		// dialog.
		if (this.activity != null) {
			this.progress.show();
		}
	}

	@Override
	public Boolean doInBackground(Void... params) {

        // Starts false, so an exception from the restore leaves the result false.
        boolean result = false;
		try {
            DatabaseRestore dbRestore = new DatabaseRestore(theApp, activity);
            result = dbRestore.restore();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
	}

    @Override
    public void onCancelled(Boolean result) {
        // A cancel is reported as false, whatever the restore itself produced.
        if (this.activity != null) {
            try {
                this.progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onRestoreComplete(false);
        }
    }

	@Override
	public void onPostExecute(Boolean result) {
		if (this.activity != null) {
			try {
                this.progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
        // The listener is optional; with none the outcome is dropped.
        if (listener != null) {
            listener.onRestoreComplete(result);
        }
	}
}
