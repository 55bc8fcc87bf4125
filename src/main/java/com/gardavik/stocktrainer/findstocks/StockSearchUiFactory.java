/*
 * Builds the search screen UI, always as StockSearchUiV2 over one fixed layout.
 */
package com.gardavik.stocktrainer.findstocks;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.R;

public final class StockSearchUiFactory {

    public static StockSearchUi createUi(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        int fragmentLayoutId = R.layout.stock_search_fragment_two;
        // Inflated unattached because the fragment returns this view from onCreateView and the
        // framework attaches it.
        View view = inflater.inflate(fragmentLayoutId, container, false);
        return new StockSearchUiV2(activity, view, fragmentLayoutId);

    }

}
