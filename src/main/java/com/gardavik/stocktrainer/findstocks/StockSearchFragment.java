/*
 * Hosts the stock search screen and forwards everything to the shared presenter. The presenter is
 * fetched from the provider on each call. onCreateView builds the UI through the factory,
 * registers this fragment for item and promotion clicks, binds itself as the presenter's view and
 * hooks the toolbar search box to the debounced autocomplete. The presenter then calls back into
 * the view methods, which pass straight to stockSearchUi. Those methods need onCreateView to have
 * run first, since that is where stockSearchUi is set.
 */
package com.gardavik.stocktrainer.findstocks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.fragments.BaseHeadlessFragment;
import com.gardavik.stocktrainer.interfaces.IStockFinder;
import com.cylarex.materialdesignlibrary.views.ToolbarSearch;

import java.util.List;

public final class StockSearchFragment extends BaseHeadlessFragment
        implements StockSearchView, StockSearchUi.StockSearchItemClickHandler, StockSearchUi.CrossPromotionEventHandler, IStockFinder {

    /**
     * Created in onCreateView; null before that.
     */
    public StockSearchUi stockSearchUi;

    public StockSearchFragment() {
        fragmentName = "FindStocks";
    }

    public static StockSearchFragment newInstance() {
        return new StockSearchFragment();
    }

    public static StockSearchFragment newInstance(Bundle args) {
        StockSearchFragment fragment = new StockSearchFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;

    }

    /**
     * Needs a live, attached host activity with a toolbar search box; otherwise autocomplete is
     * simply not wired up.
     */
    private void setupAutoCompleteSearchFunctionality() {
        if (getSTMActivity() == null) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        ToolbarSearch toolbarSearch = getSTMActivity().getToolbarSearch();
        if (toolbarSearch != null) {
            getPresenter().setToolbarSearch(toolbarSearch);
        }
    }

    /**
     * The boolean is passed unchanged as the presenter's second argument, which decides whether
     * analytics, the empty-text check and the spinner run.
     */
    @Override
    public void findStocks(String stocksToFind, boolean fullFind) {
        getPresenter().requestStockSearch(stocksToFind, fullFind);
    }

    @Override
    public void fixMarginForAds() {
        // Failures, such as no host activity or no UI yet, are caught and printed.
        try {
            stockSearchUi.updateAdViewMargins(getSTMActivity().getAdHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public StockSearchPresenter getPresenter() {
        // Always the process-wide singleton, so bindView here replaces whichever view was bound
        // before.
        return StockSearchPresenterProvider.providePresenter();
    }

    @Override
    public Activity getViewActivity() {
        if (getActivity() != null && isAdded()) {
            return getActivity();
        }
        return null;
    }

    @Override
    public Context getViewContext() {
        // Falls back to the application instance when detached or finishing, so the presenter can
        // still read strings and preferences.
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            return getActivity();
        }
        return StockTrainerApplication.getApplicationInstance();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The UI must exist before the presenter is bound, because binding lets results flow
        // straight into stockSearchUi.
        stockSearchUi = StockSearchUiFactory.createUi(getActivity(), inflater, container);
        stockSearchUi.setItemClickHandler(this);
        stockSearchUi.setCrossPromotionHandler(this);
        if (stockSearchUi != null && stockSearchUi.getView() != null) {
            getPresenter().bindView(this);
            fixMarginForAds();
        }
        setupAutoCompleteSearchFunctionality();
        return stockSearchUi.getView();
    }

    @Override
    public void onDoNotShowCrossPromotionClicked() {
        getPresenter().updateCrossPromotionViewVisibility(false);
    }

    @Override
    public void onInstallStockScreenerClicked() {
        getPresenter().installStockScreener();
    }

    @Override
    public void onPauseFragment() {
        getPresenter().pause();
    }

    @Override
    public void onResumeFragment() {
        // getViewActivity returns null once this fragment is detached, which makes the presenter
        // report the view invalid; rebinding then lets resume redraw the stored results here.
        if (!getPresenter().isViewValid()) {
            getPresenter().bindView(this);
        }
        getPresenter().resume();
    }

    @Override
    public void onStockSearchItemClicked(StockSearchItem stockSearchItem) {
        getPresenter().onStockSearchItemClicked(stockSearchItem);
    }

    @Override
    public void showProgress(boolean show) {
        stockSearchUi.showProgress(show);
    }

    @Override
    public void updateCrossPromotionViewVisibility(boolean visible) {
        stockSearchUi.updateCrossPromotionViewVisibility(visible);
    }

    @Override
    public void updateMarginForAds() {
        fixMarginForAds();
    }

    @Override
    public void updateViewWithErrorMessage(String errorMessage) {
        stockSearchUi.updateViewWithErrorMessage(errorMessage);
    }

    @Override
    public void updateViewWithNoInternetMessage(String message) {
        stockSearchUi.updateViewWithNoInternetMessage(message);
    }

    @Override
    public void updateViewWithStockSearchItems(List<StockSearchItem> searchItems) {
        stockSearchUi.updateViewWithStockSearchItems(searchItems);
    }
}
