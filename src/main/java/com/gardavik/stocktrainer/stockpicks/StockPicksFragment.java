/*
 * Fragment that acts as the view for the stock-picks screen. It builds its UI through
 * StockPicksUiFactory, registers itself as the UI's click handler and binds itself to the shared
 * presenter. After that it forwards presenter updates (progress, errors and picks) straight to
 * that UI object. Resume, pause, refresh clicks and item clicks go the other way, to the
 * presenter. Every forwarding method relies on onCreateView having run, because stockPicksUi is
 * null until then.
 */
package com.gardavik.stocktrainer.stockpicks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.fragments.BaseHeadlessFragment;

import java.util.ArrayList;

public final class StockPicksFragment extends BaseHeadlessFragment implements StockPicksView,
    StockPicksUi.StockPicksItemClickHandler {

  public StockPicksUi stockPicksUi;

  public StockPicksFragment() {
    this.fragmentName = "StockPicks";
  }

  public static StockPicksFragment newInstance() {
    return newInstance(null);
  }

  public static StockPicksFragment newInstance(final Bundle arguments) {
    StockPicksFragment stockPicksFragment = new StockPicksFragment();
    if (arguments != null) {
      stockPicksFragment.setArguments(arguments);
    }
    return stockPicksFragment;
  }

  /**
   * Failures, such as a null stockPicksUi before onCreateView, are printed rather than thrown.
   */
  @Override public void fixMarginForAds() {
    try {
      stockPicksUi.updateAdViewMargins(getSTMActivity().getAdHeight());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @NonNull @Override public StockPicksPresenter getPresenter() {
    return StockPicksPresenterProvider.getPresenter();
  }

  @Override public Activity getViewActivity() {
    // Returns null while detached, which topMoversReceived checks before delivering results.
    if (getActivity() != null && isAdded()) {
      return getActivity();
    }
    return null;
  }

  @Override public Context getViewContext() {
    // Falls back to the application context while detached or finishing, so string lookups and the
    // online check still get a context.
    if (isAdded() &&
        getActivity() != null &&
        !getActivity().isFinishing()) {
      return getActivity();
    } else {
      return StockTrainerApplication.getApplicationInstance();
    }
  }

  @Override
  public View onCreateView(@NonNull final LayoutInflater inflater,
      final ViewGroup container,
      final Bundle savedInstanceState) {
    this.stockPicksUi =
        StockPicksUiFactory.create(getActivity(), inflater, container);
    this.stockPicksUi.setClickHandler(this);

    // The presenter is bound and ad margins fixed only when the UI produced a root view; otherwise
    // the fragment returns a null view.
    if (this.stockPicksUi != null &&
        this.stockPicksUi.getView() != null) {
      this.getPresenter().bindView(this);
      this.fixMarginForAds();
    }
    return stockPicksUi.getView();
  }

  @Override public void onPauseFragment() {
    getPresenter().pause();
  }

  @Override public void onRefreshClicked() {
    getPresenter().refresh();
  }

  @Override public void onResumeFragment() {
    getPresenter().resume();
  }

  @Override public void onStockPicksItemClicked(StockPicksItem item) {
    getPresenter().onStockPicksItemClicked(item);
  }

  @Override public void showProgress(final boolean isVisible) {
    stockPicksUi.showProgress(isVisible);
  }

  @Override public void updateMarginForAds() {
    fixMarginForAds();
  }

  @Override public void updateViewWithErrorMessage(final String message) {
    stockPicksUi.updateViewWithErrorMessage(message);
  }

  @Override
  public void updateViewWithNoInternetMessage(final String message) {
    stockPicksUi.updateViewWithNoInternetMessage(message);
  }

  @Override
  public void updateViewWithStockPicks(final ArrayList<StockPicksItem> items) {
    stockPicksUi.updateViewWithStockPicks(items);
  }
}
