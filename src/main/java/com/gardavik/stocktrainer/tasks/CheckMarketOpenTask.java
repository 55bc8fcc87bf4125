/*
 * Decides in the background whether the configured exchange is open and reports the answer to an
 * IMarketOpenCheckReceiver, with a progress dialog shown meanwhile. doInBackground fetches the
 * configuration's current-time page. getDayTimeString cuts the day-and-time text out of that page,
 * and isMarketOpen splits it into weekday and timezone for MarketOpenChecker. A missing
 * configuration, an unusable open/close range, an HTTP error, a network exception and several
 * parse gaps all resolve to open, and cancellation also reports open.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.interfaces.IMarketOpenCheckReceiver;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.MarketOpenChecker;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

// Async task to check if market is open
public class CheckMarketOpenTask extends AsyncTask<Void, Void, Boolean>
{
    public IMarketOpenCheckReceiver receiver = null;
    public Context context = null;
    public Dialog progress = null;
    /**
     * Supplies the time URL and the opening hours; when it is null the check reports open without
     * a request.
     */
    public ExchangeConfiguration configuration = null;

    public CheckMarketOpenTask(Context currentContext, ExchangeConfiguration config, IMarketOpenCheckReceiver dataReceiver)
    {
        super();

        this.receiver = dataReceiver;
        this.context = currentContext;
        this.configuration = config;

        if (null != this.context)
        {
            ApplicationFlavor.FlavorType flavor = new PreferenceStore(context).getApplicationFlavor();

            if (flavor == ApplicationFlavor.FlavorType.RETRO) {

                ProgressDialog progressDialog = new StockTrainerProgressBar(this.context);
                progressDialog.setIndeterminate(true);
                progressDialog.setTitle(this.context.getString(R.string.please_wait));
                Drawable icon = ContextCompat.getDrawable(this.context, R.drawable.ic_launcher_retro);
                progressDialog.setIcon(icon);
                progressDialog.setMessage(this.context.getString(R.string.getting_market_check));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress = progressDialog;
            }
            else {

                final CheckMarketOpenTask thisTask = this;

                progress = MaterialDialogUtils.showProgress(this.context, true, this.context.getResources().getString(R.string.please_wait), this.context.getResources().getString(R.string.getting_market_check), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dismissCheckMarketProgress(thisTask);
                        }
                    }
                );
            }
        }
    }

    public static void dismissCheckMarketProgress(CheckMarketOpenTask thisTask)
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

    // Extracts the text between "<h5>" and the following "</td>", or "" if not found
    private String getDayTimeString(String xml)
    {
        String day_time_str = "";

        try {

            if (null != xml && !xml.isEmpty() && xml.contains("<h5>")) {

                // The +4 skips the "<h5>" tag itself; e.g. "<h5> Monday, 10:15 AM EST </td>" ends
                // up as "Monday, 10:15 AM EST".
                day_time_str = xml.substring(xml.indexOf("<h5>") + 4);
                if (null != day_time_str && !day_time_str.isEmpty()) {

                    day_time_str = day_time_str.trim();
                    // The index is taken on the trimmed remainder, so the cut below is relative to
                    // that string.
                    int i = day_time_str.indexOf("</td>");

                    if (i > -1) {
                        day_time_str = day_time_str.substring(0, i);
                        if (null != day_time_str && !day_time_str.isEmpty()) {
                            day_time_str = day_time_str.trim();
                        } else {
                            day_time_str = "";
                        }
                    } else {
                        day_time_str = "";
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            day_time_str = "";
        }

        return day_time_str;
    }

    /**
     * Returns true for empty input, a missing comma or an empty time part; it returns false when
     * no day-and-time text is found or an exception occurs; otherwise it returns
     * MarketOpenChecker's answer.
     */
    private Boolean isMarketOpen(String xml)
    {
        boolean market_open = false;

        try {

            if (null != xml && !xml.isEmpty())
            {
                String day_time_str = getDayTimeString(xml);

                if ( null != day_time_str && !day_time_str.isEmpty()) {

                    String dayOfTheWeek = "";
                    String time = "";

                    int comma_pos = day_time_str.indexOf(",");
                    if ( comma_pos > -1 ) {

                        // Example: "Monday, 10:15 AM EST" splits into weekday "Monday" and time "
                        // 10:15 AM EST".
                        dayOfTheWeek = day_time_str.substring(0,comma_pos).trim();
                        time = day_time_str.substring(comma_pos+1);

                        if ( null != time && !time.isEmpty()) {

                            day_time_str = day_time_str.trim();
                            // Takes the last five characters and trims them; a string shorter than
                            // five characters throws, and the method then returns false.
                            String timezone = day_time_str.substring(day_time_str.length()-5);
                            // examples : EST PST CST

                            if ( null != timezone && !timezone.isEmpty()) {

                                timezone = timezone.trim();
                                // Only the weekday and the timezone reach MarketOpenChecker; the
                                // time part is only checked for being non-empty, and an empty
                                // string is passed as the fourth argument.
                                return MarketOpenChecker.isMarketOpen(this.configuration,timezone,dayOfTheWeek,"");
                            }
                            else {
                                return true; // default to saying market is open
                            }
                        }
                        else {
                            return true; // default to saying market is open
                        }
                    }
                    else {
                        return true; // default to saying market is open
                    }
                }
            }
            else {
                market_open = true; // default to saying market is open
            }
        }
        catch (Exception ex) {
            // An exception reports closed, unlike the open fallbacks above.
            market_open = false;
        }

        return market_open;
    }

    @Override
    public void onCancelled()
    {
        if (null != this.context)
        {
            try {
                this.progress.dismiss();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        if (null != this.receiver)
        {
            // Cancellation reports the market as open.
            this.receiver.onMarketOpenCheckComplete(true);
        }
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();

        if (null != this.context)
        {
            this.progress.show();
        }
    }

    @Override
    public Boolean doInBackground(Void... params)
    {
        // Starts at true, so a response without a usable body leaves the answer at open.
        boolean market_open = true;
        OkHttpClient client = OkHttpFactory.getOkHttpClient();
        if ( client == null ) {
            client = new OkHttpClient();
        }

        try {

            if ( this.configuration == null) {
                return true;
            }

            String currentTimeUrl = this.configuration.getCurrentTimeUrl();
            if ( currentTimeUrl ==null || currentTimeUrl.isEmpty() ) {
                return true;
            }

            // An open time of Integer.MAX_VALUE, a close time of Integer.MIN_VALUE, or an open
            // time later than the close time skips the request and reports open.
            if ( this.configuration.getOpenTime() == Integer.MAX_VALUE
                    || this.configuration.getCloseTime() == Integer.MIN_VALUE ) {
                return true;
            }

            if ( this.configuration.getOpenTime() > this.configuration.getCloseTime() ) {
                return true;
            }

            Request request = new Request.Builder()
                    .url(currentTimeUrl)
                    .build();

            Response response = client.newCall(request).execute();

            // An HTTP error status reports open, not closed.
            if ( response != null && !response.isSuccessful() ) {
                return true;
            }

            if ( response != null && response.body() != null ){

                String data = response.body().string();

                if ( data != null && !data.isEmpty() ) {

                    market_open = isMarketOpen(data);
                }
            }
        }
        catch (Exception ex) {
            // Network failures outside isMarketOpen also default to open.
            market_open = true;
            ex.printStackTrace();
        }

        return market_open;
    }

    @Override
    public void onPostExecute(Boolean market_open)
    {
        if (null != this.context)
        {
            try {
                this.progress.dismiss();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        if (null != this.receiver)
        {
            this.receiver.onMarketOpenCheckComplete(market_open);
        }
    }
}
