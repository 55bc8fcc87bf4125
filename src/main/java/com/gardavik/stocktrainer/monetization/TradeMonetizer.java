/*
 * Tracks a daily trade allowance in preferences when Constants.ENABLE_TRADE_MONETIZATION is on:
 * init resets it to 2 on the first launch of a new calendar day and records the launch time,
 * decrementTradesAllowed and grantMoreTrades adjust it, and numberOfTradesAllowed reads it. All
 * four methods are static synchronized on the class, so their read-modify-write steps never
 * interleave with each other. With the flag off, the mutators do nothing and the count is reported
 * as 2.
 */
package com.gardavik.stocktrainer.monetization;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * User is limited to 2 trades per day. More trades can be granted to the user.
 */
public class TradeMonetizer {
  public static final String TAG = "TradeMonetizer ";

  /**
   * Set before the flag check, so only the first init per process runs its body, even when
   * monetization is off.
   */
  public static final AtomicBoolean alreadyInit = new AtomicBoolean(false);

  public static synchronized void decrementTradesAllowed() {
    if (!Constants.ENABLE_TRADE_MONETIZATION) {
      return;
    }

    PreferenceStore preferenceStore = new PreferenceStore(StockTrainerApplication.getApplicationInstance());
    // No lower bound is applied: a stored count of 0 becomes -1.
    preferenceStore.setNumberOfTradesAllowed(preferenceStore.getNumberOfTradesAllowed() - 1);
  }

  public static synchronized void grantMoreTrades(int increaseTradesBy) {
    if (!Constants.ENABLE_TRADE_MONETIZATION) {
      return;
    }

    PreferenceStore preferenceStore = new PreferenceStore(StockTrainerApplication.getApplicationInstance());
    // A negative argument lowers the count instead of raising it.
    preferenceStore.setNumberOfTradesAllowed(preferenceStore.getNumberOfTradesAllowed() + increaseTradesBy);
  }

  public static synchronized void init() {
    if (alreadyInit.get()) {
      return;
    }

    alreadyInit.set(true);

    if (!Constants.ENABLE_TRADE_MONETIZATION) {
      return;
    }

    PreferenceStore preferenceStore = new PreferenceStore(StockTrainerApplication.getApplicationInstance());

    long lastLaunch = preferenceStore.getLastLaunch();

    if (lastLaunch <= 0) {
      // The user has never launched before
      preferenceStore.setNumberOfTradesAllowed(2);

    } else {
      preferenceStore.getNumberOfTradesAllowed();

      Date lastLaunchDate = new Date(lastLaunch);
      Calendar currentDayTime = Calendar.getInstance();
      currentDayTime.setTime(new Date(System.currentTimeMillis()));

      Calendar lastLaunchDayTime = Calendar.getInstance();
      lastLaunchDayTime.setTime(lastLaunchDate);

      // Resets when the current date is in a later year, or in the same year on a later day of
      // year; for example, last launch on day 45 and now day 46 gives 2. An earlier date, as after
      // the clock was set back, keeps the stored count.
      if (currentDayTime.get(Calendar.YEAR) > lastLaunchDayTime.get(Calendar.YEAR)) {
        // The year has changed since last launch
        preferenceStore.setNumberOfTradesAllowed(2);

      } else if (currentDayTime.get(Calendar.YEAR) == lastLaunchDayTime.get(Calendar.YEAR) &&
              currentDayTime.get(Calendar.DAY_OF_YEAR) > lastLaunchDayTime.get(Calendar.DAY_OF_YEAR)) {
        // Same year, later day. New day
        preferenceStore.setNumberOfTradesAllowed(2);

      } else if (currentDayTime.get(Calendar.YEAR) == lastLaunchDayTime.get(Calendar.YEAR)) {
          // Same day: the allowance is left as it is
          currentDayTime.get(Calendar.DAY_OF_YEAR);
          lastLaunchDayTime.get(Calendar.DAY_OF_YEAR);
      }
    }

    // Runs on every enabled path, so the next launch compares against this one and repeat launches
    // on the same day never reset the allowance.
    preferenceStore.updateLastLaunch();
  }

  public static synchronized int numberOfTradesAllowed() {
    if (!Constants.ENABLE_TRADE_MONETIZATION) {
      // Monetization disabled: report the default daily allowance
      return 2;
    }

    PreferenceStore preferenceStore = new PreferenceStore(StockTrainerApplication.getApplicationInstance());
    return preferenceStore.getNumberOfTradesAllowed();
  }
}
