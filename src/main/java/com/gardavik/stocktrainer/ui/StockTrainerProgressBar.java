package com.gardavik.stocktrainer.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog of the retro flavor. Callers set it up through the ProgressDialog API (title,
 * icon, message, spinner style) and show and dismiss it themselves. It keeps the older Holo dialog
 * look, whatever the activity theme, where the Material flavor uses a Material dialog instead.
 */
public class StockTrainerProgressBar extends ProgressDialog {

    public StockTrainerProgressBar(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog);
    }
}
