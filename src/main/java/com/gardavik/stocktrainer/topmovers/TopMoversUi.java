/*
 * Defines the common shape of a top movers UI. It keeps the hosting activity, the inflated root
 * view and its layout id, plus two callback slots that subclasses invoke when a mover-type button
 * changes or a list item is tapped. The abstract methods are the operations the fragment forwards
 * from the presenter, so a subclass only needs to wire its own widgets to these slots.
 */
package com.gardavik.stocktrainer.topmovers;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.data.TopMovingStock;
import com.gardavik.stocktrainer.utils.Constants;

import java.util.ArrayList;

/**
 * Base class for Top Movers UIs.
 */
public abstract class TopMoversUi {

  public interface TopMoversButtonCheckedListener {

    /**
     * Receives the mover type and whether the button became checked; subclasses pass false when a
     * button is unchecked.
     */
    void onTopMoversButtonChecked(Constants.MOVER_TYPE tag, boolean checked);
  }

  public interface TopMoversItemClickHandler {

    void onTopMoverItemClicked(TopMovingStock topMovingStock);
  }

  public final Activity activity;

  public TopMoversButtonCheckedListener buttonCheckedListener;

  public TopMoversItemClickHandler itemClickHandler;

  public final int layoutId;

  public final View view;

  /**
   * Only stores the arguments; widget lookup and listener wiring are left to the subclass
   * constructor.
   */
  public TopMoversUi(Activity activity, View view, int layoutId) {
    this.activity = activity;
    this.view = view;
    this.layoutId = layoutId;
  }

  public View getView() {
    return view;
  }

  public void setButtonCheckedListener(
      @NonNull TopMoversButtonCheckedListener buttonCheckedListener) {
    this.buttonCheckedListener = buttonCheckedListener;
  }


  public void setItemClickHandler(@NonNull TopMoversItemClickHandler itemClickHandler) {
    this.itemClickHandler = itemClickHandler;
  }

  /**
   * Initialize any listeners required by the UI.
   */
  public abstract void initListeners();

  public abstract void bindItemClickListener();

  public abstract WebView getCookieHolderWebView();

  public abstract WebView getWebView();

  public abstract void showProgress(boolean show);

  public abstract void updateAdViewMargins(int pixels);

  abstract public void updateTopMoversButton(Constants.MOVER_TYPE moverType);

  public abstract void updateViewWithEmptyTopMoversMessage(String message);

  public abstract void updateViewWithNoInternetMessage(String message);

  public abstract void updateViewWithTopMoversList(ArrayList<TopMovingStock> topMovers,
      Constants.MOVER_TYPE moverType);

}
