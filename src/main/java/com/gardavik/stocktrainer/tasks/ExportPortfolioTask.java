/*
 * Exports the user's portfolio as an HTML file and opens a share action for it.
 * requestPortfolioExport asks the shared stock data cache to refresh and passes this object as the
 * receiver, so the work continues in onStockCacheDataReceived once the cache calls back. That
 * callback either runs exportPortfolio or, when the list is null or empty, shows an alert.
 * exportPortfolio derives a username, builds the page, writes it under stocktrainer/portfolio and
 * shares the written path. It stops without telling the user when the page is empty, the write
 * fails or the storage root is unknown.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Activity;
import android.os.Environment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.data.StockDataCache;
import com.gardavik.stocktrainer.export.PortfolioExportHtmlCreator;
import com.gardavik.stocktrainer.export.ShareActionLauncher;
import com.gardavik.stocktrainer.interfaces.IStockCacheDataReceiver;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.DateTimeUtils;
import com.gardavik.stocktrainer.utils.FileWriterExternalStorage;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.ArrayList;

public class ExportPortfolioTask implements IStockCacheDataReceiver {

    public Activity activity = null;
    public StockTrainerApplication theApp = null;

    /**
     * The activity serves preferences, file writing, the alert dialog and the share action, so it
     * has to be usable by the time the cache calls back.
     */
    public ExportPortfolioTask(Activity activity, StockTrainerApplication theApp) {
        this.activity = activity;
        this.theApp = theApp;
    }

    private void exportPortfolio() {
        PreferenceStore prefs = new PreferenceStore(activity);
        String loggedInEmail = prefs.getEmail();
        String username = loggedInEmail;
        // Only the text before the first @ is kept, so a stored value of the form name@domain
        // gives name; a value without @ is used whole.
        if (username.contains("@")) {
            username = username.substring(0, username.indexOf("@"));
        }
        PortfolioExportHtmlCreator htmlCreator = new PortfolioExportHtmlCreator(username, (prefs.getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO));
        String htmlString = htmlCreator.createExportHtml();
        if ((htmlString != null) && (htmlString.length() > 0)) {
            // The name is Portfolio_ plus the current date and time to the second, so separate
            // exports get separate files unless two fall in the same second.
            String fileName = "Portfolio_" + DateTimeUtils.getCurrentDateWithSecondsMySqlFormat() + ".html";
            boolean fileSaved = FileWriterExternalStorage.writeFileToSdCard(activity, htmlString, "stocktrainer/portfolio", fileName);
            if (fileSaved) {
                String storagePath = null;
                // get sdcard path
                try {
                    storagePath = Environment.getExternalStorageDirectory().toString();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if ((storagePath != null) && (storagePath.length() > 0)) {
                    // The share path is rebuilt from the storage root plus the same subfolder and
                    // file name given to the writer above, so both places must change together.
                    String exportFileLocation = storagePath + "/stocktrainer/portfolio/" + fileName;
                    ShareActionLauncher shareActionLauncher = new ShareActionLauncher(activity, exportFileLocation, "text/html", "Send Portfolio");
                    shareActionLauncher.launchShareAction();
                }
            }
        }
    }

    @Override
    public void onStockCacheDataReceived(ArrayList<MyStocksData> data, String marketStatus) {
        if ((data != null) && (data.size() > 0)) {
            exportPortfolio();
        }
        else {
            // show a message
            MaterialDialog alert = new MaterialDialog.Builder(activity)
                    .title(activity.getResources().getString(R.string.cannot_export_title))
                    .content(activity.getResources().getString(R.string.cannot_export_portfolio_message))
                    .positiveText(activity.getResources().getString(R.string.ok_button))
                    .show();
        }
    }

    /*
     * call this to request the portfolio export
     */
    public void requestPortfolioExport() {
        // first fetch the data that we will need for this task
        StockDataCache.getCache().refreshStockData(activity, theApp, this, false);
    }
}
