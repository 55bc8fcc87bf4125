package com.gardavik.stocktrainer.topmovers;

import androidx.annotation.NonNull;

/**
 * Top movers presenter provider.
 */
public final class TopMoversPresenterProvider {

  /**
   * Provide a presenter for use by a view.
   */
  @NonNull
  public static TopMoversPresenter providePresenter() {
    // Every fragment call gets the presenter from here, so all views use whatever instance
    // TopMoversPresenterImpl.getPresenter returns.
    return TopMoversPresenterImpl.getPresenter();
  }
}
