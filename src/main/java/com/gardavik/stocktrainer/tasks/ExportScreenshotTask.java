/*
 * Captures a view as a bitmap on a background thread, saves it as a PNG under
 * stocktrainer/screenshots, and tells a receiver whether it worked and which file name it used.
 * The constructor prepares a progress dialog, retro-styled when the stored flavor is RETRO and a
 * material one otherwise. onPreExecute shows the dialog, and onPostExecute or onCancelled dismiss
 * it before calling the receiver. createScreenshot, run from doInBackground, fills resultingFile
 * as a side effect so that onPostExecute can pass it on.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.export.ScreenshotCreator;
import com.gardavik.stocktrainer.interfaces.IScreenCaptureResultReceiver;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.DateTimeUtils;
import com.gardavik.stocktrainer.utils.FileWriterExternalStorage;
import com.gardavik.stocktrainer.utils.PreferenceStore;

public class ExportScreenshotTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Also gates the progress dialog: when this is null no dialog is built, and the show and
     * dismiss steps are skipped.
     */
    public Context appContext = null;
    public View viewToCapture = null;
    /**
     * Prefix of the saved file name; null or empty makes createScreenshot return false without
     * capturing anything.
     */
    public String activityName = "";
    public IScreenCaptureResultReceiver captureResultReceiver = null;
    /**
     * A bare file name, not a full path. It is set on the background thread once a bitmap exists,
     * even if the write then fails, and it stays empty when capture never got that far.
     */
    public String resultingFile = "";
    public Dialog progress = null;

    public ExportScreenshotTask(Context context, View viewToCapture, String activityName, IScreenCaptureResultReceiver captureResultReceiver) {
        super();
        this.appContext = context;
        this.viewToCapture = viewToCapture;
        this.activityName = activityName;
        this.captureResultReceiver = captureResultReceiver;

        // create and initialize the progress indicator
        if (this.appContext != null) {
            if (new PreferenceStore(this.appContext).getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO) {
                StockTrainerProgressBar retroProgress = new StockTrainerProgressBar(this.appContext);
                retroProgress.setIndeterminate(true);
                retroProgress.setTitle(this.appContext.getString(R.string.please_wait));
                retroProgress.setIcon(ContextCompat.getDrawable(this.appContext, R.drawable.ic_launcher_retro));
                retroProgress.setMessage(this.appContext.getString(R.string.processing_screenshot));
                retroProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress = retroProgress;
            }
            else {
                // otherwise use the new Material design progress indicator
                progress = MaterialDialogUtils.showProgress(this.appContext, true, this.appContext.getResources().getString(R.string.please_wait),
                        this.appContext.getResources().getString(R.string.processing_screenshot), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismissScreenshotProgressOf(ExportScreenshotTask.this);
                            }
                        });
            }
        }
    }

    /**
     * Dismisses the given task's progress dialog; the material dialog's dismiss listener calls
     * this.
     */
    public static void dismissScreenshotProgressOf(ExportScreenshotTask task) {
        task.dismissProgress();
    }

    /**
     * Synchronized, and any exception thrown by dismiss is printed and ignored.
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
     * Returns true only when the name is non-empty, the view exists, ScreenshotCreator yields a
     * bitmap and the write succeeds; every other path, including any exception, gives false.
     */
    public Boolean createScreenshot() {
        Boolean result = false;
        if ((activityName != null) && (activityName.length() > 0)) {
            if (viewToCapture != null) {
                try {
                    Bitmap capturedScreen = ScreenshotCreator.captureScreenshot(viewToCapture);
                    if (capturedScreen != null) {
                        // write the file to the SD card
                        activityName += "_";
                        resultingFile = activityName + DateTimeUtils.getCurrentDateWithSecondsMySqlFormat() + ".png";
                        boolean fileSaved = FileWriterExternalStorage.writeBitmapToSdCard(this.appContext, capturedScreen, "stocktrainer/screenshots", resultingFile);
                        if (fileSaved) {
                            result = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        // show progress indicator
        try {
            if (this.appContext != null) {
                // progress is only built when a context was given, hence the same check here; a
                // failure to show is printed and the capture still runs.
                progress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Boolean doInBackground(Void... params) {
        return createScreenshot();

    }

    /**
     * Runs instead of onPostExecute after cancellation; here the receiver always gets false and an
     * empty name.
     */
    @Override
    public void onCancelled(Boolean aBoolean) {
        if (this.appContext != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // let the observer know
        if (this.captureResultReceiver != null) {
            this.captureResultReceiver.onScreenshotCaptured(false, "");
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        if (this.appContext != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // let the observer know
        if (this.captureResultReceiver != null) {
            // result is never null here, because createScreenshot always returns true or false.
            this.captureResultReceiver.onScreenshotCaptured(result, resultingFile);
        }
    }
}
