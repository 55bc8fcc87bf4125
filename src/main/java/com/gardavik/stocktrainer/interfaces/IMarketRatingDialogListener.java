/*
 * Callbacks for the rate-now, rate-later and never-rate choices of the rating dialog.
 */
package com.gardavik.stocktrainer.interfaces;

public interface IMarketRatingDialogListener {
    void onRateNowClicked();
    void onRateLaterClicked();
    void onNeverRateClicked();
}
