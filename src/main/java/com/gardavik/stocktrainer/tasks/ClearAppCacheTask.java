/*
 * Clears the app's cached data on a background thread through AppCacheCleaner while a Material
 * progress dialog is shown, and dismisses the dialog when the work is done or cancelled. The
 * context is held only through a WeakReference, so doInBackground passes null to clearCache if the
 * context has been collected. Errors during cleaning are logged, the task still returns true, and
 * no listener is notified.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.AppCacheCleaner;

import java.lang.ref.WeakReference;

// An async task to clear the cached data of the application
public class ClearAppCacheTask extends AsyncTask<Void, Void, Boolean> {


    public Dialog progress = null;
    /**
     * Weak, so the running task does not by itself keep the Context reachable.
     */
    public WeakReference<Context> contextReference = null;

    public ClearAppCacheTask(Context context)
    {
        contextReference = new WeakReference<Context>(context);
        if (null != context)
        {
            final ClearAppCacheTask thisTask = this;

            // There is no flavor check here: the Material dialog is used for any non-null context.
            progress = MaterialDialogUtils.showProgress(context, true, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.clearing_app_cache_data), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissClearCacheProgress(thisTask);
                    }
            });
        }
    }

    public static void dismissClearCacheProgress(ClearAppCacheTask thisTask)
    {
        thisTask.dismissProgress();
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
    public void onCancelled()
    {
        // The guard is on progress rather than on context, since progress is only built when a
        // context was given.
        try {
            if (null != this.progress){
                this.progress.dismiss();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();

        try {
            if (null != this.progress) {
                this.progress.show();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * @return  Always true.
     */
    @Override
    public Boolean doInBackground(Void... params)
    {
        try
        {
            AppCacheCleaner cleaner = new AppCacheCleaner();
            // get() yields null once the context has been collected; any exception from clearCache
            // is caught below.
            cleaner.clearCache(contextReference.get());

        } catch (Exception ex)  {
            ex.printStackTrace();
        }

        return true;
    }

    @Override
    public void onPostExecute(Boolean status)
    {
        try {
            if (null != this.progress){

                this.progress.dismiss();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
