/*
 * Inflates the top movers layout for the given parent without attaching it, and wraps the result
 * in a TopMoversUiV2. That class wires its widgets, adapter and listeners inside its own
 * constructor, so the returned UI is ready for the fragment to register callbacks on.
 */
package com.gardavik.stocktrainer.topmovers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.R;

public final class TopMoversUiFactory {

  public final static boolean useV1Ui = false;

  public static TopMoversUi createUi(
      @NonNull Activity activity,
      @NonNull LayoutInflater layoutInflater,
      @NonNull ViewGroup viewGroup) {
    View _view;
    TopMoversUi topMoversUi;

    // Setup the view.
    _view = layoutInflater.inflate(R.layout.topmovers_fragment_two, viewGroup, false);
    topMoversUi = new TopMoversUiV2(activity, _view, R.layout.topmovers_fragment_two);
    return topMoversUi;
  }

}
