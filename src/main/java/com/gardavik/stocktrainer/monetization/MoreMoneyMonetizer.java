/*
 * Grants a bonus cash balance after a rewarded ad and limits how often that can happen, keeping
 * its state in two preference keys: the time of the last watched ad and whether the ad disclosure
 * was shown. rewardMoney stamps the watch time through adWatched, then adds a percentage of the
 * configured starting balance to the stored balance and records the grant through MoreMoneyCrud.
 * monetizationAllowed and getMinutesRemaining both read that time back to enforce a one-minute
 * wait between ads. The disclosure flag is only ever written as true, so once set it stays set.
 */
package com.gardavik.stocktrainer.monetization;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.dbhelper.MoreMoneyCrud;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.concurrent.TimeUnit;

/**
 * More money is a rewarded ad that gives the user a larger account balance.
 */
public class MoreMoneyMonetizer {
    public static final String TAG = "MoreMoneyMonetizer";

    public static final String KEY_LAST_MORE_MONEY_TIMESTAMP = "mm_last_time";

    public static final String KEY_MORE_MORE_AD_DISCLOSURE_SHOWN = "more_money_disclosure";


    /**
     * Only stamps the current time as the last watch; the balance is not touched here.
     */
    public static void adWatched(@NonNull Context context) {
        ALog.i(TAG, "adWatched called");

        setLastTimeMillis(context);
    }


    /**
     * Adds balancePercent percent of the configured initial balance to the stored current balance;
     * nothing happens when the initial balance is empty or the percent is zero or negative.
     */
    public static void addBalance(double balancePercent) {
        ALog.d(TAG, "addBalance called");

        // Falls back to the United States configuration when the application has none loaded, so
        // an initial balance can still be read.
        ExchangeConfiguration ExchangeConfiguration = StockTrainerApplication.getConfiguration();
        if (ExchangeConfiguration == null) {
            ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();
            ExchangeConfiguration = factory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }

        BalanceDbImplementation dbImplementation =
                BalanceDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance());
        String initialBalance = ExchangeConfiguration.getInitialBalance();
        String balance = dbImplementation.getBalance();

        if (!TextUtils.isEmpty(initialBalance) && balancePercent > 0.0) {
            try {
                double initialBal = Double.parseDouble(initialBalance);
                double currentBal = Double.parseDouble(balance);

                // Example: initial "10000", percent 10 and stored balance "12500" give amountToAdd
                // 1000 and a new stored value of "13500.0".
                double amountToAdd = (balancePercent * initialBal) / 100.0;
                String newAmount = String.valueOf(currentBal + amountToAdd);

                if (!TextUtils.isEmpty(newAmount)) {
                    ALog.i(TAG, "addBalance - New amount is " + newAmount);

                    // The balance is written before the grant is recorded, so an exception from
                    // this write also skips the MoreMoneyCrud record.
                    dbImplementation.updateBalance(newAmount);

                    MoreMoneyCrud moreMoneyCrud = new MoreMoneyCrud();
                    moreMoneyCrud.updateMoreMoney("RewardedVideo", amountToAdd);
                }
            } catch (Exception exception) {
                // A null or non-numeric stored balance makes parseDouble throw; the error is
                // logged and neither the balance nor the record changes.
                ALog.e(TAG, "addBalance - Exception - " + exception);

                exception.printStackTrace();
            }
        }
    }

    public static long getLastTimeMillis(@NonNull Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        // -1 means no ad has ever been watched; monetizationAllowed treats any negative value as
        // that case.
        return preferenceStore.getLongKey(KEY_LAST_MORE_MONEY_TIMESTAMP, -1L);
    }

    public static String getMinutesRemaining(@NonNull Context context) {
        long lastTime = getLastTimeMillis(context);
        long currentTime = System.currentTimeMillis();

        // toMinutes truncates, so 30 s elapsed gives "1", 61 s gives "0" and 5 minutes gives "-4";
        // with no recorded watch, lastTime is -1 and the result is a large negative count.
        long minutesRemaining = 1 - (TimeUnit.MILLISECONDS.toMinutes(Math.abs(currentTime - lastTime)));

        return String.valueOf(minutesRemaining);
    }

    public static boolean getMoreMoneyAdDisclosureShownValue(@NonNull Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        return preferenceStore.getBooleanKey(KEY_MORE_MORE_AD_DISCLOSURE_SHOWN, false);
    }

    public static boolean hasShownMoreMoneyAdDisclosure(@NonNull Context context) {
        return getMoreMoneyAdDisclosureShownValue(context);
    }

    /**
     * Determine whether monetization is allowed. Check whether it has been more than
     * a minute since the user last watched a rewarded ad.
     *
     * @param context The application's context.
     * @return Whether monetization is allowed.
     */
    public static boolean monetizationAllowed(@NonNull Context context) {
        ALog.d(TAG, "monetizationAllowed called");

        long lastTimeMillis = getLastTimeMillis(context);

        // The user has never been shown a rewarded ad
        if (lastTimeMillis < 0L) {
            return true;
        }

        long currentTime = System.currentTimeMillis();

        long timeLimit = TimeUnit.MINUTES.toMillis(1L);
        // Math.abs measures the gap in either direction, so a stored time ahead of the clock is
        // judged by its distance too.
        long timeDifference = Math.abs(currentTime - lastTimeMillis);

        ALog.d(TAG, "monetizationAllowed - lastAdTime - " + lastTimeMillis);
        ALog.d(TAG, "monetizationAllowed - currentTime - " + currentTime);

        // The test is strict: 90 000 ms elapsed exceeds the 60 000 ms limit and allows an ad,
        // while exactly 60 000 ms does not.
        if (timeDifference > timeLimit) {
            ALog.d(TAG, "monetizationAllowed - User can watch ad");
            return true;
        } else {
            ALog.d(TAG, "monetizationAllowed - User cannot watch ad");
            return false;
        }
    }

    /**
     * Give the user more money based on some percentage of their initial amount.
     *
     * @param context The application's context.
     * @param balancePercent The percentage of initial balance to give the user.
     */
    public static void rewardMoney(@NonNull Context context, double balancePercent) {
        ALog.d(TAG, "rewardMoney called with rewardPercent - " + balancePercent);

        // The time is stamped before the balance changes, so the one-minute wait starts even when
        // addBalance adds nothing or throws internally.
        adWatched(context);
        addBalance(balancePercent);
    }

    public static void setLastTimeMillis(@NonNull Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        preferenceStore.setLongKey(KEY_LAST_MORE_MONEY_TIMESTAMP, System.currentTimeMillis());
    }

    public static void setMoreMoneyAdDisclosureShownValue(@NonNull Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        preferenceStore.setBooleanKey(KEY_MORE_MORE_AD_DISCLOSURE_SHOWN, true);
    }
}
