package com.gardavik.stocktrainer.topmovers;

import com.gardavik.stocktrainer.data.TopMovingStock;
import com.gardavik.stocktrainer.data.TopMovingStockList;
import com.gardavik.stocktrainer.utils.Constants;

/**
 * Top movers presenter.
 */
public interface TopMoversPresenter {

  /**
   * Bind a view to the top movers presenter.
   */
  void bindView(TopMoversView view);

  /**
   * Handle a selection of a mover type from the View.
   */
  void moverTypeChanged(Constants.MOVER_TYPE moverType, boolean checked);


  /**
   * Handle an event when the View is paused.
   */
  void pause();

  /**
   * Refresh the data viewed in the View.
   */
  void refresh();

  /**
   * Request a new list of top movers for the selected exchange and mover type.
   */
  void requestTopMovers(Constants.MOVER_TYPE moverType);

  /**
   * Handle a resume event from the View.
   */
  void resume();

  /**
   * Handle a click on a stock in the View.
   */
  void onStockClicked(TopMovingStock clickedStock);


  /**
   * Handle receipt of the latest top movers list.
   */
  void topMoversReceived(TopMovingStockList topMovingStockList);

}
