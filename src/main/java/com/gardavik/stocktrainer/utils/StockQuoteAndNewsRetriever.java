/*
 * Gathers everything the results screen needs for one ticker by running several background tasks
 * in parallel: one stock quote task (custom or regular, depending on configuration), a news feed
 * task and a real-time data task. Each task's callback stores its result in a shared field,
 * appends a flag to flagList and calls checkIfWeAreDone. Once the flag count reaches
 * numberOfTasksToFinish, the progress dialog is dismissed and the results activity is launched, or
 * an error dialog is shown if no quote arrived. retrieveQuotesAndNews must be called to reset the
 * counters before any results can be reported.
 */
package com.gardavik.stocktrainer.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.activities.StockQuoteNewsMaterialActivity;
import com.gardavik.stocktrainer.data.NewsItemModel;
import com.gardavik.stocktrainer.data.StockMicrosoftModel;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.interfaces.INewsFeedReceiver;
import com.gardavik.stocktrainer.interfaces.IStockQuoteReceiver;
import com.gardavik.stocktrainer.tasks.BaseAsyncTask;
import com.gardavik.stocktrainer.tasks.MicrosoftRealtimeStocksTask;
import com.gardavik.stocktrainer.tasks.NewsFeedTask;
import com.gardavik.stocktrainer.tasks.StockQuoteCustomTask;
import com.gardavik.stocktrainer.tasks.StockQuoteYahooTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is used to retrieve stock quote and news items in one shot
 *
 */

public class StockQuoteAndNewsRetriever {
    /**
     * Used both as the dialog context and to start the results activity; the constructor only logs
     * a warning when it is null or finishing and still keeps it.
     */
    public Activity activity = null;
    /**
     * Stays null unless a quote callback delivers data, and launchStockQuotesActivity treats null
     * as failure.
     */
    public StockQuoteData mStockQuoteData = null;
    public StockMicrosoftModel mStockMicrosoftModel = null;
    /**
     * Starts empty rather than null and is only replaced by a non-empty news list, so an empty
     * feed leaves it as it was.
     */
    public ArrayList<NewsItemModel> mNewsItemList = new ArrayList<>();
    public Dialog progress = null;

    /**
     * Target count of callbacks; incremented once for each task started, so a full run sets it to
     * 3.
     */
    public int numberOfTasksToFinish = 0;
    /**
     * Only its size matters: each finished task adds one true, and completion is reached when the
     * size is at least numberOfTasksToFinish.
     */
    public List<Boolean> flagList = Collections.synchronizedList(new ArrayList<Boolean>());

    public static final String TAG = "StockQuoteNewsRetriever";

    public StockQuoteAndNewsRetriever(Activity activity){
          this.activity = activity;
          if (activity == null || activity.isFinishing()){
              Log.w(TAG, "Constructor called, but activity is either null or is finishing");
          }
          else {
              Log.i(TAG, "Constructor called");
          }

    }

    /**
     * Called from every task callback; synchronized so two callbacks cannot both pass the size
     * check before the other has added its flag.
     */
    private synchronized void checkIfWeAreDone(){
        Log.i(TAG, "retrieveQuotesAndNews - checkIfWeAreDone - Number of tasks to complete = " + numberOfTasksToFinish);
        Log.i(TAG, "retrieveQuotesAndNews - checkIfWeAreDone - Number of tasks completed = " + flagList.size());

        // Uses >= rather than ==, so a run still finishes if more flags than expected arrive.
        if (flagList.size() >= numberOfTasksToFinish) {
            Log.i(TAG, "retrieveQuotesAndNews - checkIfWeAreDone - All tasks are done");
            // Any exception from dismissing the progress dialog is logged and swallowed so the
            // launch below still runs.
            try{
                Log.i(TAG, "retrieveQuotesAndNews - checkIfWeAreDone - Finish progress dialog");
                progress.dismiss();
            }
            catch(Exception e){
                Log.i(TAG, "retrieveQuotesAndNews - checkIfWeAreDone - Exception when finishing progress. Exception: " + e);
            }

            Log.i(TAG, "retrieveQuotesAndNews - checkIfWeAreDone - Launch the results activity");
            launchStockQuotesActivity();
        }
        else {
            Log.i(TAG, "retrieveQuotesAndNews - checkIfWeAreDone - All tasks are not done yet");
        }
    }

