/*
 * Exports the user's watchlist as an HTML file and opens a share action for it.
 * requestWatchlistExport asks the shared watchlist cache to refresh, with this object as receiver.
 * The cache's callback, onStockCacheDataReceived, then either runs exportWatchlist or shows an
 * alert for a null or empty list. exportWatchlist derives a username, builds the page, writes it
 * under stocktrainer/watchlist and shares the written path. It stops silently when the page is
 * empty, the write fails or the storage root is unknown.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Activity;
import android.os.Environment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.data.WatchListCache;
import com.gardavik.stocktrainer.export.ShareActionLauncher;
import com.gardavik.stocktrainer.export.WatchlistExportHtmlCreator;
import com.gardavik.stocktrainer.interfaces.IWatchlistCacheDataReceiver;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.DateTimeUtils;
import com.gardavik.stocktrainer.utils.FileWriterExternalStorage;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.ArrayList;

public class ExportWatchlistTask implements IWatchlistCacheDataReceiver {

    public Activity activity = null;
    public StockTrainerApplication theApp = null;

    /**
     * The activity serves preferences, file writing, dialogs and sharing, so it has to be usable
     * when the cache calls back.
     */
    public ExportWatchlistTask(Activity activity, StockTrainerApplication theApp) {
        this.activity = activity;
        this.theApp = theApp;
    }

    /**
     * Public, so it can also be called directly, which skips the empty-list check done in the
     * cache callback.
     */
    public void exportWatchlist() {
        PreferenceStore prefs = new PreferenceStore(activity);
        String loggedInEmail = prefs.getEmail();
        String username = loggedInEmail;
        // Only the text before the first @ is kept, so name@domain gives name; without @ the whole
        // value is used.
        if (username.contains("@")) {
            username = username.substring(0, username.indexOf("@"));
        }
        WatchlistExportHtmlCreator htmlCreator = new WatchlistExportHtmlCreator(username, (prefs.getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO));
        String htmlString = htmlCreator.createExportHtml();
        if ((htmlString != null) && (htmlString.length() > 0)) {
            // The file name carries a timestamp to the second, so only exports made within the
            // same second share a name.
            String fileName = "Watchlist_" + DateTimeUtils.getCurrentDateWithSecondsMySqlFormat() + ".html";
            boolean fileSaved = FileWriterExternalStorage.writeFileToSdCard(activity, htmlString, "stocktrainer/watchlist", fileName);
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
                    // Must match the subfolder and file name passed to writeFileToSdCard above,
                    // since the share path is rebuilt from the storage root rather than returned
                    // by the writer.
                    String exportFileLocation = storagePath + "/stocktrainer/watchlist/" + fileName;
                    ShareActionLauncher shareActionLauncher = new ShareActionLauncher(activity, exportFileLocation, "text/html", "Send Watchlist");
                    shareActionLauncher.launchShareAction();
                }
            }
        }
    }

    @Override
    public void onStockCacheDataReceived(ArrayList<MyStocksData> data) {
        if ((data != null) && (data.size() > 0)) {
            exportWatchlist();
        }
        else {
            // show a message
            MaterialDialog alert = new MaterialDialog.Builder(activity)
                    .title(activity.getResources().getString(R.string.cannot_export_title))
                    .content(activity.getResources().getString(R.string.cannot_export_watchlist_message))
                    .positiveText(activity.getResources().getString(R.string.ok_button))
                    .show();
        }
    }

    /*
     * call this to request the watchlist export
     */
    public void requestWatchlistExport() {
        // first fetch the data that we will need for this task
        WatchListCache.getCache().refreshWatchListData(activity, theApp, this, false);
    }
}
