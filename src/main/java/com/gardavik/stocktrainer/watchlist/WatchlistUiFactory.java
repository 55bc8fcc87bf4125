/*
 * Builds the watchlist UI: createUi inflates the version-two layout with attachToRoot false, so
 * viewGroup only supplies layout parameters, and wraps the result in WatchlistUiV2 whatever
 * useV1Ui holds.
 */
package com.gardavik.stocktrainer.watchlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.R;

public class WatchlistUiFactory {

    public static final boolean useV1Ui = false;

    public static WatchlistUi createUi(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {

        int layoutRes = R.layout.watchlist_version_two;
        View inflated = layoutInflater.inflate(layoutRes, viewGroup, false);

        return new WatchlistUiV2(activity, inflated, layoutRes);
    }
}
