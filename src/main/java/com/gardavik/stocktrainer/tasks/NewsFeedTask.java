/*
 * Downloads news items for a company name and hands them to an INewsFeedReceiver as NewsItemModel
 * objects, with an optional progress dialog. doInBackground picks one of three sources from the
 * useMicrosoft and useYahooRSSFeeds flags and builds the request URL from the name. It then passes
 * a non-empty body to the parser for that source. Any HTTP failure, empty body or exception yields
 * null. onPostExecute and onCancelled both dismiss the dialog (unless silent) and then deliver the
 * list or null to the receiver.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.data.Item;
import com.gardavik.stocktrainer.data.NewsFeedData;
import com.gardavik.stocktrainer.data.NewsItemModel;
import com.gardavik.stocktrainer.interfaces.INewsFeedReceiver;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFeedTask extends AsyncTask<String, Void, ArrayList<NewsItemModel>>
{
    /**
     * doInBackground overwrites this with the chosen base URI plus the company name, so afterwards
     * it holds the last request URL.
     */
    public String url = Constants.NEWS_FEED_URI;
    /**
     * Called without a null check in onPostExecute and onCancelled, so it must be set.
     */
    public INewsFeedReceiver newsFeedReceiver = null;

    // Progress Dialog
    public Dialog progress = null;
    public Context context = null;
    /**
     * The constructor sets this to true. Without useMicrosoft, the RSS URI and parser are
     * therefore chosen unless a caller changes the field before execute.
     */
    public boolean useYahooRSSFeeds = false;
    public boolean silent = false;

    public static final String REFERER_HEADER_EXTENDED_VALUE = "https://www.msn.com/en-us/money/stockdetails/nas-amzn/fi-a1nhlh?symbol=AMZN&form=PRFIHQ";
    public static final String REFERER_HEADER_BASIC_VALUE = "https://www.msn.com";
    public static final String REFERER_HEADER_KEY = "referer";
    /**
     * Takes precedence over useYahooRSSFeeds when choosing the URL, the header and the parser.
     */
    public boolean useMicrosoft = false;

    public NewsFeedTask(Context context, INewsFeedReceiver newsFeedReceiver, boolean useMicrosoft, boolean silent)
    {
        this.newsFeedReceiver = newsFeedReceiver;
        this.context = context;
        this.useMicrosoft = useMicrosoft;
        this.silent = silent;
        this.useYahooRSSFeeds = true;
        if (this.context != null && !silent)
        {
            PreferenceStore preferenceStore = new PreferenceStore(this.context);
            if (preferenceStore.getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO)
            {
                ProgressDialog pd = new StockTrainerProgressBar(this.context);
                pd.setIndeterminate(true);
                pd.setTitle(this.context.getString(R.string.please_wait));
                Drawable d = ContextCompat.getDrawable(context, R.drawable.ic_launcher_retro);
                pd.setIcon(d);
                pd.setMessage(this.context.getString(R.string.getting_news_feed));
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.progress = pd;
            }
            else
            {
                this.progress = MaterialDialogUtils.showProgress(this.context, true, this.context.getResources().getString(R.string.please_wait), this.context.getResources().getString(R.string.getting_news_feed), new DialogInterface.OnDismissListener() {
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
        if (this.progress != null && !this.silent)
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
     * Encodes the string with the platform default charset.
     */
    private InputStream inputStreamFromString(String inputString)
    {
        return new ByteArrayInputStream(inputString.getBytes());
    }

    /**
     * Expects a JSON array of objects. A missing Title, Snippet, PublishTime, ArticleUrl or
     * Thumbnail.Url becomes an empty string. A non-object element or malformed JSON makes the
     * whole result null rather than a partial list.
     */
    private ArrayList<NewsItemModel> invokeParserForMicrosoft(String responseStr)
    {
        ArrayList<NewsItemModel> result = new ArrayList<>();

        try
        {
            Log.d("NewsFeedTask", "invokeParserForMicrosoft Called");
            JSONArray jsonArray = new JSONArray(responseStr);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                NewsItemModel model = new NewsItemModel();

                model.setTitle(jsonObject.optString("Title", ""));
                model.setSnippet(jsonObject.optString("Snippet", ""));
                model.setPublishedDaysAgo(jsonObject.optString("PublishTime", ""));
                model.setUrl(jsonObject.optString("ArticleUrl", ""));

                JSONObject imgObj = jsonObject.optJSONObject("Thumbnail");
                if (imgObj != null)
                {
                    model.setThumbnailUrl(imgObj.optString("Url", ""));
                }
                result.add(model);
            }
        }
        catch (Exception e)
        {
            Log.w("NewsFeedTask", "invokeParserForMicrosoft - Exception = " + e);
            result = null;
        }


        return result;
    }

    /**
     * Maps each Item of the Gson-parsed NewsFeedData to a NewsItemModel with an empty thumbnail.
     * Returns null when the data, its result or its item list is missing, or when parsing throws.
     * Returns an empty list when the item list is empty.
     */
    private ArrayList<NewsItemModel> invokeParserForYahooJson(String responseStr)
    {
        ArrayList<NewsItemModel> result = null;
        try
        {
            Log.d("NewsFeedTask", "invokeParserForYahooJson Called");
            Gson gson = new Gson();
            NewsFeedData nfData = gson.fromJson(responseStr, NewsFeedData.class);
            Log.d("NewsFeedTask", "invokeParserForYahooJson - Data Parsed");

            if (nfData == null)
            {
                Log.d("NewsFeedTask", "invokeParserForYahooJson - nfData is NULL");
            }
            else
            {
                Log.d("NewsFeedTask", "invokeParserForYahooJson - nfData is NOT NULL");
            }
            if (nfData != null && nfData.getResult() != null && nfData.getResult().getItems() != null)
            {
                List<Item> items = nfData.getResult().getItems();
                result = new ArrayList<>();
                NewsItemModel model = null;
                for (Item item : items)
                {
                    model = new NewsItemModel();
                    model.setUrl(item.getLink());
                    model.setSnippet(item.getSummary());
                    model.setTitle(item.getTitle());
                    model.setPublishedDaysAgo(item.getPublished());
                    model.setThumbnailUrl("");
                    result.add(model);
                }
            }
        }
        catch (Exception e)
        {
            Log.w("NewsFeedTask", "invokeParserForYahooJson - Exception = " + e);
            result = null;
        }

        return result;
    }

    private ArrayList<NewsItemModel> invokeParserForYahooRSS(String responseStr)
    {
        return new ArrayList<>();
    }

    @Override
    public void onCancelled()
    {
        Log.d("NewsFeedTask", "onCancelled called");
        if (this.context != null && !silent)
        {
            try
            {
                this.progress.dismiss();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Log.e("NewsFeedTask", "onCancelled sending NULL to Callback");
        // Cancellation reaches the receiver as null, the same value it gets for any failure.
        newsFeedReceiver.onNewsFeedReceived(null);
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
        if (this.context != null && !silent)
        {
            this.progress.show();
        }
    }

    @Override
    public ArrayList<NewsItemModel> doInBackground(String... companyName)
    {
        OkHttpClient okHttpClient = OkHttpFactory.getOkHttpClient();
        if (okHttpClient == null)
        {
            okHttpClient = new OkHttpClient();
        }

        // Source priority is useMicrosoft first, then useYahooRSSFeeds, and otherwise the Yahoo
        // JSON URI.
        if (this.useMicrosoft)
        {
            this.url = Constants.MICROSOFT_NEWS_FEED_URI;
        }
        else if (this.useYahooRSSFeeds)
        {
            this.url = Constants.NEWS_FEED_RSS_URI;
        }
        else
        {
            this.url = Constants.NEWS_FEED_URI;
        }
        try
        {
            // Only the first argument is used. Calling execute with no arguments throws here, and
            // the catch makes the task return null.
            String input = companyName[0];

            Request request = null;
            // For Microsoft
            if (this.useMicrosoft)
            {
                // For this source, the company name is appended to the end of the URI and the
                // request carries the basic referer header.
                this.url = this.url + input;
                // Add Header
                request = new Request.Builder().url(this.url).header(REFERER_HEADER_KEY, REFERER_HEADER_BASIC_VALUE).build();
            }
            // For Yahoo
            else
            {
                // The Yahoo URIs are templates in which the literal 'replaceme' is replaced by the
                // company name.
                this.url = this.url.replace("replaceme", input);
                request = new Request.Builder().url(this.url).build();
            }

            Response response = okHttpClient.newCall(request).execute();
            if (response != null)
            {
                if (!response.isSuccessful())
                {
                    Log.e("NewsFeedTask", "Error getting response from server");
                    return null;
                }

                if (response.body() != null)
                {
                    // Data from News Feed
                    String responseStr = response.body().string();
                    if (responseStr != null && !responseStr.isEmpty())
                    {
                        // The parser follows the same priority as the URL choice, so each body is
                        // read in the format of the source that sent it.
                        return (this.useMicrosoft ? this.invokeParserForMicrosoft(responseStr) : (this.useYahooRSSFeeds ? this.invokeParserForYahooRSS(responseStr) : this.invokeParserForYahooJson(responseStr)));
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached on a null response, a null or empty body, or any exception.
        return null;
    }

    public void onPostExecute(ArrayList<NewsItemModel> newsItemList)
    {
        Log.d("NewsFeedTask", "onPostExecute called");
        if (newsItemList == null)
        {
            Log.e("NewsFeedTask", "onPostExecute - NewsItemList is NULL");
        }
        else
        {
            Log.d("NewsFeedTask", "onPostExecute - NewsItemList is NOT null");
        }
        if (this.context != null && !silent)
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
        Log.d("NewsFeedTask", "onPostExecute - NewsItemList is being returned to Callback");
        // The receiver gets null for any failure and an empty list when the source returned no
        // items.
        newsFeedReceiver.onNewsFeedReceived(newsItemList);
    }
}
