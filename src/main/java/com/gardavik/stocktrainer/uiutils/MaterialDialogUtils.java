/*
 * Builds and shows an indeterminate progress dialog with the Material Dialogs library and later
 * dismisses it. The dialog returned by showProgress is what a caller hands back to
 * dismissProgress, and the null returned when show is false is accepted there.
 */
package com.gardavik.stocktrainer.uiutils;

import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Utility class to show progress dialogs
 */
public class MaterialDialogUtils {

    public static void dismissProgress(MaterialDialog progress) {
        if (progress != null) {
            try {
                // Any exception thrown by dismiss is printed and not rethrown.
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static MaterialDialog showProgress(Context context, boolean show, String title, String message, DialogInterface.OnDismissListener onDismissListener) {
        if (show == false) {
            return null;
        }

        return new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .progress(true, 0)
                .dismissListener(onDismissListener)
                .show();
    }
}
