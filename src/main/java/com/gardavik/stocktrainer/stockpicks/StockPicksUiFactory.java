/*
 * Inflates the stock_picks_fragment_two layout without attaching it to the container and wraps it
 * in a StockPicksUiV2, the only UI type this factory returns.
 */
package com.gardavik.stocktrainer.stockpicks;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.R;

public final class StockPicksUiFactory {

  public static StockPicksUi create(@NonNull Activity activity,
      @NonNull LayoutInflater inflater,
      @NonNull ViewGroup container) {
    View view;
    final int layoutId;

    layoutId = R.layout.stock_picks_fragment_two;
    // attachToRoot is false because the fragment returns this view itself from onCreateView.
    view = inflater.inflate(layoutId, container, false);

    return new StockPicksUiV2(activity, view, layoutId);
  }
}
