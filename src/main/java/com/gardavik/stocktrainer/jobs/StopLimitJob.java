/*
 * Processes the pending stop-limit orders stored in the database as a periodic job that runs every
 * 30 minutes. onRunJob calls executeStopLimitTrades, which loads all orders and, for each one,
 * checks runJobPreConditionMet before handing the order to StopLimitProcessor. The precondition
 * makes sure the application-wide exchange configuration is usable for the order's country,
 * switching it through setConfiguration when needed. It then allows processing only on weekdays
 * between 07:00 and 19:59 in that exchange's time zone. Because the configuration is shared
 * application state, checking one order can change what the rest of the app and later orders see.
 */
package com.gardavik.stocktrainer.jobs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.tradelogic.StopLimitCRUD;
import com.gardavik.stocktrainer.tradelogic.StopLimitDbEntity;
import com.gardavik.stocktrainer.tradelogic.StopLimitProcessor;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class StopLimitJob extends Job
{
    public static final String LOG = "StopLimitJob";
    public static final String TAG = "stop_limit_trades_job";
    public static int currentJobId = -1;
    /**
     * 30 minutes in milliseconds (1,800,000), used as the repeat interval for setPeriodic.
     */
    public static final long PERIOD_FOR_JOB_TO_RUN = TimeUnit.MINUTES.toMillis(30);

    public static boolean jobWasJustScheduled = false;

    public StopLimitReceiver receiver;

    @NonNull
    @Override
    public Result onRunJob(@NonNull Params params)
    {
        ALog.i(LOG, "onRunJob called");
        ALog.i(LOG, "onRunJob - execute stop limit trades");
        executeStopLimitTrades();
        return Result.SUCCESS;
    }

    public static class StopLimitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    public static void scheduleJob()
    {
        jobWasJustScheduled  = true;
        // setUpdateCurrent replaces an existing request with the same tag, so repeated calls leave
        // a single periodic job; the returned id is kept for cancelJob.
        JobRequest.Builder jobBuilder = new JobRequest.Builder(TAG).setPeriodic(PERIOD_FOR_JOB_TO_RUN)
                .setUpdateCurrent(true);
        JobRequest jobRequest = jobBuilder.build();
        currentJobId = jobRequest.schedule();
        ALog.i(LOG, "scheduleJob - Job ID: " + currentJobId);
    }

    public static void cancelJob()
    {
        ALog.i(LOG, "cancelJob called - Job ID: " + currentJobId);
        if (currentJobId != -1) {
            JobManager.instance().cancel(currentJobId);
        }
    }

    /**
     * Synchronized on the class, so a run started by the job and a direct call from elsewhere
     * cannot process the order list at the same time.
     */
    synchronized public static void executeStopLimitTrades()
    {
        ALog.d(LOG, "executeStopLimitTrades called");
        List<StopLimitDbEntity> stopLimitOrdersList = new StopLimitCRUD().getAllStopLimitOrders();
        if (stopLimitOrdersList != null && stopLimitOrdersList.size() > 0) {
            ALog.d(LOG, "executeStopLimitTrades - Executing job because stop limit orders list size is: " + stopLimitOrdersList.size());
            for (StopLimitDbEntity sl : stopLimitOrdersList) {
                // The try is per order, so an exception from one order is printed and the loop
                // moves on to the next order.
                try {
                    if (runJobPreConditionMet(sl) == false) {
                        ALog.i(LOG, "executeStopLimitTrades - Job preconditions not met");
                        continue;
                    }

                    // 100 = buy, 200 = sell
                    int tradeAction = (sl.buyOrder == true) ? StopLimitProcessor.ORDER_BUY : StopLimitProcessor.ORDER_SELL;
                    // Each order is processed on its own, identified to the processor by ticker,
                    // order timestamp, buy or sell action and order type.
                    new StopLimitProcessor(sl.ticker, sl.orderTimestamp, tradeAction, sl.orderType).process();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else {
            ALog.i("StopLimitJob", "executeStopLimitTrades - Cannot execute because stop limit orders is null or empty");
        }
    }

    /**
     * Returns false when no configuration can be set for the order's country, on Saturday or
     * Sunday, or outside hours 7 to 19 inclusive. Example: 19:45 exchange time gives hour 19 and
     * passes, while 20:05 gives hour 20 and fails.
     */
    public static boolean runJobPreConditionMet(StopLimitDbEntity stopLimitDb)
    {
        ALog.i(LOG, "runJobPreConditionMet called");
        // First check for correct country config
        ExchangeConfiguration cfg = StockTrainerApplication.getConfiguration();
        boolean configWasSet = true;
        if (cfg == null) {
            ALog.i(LOG, "runJobPreConditionMet - Failed to get Config, create new config based on country in StopLimit Trade - " + stopLimitDb.country);
            configWasSet = setConfiguration(stopLimitDb);
            // Re-read after setConfiguration; if that call failed, cfg may still be null, but the
            // early return below happens before cfg is used.
            cfg = StockTrainerApplication.getConfiguration();
        }else if (stopLimitDb.country.equalsIgnoreCase(cfg.getCountry()) == false && StockTrainerMaterialActivity.isRunning == false) {
            ALog.i(LOG, "runJobPreConditionMet - StopLimit country is different then current config country - " + stopLimitDb.country + " and " + cfg.getCountry());
            configWasSet = setConfiguration(stopLimitDb);
            cfg = StockTrainerApplication.getConfiguration();
        }

        if (configWasSet == false) {
            ALog.w(LOG, "runJobPreConditionMet - Failed to set the config. Bail out");
            return false;
        }

        // We have the config. Check this is TimeZone and check against current time and day
        String timeZoneID = cfg.getTimezoneId();
        if (timeZoneID == null || timeZoneID.isEmpty()) {
            ALog.w(LOG, "runJobPreConditionMet - Config country is " + cfg.getCountry() + " and there is no Timezone ID");
        }else{
            ALog.i(LOG, "runJobPreConditionMet - Config country is " + cfg.getCountry() + " Timezone ID is: " + timeZoneID);
        }
        Calendar cal = null;
        try {
            // A null id makes getTimeZone throw, which falls back to the device's default
            // calendar; an empty or unknown id does not throw and yields GMT.
            cal = Calendar.getInstance(TimeZone.getTimeZone(timeZoneID));
            ALog.d(LOG, "runJobPreConditionMet - Created calendar with Timezone - " + timeZoneID);
        }catch (Exception e) {
            cal = Calendar.getInstance();
            ALog.d(LOG, "runJobPreConditionMet - Created default Calendar");
        }

        // Both fields are evaluated in the calendar's time zone, not the device's.
        int day = cal.get(Calendar.DAY_OF_WEEK);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
            ALog.i(LOG, "runJobPreConditionMet - Day is reported as Saturday or Sunday, do not execute trade processing. Day of week - " + day);
            return false;
        }
        // Hours 7 through 19 inclusive, so the allowed window is 07:00 to 19:59.
        if (hour >= 7 && hour <= 19) {
            ALog.i(LOG, "runJobPreConditionMet - Day and time constraints are in trade execution range. Execute trade processing");
        }else {
            ALog.i(LOG, "runJobPreConditionMet - Hour on the day is reported as " + hour + ". Do not execute trade processing");
            return false;
        }

        return true;
    }

    /**
     * Finds the order's country in SUPPORTED_COUNTRY_LIST by case-insensitive match and uses the
     * same position to pick the SUPPORTED_COUNTRY_INDEX value. The list and the enum must
     * therefore be in the same order; for example, a match at position 2 selects values()[2]. On
     * success the new configuration replaces the application-wide one.
     */
    public static boolean setConfiguration(StopLimitDbEntity sl)
    {
        int supportedCountryIndex = -1;
        for (int i = 0; i < ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST.length; i++)
        {
            if (ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[i].equalsIgnoreCase(sl.country))
            {
                supportedCountryIndex = i;
                break;
            }
        }

        // An unsupported country returns false and leaves the current configuration unchanged.
        if (supportedCountryIndex < 0) {
            ALog.w(LOG, "setConfiguration - Country index not found - " + supportedCountryIndex);
            return false;
        }
        ALog.i(LOG, "setConfiguration - Create config with country index " + supportedCountryIndex);
        ExchangeConfiguration cfg =
                new ExchangeConfigurationFactory().createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.values()[supportedCountryIndex]);

        StockTrainerApplication.setConfiguration(cfg);
        return true;
    }
}
