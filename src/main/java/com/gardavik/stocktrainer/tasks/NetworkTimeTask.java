/*
 * Reports a market date, time and day to an INetworkTimeReceiver, optionally behind a progress
 * dialog that silent mode suppresses. The constructor builds the dialog according to the
 * application flavor, onPreExecute shows it, and onPostExecute or onCancelled dismisses it before
 * calling the receiver. onPostExecute passes the first three list entries as date, time and day.
 * It passes three empty strings when the list is null or has fewer than three entries. The private
 * helpers cut a day, date and time out of an HTML fragment, in that same three-entry order.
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
import com.gardavik.stocktrainer.interfaces.INetworkTimeReceiver;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class NetworkTimeTask extends AsyncTask<Void, Void, List<String>>
{
    /**
     * Optional. Every callback site checks it for null before calling it.
     */
    public INetworkTimeReceiver receiver = null;

    // Progress Dialog
    public Dialog progress = null;
    public Context context = null;
    public ExchangeConfiguration configuration = null;

    /**
     * When true, no dialog is built, shown or dismissed. The receiver is still called.
     */
    public boolean silentMode = false;


    public NetworkTimeTask(Context context, ExchangeConfiguration configuration, INetworkTimeReceiver receiver, boolean silent)
    {
        this.receiver = receiver;
        this.context = context;
        this.configuration = configuration;
        this.silentMode = silent;
        // The dialog is built only when context is set and silent mode is off. The silent checks
        // below keep it from being shown or dismissed.
        if (this.context != null && !this.silentMode)
        {
            PreferenceStore preferenceStore = new PreferenceStore(this.context);
            if (preferenceStore.getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO)
            {
                ProgressDialog pd = new StockTrainerProgressBar(this.context);
                pd.setIndeterminate(true);
                pd.setTitle(this.context.getString(R.string.please_wait));
                Drawable d = ContextCompat.getDrawable(context, R.drawable.ic_launcher_retro);
                pd.setIcon(d);
                pd.setMessage(this.context.getString(R.string.getting_market_check));
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.progress = pd;
            }
            else
            {
                // The dismiss listener goes through dismissProgress, which honours silent mode and
                // prints any exception.
                this.progress = MaterialDialogUtils.showProgress(this.context, true, this.context.getResources().getString(R.string.please_wait), this.context.getResources().getString(R.string.getting_market_check), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        dismissProgress();
                    }
                });
            }
        }
    }

    // Dismiss Progress Dialog
    private synchronized void dismissProgress()
    {
        if (this.progress != null && !this.silentMode)
        {
            try
            {
                this.progress.dismiss();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills resultStrList with date, time and day at indexes 0, 1 and 2, the order onPostExecute
     * reads. For a fragment containing '<h5>Tue, 5 Mar YYYY 09:30</td>', the day is 'Tue' and the
     * time is '09:30'. The date text '5 Mar YYYY' becomes '5-03-YYYY'. Any exception is swallowed,
     * leaving whatever entries were already added.
     */
    private void getDateTimeFromHtml(String htmlStr, ArrayList<String> resultStrList)
    {
        try
        {
            if (htmlStr != null && !htmlStr.isEmpty())
            {
                String dateTime = this.getDayTimeString(htmlStr);

                if (dateTime != null && !dateTime.isEmpty())
                {
                    int index = dateTime.indexOf(",");
                    if (index > -1)
                    {
                        String dayStr = dateTime.substring(0, index).trim();
                        String timeStr = dateTime.substring(index + 1);

                        if (timeStr != null && !timeStr.isEmpty())
                        {
                            // Split off the time (last five characters) from the date
                            String timeStr1 = dateTime.trim();
                            // Assumes the time is exactly the last five characters, as in HH:mm.
                            // The date is everything before it.
                            String timeStr2 = timeStr1.substring(timeStr1.length() - 5);
                            String dateStr = timeStr1.substring(0, (timeStr1.length() - timeStr2.length())).trim();

                            // The comma index is taken from dateTime but applied to dateStr. Both
                            // start with the same characters because getDayTimeString already
                            // trimmed dateTime. For 'Tue, 5 Mar YYYY', index 3 cuts after 'Tue,'
                            // and leaves '5 Mar YYYY'.
                            index = dateTime.indexOf(",");
                            if (index > -1)
                            {
                                dateStr = dateStr.substring(index + 1).trim();
                            }

                            // Get Date
                            if (dateStr != null && !dateStr.isEmpty())
                            {
                                String dateStr2 = this.getFormattedDate(dateStr);
                                if (dateStr2 != null && !dateStr2.isEmpty())
                                {
                                    // The date always goes first. Time and day are added at
                                    // positions 1 and 2 only when a time was found.
                                    resultStrList.add(0, dateStr2);
                                }
                            }

                            // Get Time
                            if (timeStr2 != null && !timeStr2.isEmpty())
                            {
                                resultStrList.add(1, timeStr2.trim());
                                resultStrList.add(2, dayStr);
                            }
                        }
                    }
                }
            }
        } catch (Exception exception)
        {
        }
    }

    /**
     * Returns the trimmed text after the first '<h5>' up to the first '</td>' that follows it.
     * Returns an empty string when either marker is missing or the input is null or empty.
     */
    private String getDayTimeString(String htmlString)
    {
        String result = "";
        try
        {
            if (htmlString != null && !htmlString.isEmpty() && htmlString.contains("<h5>"))
            {
                // Adding 4 skips the four characters of '<h5>' itself.
                htmlString = htmlString.substring(htmlString.indexOf("<h5>") + 4);
                if (htmlString != null && !htmlString.isEmpty())
                {
                    htmlString = htmlString.trim();
                    int endIndex = htmlString.indexOf("</td>");
                    if (endIndex > -1)
                    {
                        String tempStr = htmlString.substring(0, endIndex);
                        if (tempStr != null && !tempStr.isEmpty())
                        {
                            result = tempStr.trim();
                        }
                    }
                }
            }
        } catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return result;
    }

    /**
     * Turns 'day month year', separated by single spaces, into day-MM-year. For example, '5 Mar
     * YYYY' gives '5-03-YYYY'. Fewer than three parts gives an empty string, and parts after the
     * third are ignored. Repeated spaces create empty parts that shift the fields.
     */
    private String getFormattedDate(String dateString)
    {
        String result = "";
        if (dateString != null && !dateString.isEmpty())
        {
            String components[] = dateString.split(" ");
            if (components != null && components.length >= 3)
            {
                result = getNumericMonthFromTextMonth(components[1].trim());
                result = components[0].trim() + "-" + result + "-" + components[2].trim();
            }
        }

        return result;
    }

    /**
     * Matches on a lowercase prefix, so full names and abbreviations both work. March/May and
     * June/July share their first two letters, which is why those four use three-letter prefixes.
     * An unmatched month gives an empty string, which leaves a date like '5--YYYY'.
     */
    private String getNumericMonthFromTextMonth(String textMonth)
    {
        String result = "";
        textMonth = textMonth.toLowerCase();
        if (textMonth.startsWith("ja"))
        {
            result = "01";
        }
        else if (textMonth.startsWith("fe"))
        {
            result = "02";
        }
        else if (textMonth.startsWith("mar"))
        {
            result = "03";
        }
        else if (textMonth.startsWith("ap"))
        {
            result = "04";
        }
        else if (textMonth.startsWith("may"))
        {
            result = "05";
        }
        else if (textMonth.startsWith("jun"))
        {
            result = "06";
        }
        else if (textMonth.startsWith("jul"))
        {
            result = "07";
        }
        else if (textMonth.startsWith("au"))
        {
            result = "08";
        }
        else if (textMonth.startsWith("se"))
        {
            result = "09";
        }
        else if (textMonth.startsWith("oc"))
        {
            result = "10";
        }
        else if (textMonth.startsWith("no"))
        {
            result = "11";
        }
        else if (textMonth.startsWith("de"))
        {
            result = "12";
        }

        return result;
    }

    @Override
    public void onCancelled()
    {
        if (this.context != null && !silentMode)
        {
            try
            {
                this.progress.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (this.receiver != null)
        {
            this.receiver.onNetworkTimeReceived("","", "'");
        }
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
        // progress exists exactly when context is set and silent mode is off, the same condition
        // the constructor used.
        if (this.context != null && !silentMode)
        {
            this.progress.show();
        }
    }

    @Override
    public List<String> doInBackground(Void... params)
    {
        return new ArrayList<String>();
    }

    public void onPostExecute(List<String> result)
    {
        if (this.context != null && !silentMode)
        {
            try
            {
                this.progress.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (this.receiver != null)
        {
            // Fewer than three entries means date, time and day were not all found, so all three
            // are sent empty rather than partly filled.
            if (result == null || result.size() < 3)
            {
                receiver.onNetworkTimeReceived("","","");
            }
            else
            {
                receiver.onNetworkTimeReceived(result.get(0), result.get(1), result.get(2));
            }
        }
    }
}
