/*
 * Hosts the top movers screen as a fragment that connects a TopMoversUi to the presenter.
 * onCreateView builds the UI through TopMoversUiFactory, registers the fragment as the UI's button
 * listener and item handler, and binds itself to the presenter as the TopMoversView. User events
 * then flow from the UI through the fragment to the presenter, and the presenter's updates flow
 * back through the view methods into the UI. Every presenter call fetches the presenter from
 * TopMoversPresenterProvider, so the fragment keeps no presenter reference. The methods that touch
 * topMoversUi rely on onCreateView having run first.
 */
package com.gardavik.stocktrainer.topmovers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.TopMovingStock;
import com.gardavik.stocktrainer.fragments.BaseHeadlessFragment;
import com.gardavik.stocktrainer.utils.Constants;

import java.util.ArrayList;

public class TopMoversFragmentV2 extends BaseHeadlessFragment implements
    TopMoversView,
    TopMoversUi.TopMoversButtonCheckedListener,
    TopMoversUi.TopMoversItemClickHandler {

  public TopMoversUi topMoversUi;


  public TopMoversFragmentV2() {
    super();
    this.fragmentName = "TopMovers";
  }

  /**
   * Factory method to create a new TopMoversFragmentV2.
   *
   * @return A new instance of fragment TopMoversFragmentV2.
   * @param args input args for the fragment
   */
  public static TopMoversFragmentV2 newInstance(Bundle args) {
    TopMoversFragmentV2 fragment = new TopMoversFragmentV2();
    // A null Bundle leaves the fragment's arguments unset rather than setting them to null.
    if (args != null) {
      fragment.setArguments(args);
    }
    return fragment;
  }

  /**
   * Create a new, empty top movers fragment.
   * @return empty top movers fragment
   */
  public static TopMoversFragmentV2 newInstance() {
    return new TopMoversFragmentV2();
  }

  @Override
  public void fixMarginForAds() {

    try {
      // Pushes the activity's ad height in pixels into the UI's list margins. Any failure is
      // printed and ignored, such as a call before onCreateView while topMoversUi is still null.
      topMoversUi.updateAdViewMargins(getSTMActivity().getAdHeight());
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  @Override
  public WebView getCookieHolderWebView() {
    return topMoversUi.getCookieHolderWebView();
  }

  @Override
  @NonNull
  public TopMoversPresenter getPresenter() {
    return TopMoversPresenterProvider.providePresenter();
  }

  @Override
  public Activity getViewActivity() {
    // Returns null once the fragment is detached, so callers must check the result before using
    // it.
    if (getActivity() != null && isAdded()) {
      return getActivity();
    }
    return null;
  }

  @Override
  public Context getViewContext() {
    // When the fragment is detached or its activity is finishing, this falls back to the
    // application instance so that a context is still returned.
    if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
      return getActivity();
    }
    return StockTrainerApplication.getApplicationInstance();
  }

  @Override
  public WebView getWebView() {
    return topMoversUi.getWebView();
  }

  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {

    // Both listeners are registered before the presenter is bound, so any button change the
    // presenter triggers after binding already reaches this fragment.
    topMoversUi = TopMoversUiFactory.createUi(getActivity(), inflater, container);
    topMoversUi.setButtonCheckedListener(this);
    topMoversUi.setItemClickHandler(this);

    if (topMoversUi != null && topMoversUi.getView() != null) {
      // Bind this view to the presenter.
      getPresenter().bindView(this);
      // Applies the ad margin as soon as the view exists; updateMarginForAds repeats this whenever
      // the presenter asks.
      fixMarginForAds();
    }
    return topMoversUi.getView();
  }

  @Override
  public void onPauseFragment() {
    TopMoversPresenter presenter = getPresenter();
    presenter.pause();
  }

  @Override
  public void onRefreshClicked() {
    TopMoversPresenter presenter = getPresenter();
    presenter.refresh();
  }

  @Override
  public void onResumeFragment() {
    TopMoversPresenter presenter = getPresenter();
    presenter.resume();
  }

  @Override
  public void onTopMoverItemClicked(TopMovingStock clickedItem) {
    TopMoversPresenter presenter = getPresenter();
    presenter.onStockClicked(clickedItem);
  }

  @Override
  public void onTopMoversButtonChecked(Constants.MOVER_TYPE moverType,
      boolean checked) {
    TopMoversPresenter presenter = getPresenter();
    presenter.moverTypeChanged(moverType, checked);
  }


  @Override
  public void showProgress(boolean show) {
    topMoversUi.showProgress(show);
  }

  @Override
  public void updateMarginForAds() {
    fixMarginForAds();
  }

  @Override
  public void updateTopMoversButton(Constants.MOVER_TYPE moverType) {
    topMoversUi.updateTopMoversButton(moverType);
  }

  @Override
  public void updateViewWithEmptyWatchlistMessage(String message) {
    topMoversUi.updateViewWithEmptyTopMoversMessage(message);
  }

  @Override
  public void updateViewWithNoInternetMessage(String message) {
    topMoversUi.updateViewWithNoInternetMessage(message);
  }

  @Override
  public void updateViewWithTopMoversList(ArrayList<TopMovingStock> topMovers,
      Constants.MOVER_TYPE moverType) {
    topMoversUi.updateViewWithTopMoversList(topMovers, moverType);
  }
}