    /**
     * The quote data is the only required result; news and real-time data are attached only when
     * present, so the receiving activity must handle missing "newsList" and "stockdatamicrosoft"
     * extras.
     */
    private void launchStockQuotesActivity(){
        if (null == mStockQuoteData) {
            showError();
        }
        else {
            Intent intent = new Intent(activity, StockQuoteNewsMaterialActivity.class);
            intent.putExtra("stockdata", mStockQuoteData);

            // An empty list is not sent, so the receiver sees the same missing extra for no news
            // and for a failed news task.
            if (null != mNewsItemList && mNewsItemList.size() > 0){
                intent.putParcelableArrayListExtra("newsList", mNewsItemList);
            }

            if (null != mStockMicrosoftModel){
                intent.putExtra("stockdatamicrosoft", mStockMicrosoftModel);
            }
            activity.startActivity(intent);
        }
    }

    /**
     * The error dialog is shown with an indeterminate progress indicator and is not kept in a
     * field, so nothing in this class dismisses it.
     */
    private void showError(){
        new MaterialDialog.Builder(activity)
                .title(R.string.error)
                .content(R.string.unable_to_get_stock_data)
                .progress(true, 0)
                .show();
    }

    /**
     * Synchronized on the same lock as checkIfWeAreDone, so counters are reset and tasks started
     * without a completion check interleaving under that lock; a null or empty ticker skips all
     * tasks and shows the error dialog.
     */
    public synchronized void retrieveQuotesAndNews(String ticker, String tickerExternalUrl) {
        Log.i(TAG, "retrieveQuotesAndNews called");

        flagList.clear();  // Reset the list of "flags" - in our case, a "flag" is added to the list of completed tasks when a task completes
        // Resetting both counters here lets the same instance run repeated retrievals, since each
        // run rebuilds the count from zero.
        numberOfTasksToFinish = 0;

        if (null != ticker && ticker.length() > 0) {

            Log.i(TAG, "retrieveQuotesAndNews - Ticker = " + ticker);
            progress = new MaterialDialog.Builder(activity)
                    .title(R.string.please_wait)
                    .content(R.string.getting_stock_data)
                    .progress(true, 0).build();

            // A failure to show the dialog is only logged; the tasks still start, and the later
            // dismiss is guarded the same way.
            try{
                Log.i(TAG, "retrieveQuotesAndNews - Start progress");
                progress.show();
            }
            catch(Exception e){
                Log.w(TAG, "retrieveQuotesAndNews - Start progress caused exception. Exception: " + e);
            }

            // Create stock quote receiver (used by the stock quote task)
            IStockQuoteReceiver stockQuoteReceiver = new IStockQuoteReceiver() {

                // Even a null quote counts as a finished task, so the run always completes; only
                // non-null data overwrites mStockQuoteData.
                @Override
                public void onReceiveStockQuote(StockQuoteData stockQuoteData) {
                    Log.i(TAG, "retrieveQuotesAndNews - onReceiveStockQuote event received. Adding to list of completed tasks");
                    flagList.add(true);

                    if (null == stockQuoteData){
                        Log.w(TAG, "retrieveQuotesAndNews - onReceiveStockQuote event received but no data was received");
                    }
                    else {
                        mStockQuoteData = stockQuoteData;
                    }

                    Log.i(TAG, "retrieveQuotesAndNews - onReceiveStockQuote event received - Check if we are done");
                    checkIfWeAreDone();
                }
            };


            // Exactly one of the two quote tasks is started; both receive the raw ticker and the
            // external URL and report through the same receiver.
            if (null != StockTrainerApplication.getConfiguration() && StockTrainerApplication.getConfiguration().getUseSpecialStockUrl()){
                // Set up stock quote task - custom
                numberOfTasksToFinish++;
                Log.i(TAG, "retrieveQuotesAndNews - Start custom stock quote task. Number of tasks to finish = " + numberOfTasksToFinish);
                new StockQuoteCustomTask(stockQuoteReceiver, activity, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticker, tickerExternalUrl);
            }
            else {
                // Set up stock quote task - regular
                numberOfTasksToFinish++;
                Log.i(TAG, "retrieveQuotesAndNews - Start stock quote task (00). Number of tasks to finish = " + numberOfTasksToFinish);
                new StockQuoteYahooTask(stockQuoteReceiver, activity, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticker, tickerExternalUrl);
            }


            // Set up news feed task
            NewsFeedTask newsFeedTask = new NewsFeedTask(activity, new INewsFeedReceiver() {
                // Counts as finished whether or not items arrived; only a non-empty list replaces
                // mNewsItemList.
                @Override
                public void onNewsFeedReceived(ArrayList<NewsItemModel> newsFeedItems) {
                    Log.i(TAG, "retrieveQuotesAndNews - onNewsFeedReceived event received. Adding to list of completed tasks");
                    flagList.add(true);
                    if (null == newsFeedItems || newsFeedItems.size() <= 0){
                        Log.i(TAG, "retrieveQuotesAndNews - onNewsFeedReceived event received but no news items found");
                    }
                    else {
                        mNewsItemList = newsFeedItems;
                    }

                    Log.i(TAG, "retrieveQuotesAndNews - onNewsFeedReceived event received - Check if we are done");
                    checkIfWeAreDone();
                }
            }, true, true);

            // The count is raised before the task starts, so the target already includes it when
            // the task is launched.
            numberOfTasksToFinish++;
            Log.i(TAG, "retrieveQuotesAndNews - Start news feed task. Number of tasks to finish = " + numberOfTasksToFinish);
            // The news task is given the converted symbol, for example "126.1.BRK/B" for "BRK-B",
            // not the raw ticker.
            newsFeedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SymbolUtils.generateMicrosoftSymbolFromYahooSymbol(ticker));


            // Set up real time stock data retrieval
            String microsoftUrl = Constants.STOCK_QUOTE_API_URL_MICROSOFT + SymbolUtils.generateMicrosoftSymbolFromYahooSymbol(ticker);
            // Both the failure and the success callback add a flag, so this task never blocks
            // completion; on success only the first list element is kept, cast to
            // StockMicrosoftModel.
            MicrosoftRealtimeStocksTask microsoftTask = new MicrosoftRealtimeStocksTask(new BaseAsyncTask.OnAsyncResult() {
                @Override
                public void onAsyncResultFailure(String errorText) {
                    Log.w(TAG, "retrieveQuotesAndNews - real time stock data task finished with error. Adding to list of completed tasks. Error: " + errorText);
                    flagList.add(true);
                    checkIfWeAreDone();
                }

                @Override
                public void onAsyncResultSucceeded(List list) {
                    Log.i(TAG, "retrieveQuotesAndNews - real time stock data task finished successfully. Adding to list of completed tasks");
                    flagList.add(true);
                    if (null == list || list.size() <= 0){
                        Log.w(TAG, "retrieveQuotesAndNews - real time stock data task finished successfully but we received empty data");
                    }
                    else {
                        mStockMicrosoftModel = (StockMicrosoftModel) list.get(0);
                    }
                    checkIfWeAreDone();
                }
            }, microsoftUrl);

            numberOfTasksToFinish++;
            Log.i(TAG, "retrieveQuotesAndNews - Start real time stock data task. Number of tasks to finish = " + numberOfTasksToFinish);
            // The thread pool executor lets the three tasks run concurrently instead of one after
            // another on AsyncTask's default serial executor.
            microsoftTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            Log.i(TAG, "retrieveQuotesAndNews - Ticker is null or empty");
            // No tasks were started for an empty ticker, so no progress dialog exists to dismiss.
            showError();
        }
    }
}
