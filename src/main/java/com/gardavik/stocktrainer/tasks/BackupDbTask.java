/*
 * Runs a DatabaseBackup off the UI thread while a progress dialog is shown, then reports the
 * outcome to an IBackupCompleteListener. The constructor builds either a retro ProgressDialog or a
 * Material dialog, depending on the stored flavor. onPreExecute shows the dialog, and
 * onPostExecute or onCancelled dismisses it. The listener receives the backup's boolean result, or
 * false when the task is cancelled.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.backup.DatabaseBackup;
import com.gardavik.stocktrainer.interfaces.IBackupCompleteListener;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.PreferenceStore;

// An async task to backup the local app database
public class BackupDbTask extends AsyncTask<Void, Void, Boolean> {


    public IBackupCompleteListener listener;
    public StockTrainerApplication theApp;
    public Activity activity;
    /**
     * Null when no activity was passed, which is why each show and dismiss checks activity first.
     */
    public Dialog progress = null;

    public BackupDbTask(StockTrainerApplication myApp, Activity currentActivity, IBackupCompleteListener listen)
    {
        this.theApp = myApp;
        this.activity = currentActivity;
        this.listener = listen;

        if (null != this.activity)
        {
            ApplicationFlavor.FlavorType flavor = new PreferenceStore(activity).getApplicationFlavor();

            if (flavor == ApplicationFlavor.FlavorType.RETRO) {

                ProgressDialog progressDialog = new StockTrainerProgressBar(this.activity);
                progressDialog.setIndeterminate(true);
                progressDialog.setTitle(this.activity.getString(R.string.please_wait));
                Drawable icon = ContextCompat.getDrawable(this.activity,R.drawable.ic_launcher_retro);
                progressDialog.setIcon(icon);
                progressDialog.setMessage(this.activity.getString(R.string.backing_up_data));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress = progressDialog;

            } else {

                final BackupDbTask thisTask = this;

                // Dismissing the Material dialog calls dismissBackupProgress, which in turn runs
                // dismissProgress on this same task.
                progress = MaterialDialogUtils.showProgress(activity, true, activity.getResources().getString(R.string.please_wait), activity.getResources().getString(R.string.backing_up_data), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dismissBackupProgress(thisTask);
                        }
                    }
                );
            }
        }
    }

    public static void dismissBackupProgress(BackupDbTask thisTask)
    {
        thisTask.dismissProgress();
    }

    /**
     * Synchronized so dismiss calls on one task run one at a time; exceptions are logged and
     * swallowed.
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

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
        if (null != this.activity)
        {
            progress.show();
        }
    }

    /**
     * @return  true if the backup succeeded, false otherwise
     */
    @Override
    public Boolean doInBackground(Void... params)
    {
        // Starts at false, so an exception from the DatabaseBackup constructor or from backup() is
        // reported as a failed backup.
        Boolean result = false;

        try {

            DatabaseBackup dbBackup = new DatabaseBackup(theApp, activity);
            result = dbBackup.backup();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * A cancelled backup is reported to the listener as false, whatever backup() would have
     * returned.
     */
    @Override
    public void onCancelled(Boolean status)
    {
        if (null != this.activity)
        {
            try {
                this.progress.dismiss();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        if ( listener != null ) {
            listener.onBackupComplete(false);
        }
    }

    @Override
    public void onPostExecute(Boolean status)
    {
        if (null != this.activity)
        {
            try {
                this.progress.dismiss();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // The listener is optional; status is passed through unchanged from doInBackground.
        if ( listener != null ) {
            listener.onBackupComplete(status);
        }
    }
}
