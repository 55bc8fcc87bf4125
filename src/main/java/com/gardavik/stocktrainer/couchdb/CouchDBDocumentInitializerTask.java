/*
 * Runs document initialization off the UI thread with a progress dialog shown. The background step
 * asks CouchDBDocumentManager to initialize all documents, then blocks on a latch of three. The
 * latch is released by the CouchDBDocumentInitializer callbacks. After that the dialog is
 * dismissed and the receiver is told the outcome: true when sync is disabled, the device is
 * offline or the task was cancelled, and false after initialization ran.
 */
package com.gardavik.stocktrainer.couchdb;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.concurrent.CountDownLatch;

public class CouchDBDocumentInitializerTask extends AsyncTask<Void, Void, Integer> {

    public Context context;
    public Context applicationContext;
    public ICouchDBDocumentInitializedReceiver receiver;
    public Dialog progress = null;

    public CouchDBDocumentInitializerTask(Context applicationContext, Context context, ICouchDBDocumentInitializedReceiver receiver) {
        this.applicationContext = applicationContext;
        this.context = context;
        this.receiver = receiver;
        // The dialog is built only when a context is given. The show and dismiss calls later
        // repeat this check, so progress is never touched while null.
        if (context != null) {

            PreferenceStore preferenceStore = new PreferenceStore(context);

            // The retro flavor builds its own StockTrainerProgressBar and configures it through
            // ProgressDialog setters. The cast only works because that bar is used as a
            // ProgressDialog.
            if (preferenceStore.getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO) {
                progress = new StockTrainerProgressBar(context);
                ((ProgressDialog) progress).setIndeterminate(true);
                progress.setTitle(context.getString(R.string.please_wait));
                ((ProgressDialog) progress).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_launcher_retro));
                ((ProgressDialog) progress).setMessage(context.getString(R.string.synching_documents_with_cloud));
                ((ProgressDialog) progress).setProgressStyle(ProgressDialog.STYLE_SPINNER);
            } else {
                // Other flavors get a material progress dialog. Its dismiss listener routes
                // through dismissProgress, which tolerates a null dialog or a failing dismiss.
                progress = MaterialDialogUtils.showProgress(context, true, context.getString(R.string.please_wait),
                        context.getString(R.string.synching_documents_with_cloud),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                dismissProgress();
                            }
                        });
            }
        }
    }

    /**
     * Synchronized and exception-guarded, so dismissing from the listener and from task callbacks
     * cannot throw, for example when the dialog's window is already gone.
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
    public Integer doInBackground(Void... params) {
        // -1 is returned when cloud sync is disabled or the device is offline. onPostExecute turns
        // it into a true result for the receiver.
        int retVal = -1;
        if (Constants.ENABLE_CLOUD_DATA_SYNC) {
            if (NetworkUtils.isOnline(context)) {
                CouchDBDocumentManager couchDbDocumentManager = CouchDBDocumentManager.getInstance();
                // The count of three matches the three initializer callbacks. If any of them never
                // fires, await below blocks this background thread indefinitely.
                CountDownLatch latch = new CountDownLatch(3);
                CouchDBDocumentInitializer couchDBDocumentInitializer = new CouchDBDocumentInitializer(latch);
                couchDbDocumentManager.initAllCouchDbDocuments(applicationContext, context, StockTrainerApplication.getApplicationInstance(), couchDBDocumentInitializer);
                try {
                    // If the wait is interrupted, the exception is only printed and the result is
                    // still reported as 1.
                    latch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                retVal = 1;
            }
        }
        return retVal;
    }


    @Override
    public void onCancelled(Integer retCode) {
        if (context != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (receiver != null) {
            receiver.onDocumentsInitialized(true);
        }
    }

    @Override
    public void onPostExecute(Integer result) {
        if (context != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (receiver != null) {
            // Only -1 maps to true. Any other result, in practice 1 after initialization ran, maps
            // to false.
            if (result == -1) {
                receiver.onDocumentsInitialized(true);
            } else {
                receiver.onDocumentsInitialized(false);
            }
        }
    }

}
