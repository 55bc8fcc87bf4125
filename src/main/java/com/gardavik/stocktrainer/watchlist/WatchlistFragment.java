/*
 * Hosts the watchlist screen as a fragment that serves as the presenter's view. onCreateView
 * builds the UI through WatchlistUiFactory and registers the fragment as its click, long-click and
 * delete handler. It then binds itself to the presenter and adjusts the ad margins. UI events are
 * forwarded to the presenter, which calls back into the show and update methods to switch between
 * the stock list and an empty or no-internet message. The presenter is started on resume and
 * stopped on pause, and the base lifecycle only does this while this fragment is the current one.
 */
package com.gardavik.stocktrainer.watchlist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.fragments.BaseHeadlessFragment;

import java.util.ArrayList;

public class WatchlistFragment extends BaseHeadlessFragment 
    implements WatchlistView, 
                WatchlistUi.WatchlistItemClickHandler,
                WatchlistUi.WatchlistItemLongClickHandler,
                WatchlistUi.WatchlistItemDeleteHandler {

    public WatchlistUi watchlistUi;

    /**
     * fragmentName is a field of the base fragment, set to identify this screen.
     */
    public WatchlistFragment() {
        fragmentName = "Watchlist";
    }

    @NonNull
    public static WatchlistFragment newInstance() {
        return new WatchlistFragment();
    }

    /**
     * With null arguments the fragment is returned with no arguments bundle set.
     */
    public static WatchlistFragment newInstance(Bundle arguments) {
        final WatchlistFragment fragment = new WatchlistFragment();

        if (arguments != null) {
            fragment.setArguments(arguments);
        }

        return fragment;
    }

    /**
     * Any exception from reading the ad height or updating margins is printed and ignored, so a
     * missing UI or host does not propagate an error to the caller.
     */
    @Override
    public void fixMarginForAds() {
        try {
            watchlistUi.updateAdViewMargins(getSTMActivity().getAdHeight());
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The presenter is fetched from WatchlistPresenterProvider on every call instead of being held
     * in a field.
     */
    @NonNull
    @Override
    public WatchlistPresenter getPresenter() {
        return WatchlistPresenterProvider.getPresenter();
    }

    @Nullable
    @Override
    public Activity getViewActivity() {
        // Returns null while the fragment is detached or its activity is finishing.
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            return getActivity();
        }

        return null;
    }

    @Override
    public Context getViewContext() {
        // In the same states where getViewActivity gives null, this returns the application
        // instance instead.
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            return getActivity();
        }

        return StockTrainerApplication.getApplicationInstance();
    }

    @Override
    public void onAccountReset(boolean cancel) {
        super.onAccountReset(cancel);
        getPresenter().refreshWatchlist(true);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        watchlistUi = WatchlistUiFactory.createUi(getActivity(), inflater, container);
        watchlistUi.setClickHandler(this);
        watchlistUi.setLongClickHandler(this);
        watchlistUi.setDeleteHandler(this);

        // The presenter is bound and the empty message set only when the factory produced a view.
        if (watchlistUi != null && watchlistUi.getView() != null) {
            getPresenter().bindView(this);
            fixMarginForAds();
            watchlistUi.setNoStocksMessage(getResources().getString(R.string.stringNoStocksWatched));
        }

        return watchlistUi.getView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the current fragment stops the presenter here; page switches go through
        // onPauseFragment and onResumeFragment.
        if (isCurrentFragment()) {
            fragmentPaused();
        }
    }

    @Override
    public void onPauseFragment() {
        fragmentPaused();
    }

    @Override
    public void onRefreshClicked() {
        fixMarginForAds();
        getPresenter().refreshWatchlist(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isCurrentFragment()) {
            fragmentResumed();
        }
    }

    @Override
    public void onResumeFragment() {
        // Resuming through a page switch restarts the presenter only when the base class marks the
        // fragment as running.
        if (isFragmentRunning.get()) {
            fragmentResumed();
        }
    }

    @Override
    public void onWatchlistItemClicked(MyStocksData data) {
        if (data != null) {
            getPresenter().onStockClicked(data);
        }
    }

    @Override
    public void onWatchlistItemDeleted(MyStocksData data) {
        if (data != null) {
            getPresenter().onStockItemDeleteClicked(data);
        }
    }

    @Override
    public void onWatchlistItemLongClicked(MyStocksData data) {
        if (data != null) {
            getPresenter().onStockLongClicked(data);
        }
    }

    @Override
    public void showEmptyWatchlistView() {
        watchlistUi.setListVisible(false);
        watchlistUi.showHeaderLayout(false);
        watchlistUi.showNoStocksInWatchlist(true);
    }

    @Override
    public void showMarketStatus(boolean open) {
        watchlistUi.showMarketStatus(open);
    }

    @Override
    public void updateMarginForAds() {
        fixMarginForAds();
    }

    @Override
    public void updateViewWithEmptyWatchlistMessage(String message) {
        watchlistUi.setNoStocksMessage(message);
        watchlistUi.showNoStocksInWatchlist(true);
        watchlistUi.setListVisible(false);
        watchlistUi.showHeaderLayout(false);
    }

    @Override
    public void updateViewWithNoInternetMessage(String message) {
        watchlistUi.setNoStocksMessage(message);
        watchlistUi.showNoStocksInWatchlist(true);
        watchlistUi.setListVisible(false);
        watchlistUi.showHeaderLayout(false);
    }

    @Override
    public void updateViewWithStockData(ArrayList<MyStocksData> stocks) {
        // The base class receives the stock list first, then the list and header are shown and
        // filled.
        super.onStockCacheDataReceived(stocks);
        watchlistUi.showNoStocksInWatchlist(false);
        watchlistUi.setListVisible(true);
        watchlistUi.showHeaderLayout(true);
        watchlistUi.updateWatchlist(stocks);
    }

    private void fragmentPaused() {
        getPresenter().stop();
    }

    private void fragmentResumed() {
        getPresenter().start();
    }
}
