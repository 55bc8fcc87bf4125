/*
 * Hosts the portfolio screen. It builds the list UI through a factory, sends item clicks and
 * refreshes to a shared presenter, and shows the presenter's results as a list, an empty-portfolio
 * message or a no-connection message. The presenter comes from PortfolioPresenterProvider on every
 * call, and onCreateView binds this fragment to it as its view. The presenter is started on resume
 * and stopped on pause only while this is the current fragment. onResumeFragment and
 * onPauseFragment handle switches between fragments.
 */
package com.gardavik.stocktrainer.portfolio;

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

public class PortfolioFragment
        extends BaseHeadlessFragment
        implements PortfolioView,
        PortfolioUi.PortfolioItemClickHandler,
        PortfolioUi.PortfolioItemLongClickHandler
{
    public PortfolioUi portfolioUi;

    public PortfolioFragment()
    {
        this.fragmentName = "Portfolio";
    }

    private void fragmentPaused()
    {
        getPresenter().stop();
    }

    private void fragmentResumed()
    {
        getPresenter().start();
    }

    public static PortfolioFragment newInstance()
    {
        return new PortfolioFragment();
    }
    public static PortfolioFragment newInstance(Bundle args)
    {
        PortfolioFragment fragment = new PortfolioFragment();
        if(args != null)
        {
            fragment.setArguments(args);
        }

        return fragment;
    }


    @Override
    public void fixMarginForAds()
    {
        // Ad height comes from the host activity. Any exception on the way leaves the margins as
        // they were.
        int adHeight = 0;
        try
        {
            adHeight = getSTMActivity().getAdHeight();
            portfolioUi.updateAdViewMargins(adHeight);
        } catch (Exception ex)
        {
        }
    }

    @Override
    @NonNull
    public PortfolioPresenter getPresenter()
    {
        // This is not a field: each call asks the provider, so all callers share whatever
        // presenter the provider holds.
        return PortfolioPresenterProvider.getPresenter();
    }

    @Override
    @Nullable
    public Activity getViewActivity()
    {
        // Returns null while detached or finishing, so callers must check the result before
        // touching the activity.
        if(isAdded() && getActivity() != null && !getActivity().isFinishing())
        {
            return getActivity();
        }
        return null;
    }

    @Override
    public Context getViewContext()
    {
        if(isAdded() && getActivity() != null && !getActivity().isFinishing())
        {
            return getActivity();
        }
        // Falls back to the application context so resource lookups still work when no usable
        // activity is attached.
        return StockTrainerApplication.getApplicationInstance();
    }

    @Override
    public void onAccountReset(boolean showProgressBarUpdates)
    {
        super.onAccountReset(showProgressBarUpdates);
        // After a reset the portfolio is reloaded with the flag passed as true.
        getPresenter().refreshPortfolio(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The UI is built before the presenter is bound, because presenter callbacks such as
        // showEmptyPortfolioView call into portfolioUi.
        portfolioUi = PortfolioUiFactory.createPortfolioUi(getActivity(), inflater, container);
        portfolioUi.setClickHandler(this);
        portfolioUi.setLongClickHandler(this);

        if(portfolioUi != null && portfolioUi.getView() != null)
        {
            getPresenter().bindView(this);
            fixMarginForAds();
            portfolioUi.updateNoStocksInPortfolioText(getResources().getString(R.string.stringNoStocksOwned));
        }

        return portfolioUi.getView();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // A lifecycle pause starts or stops the presenter only for the current fragment. Fragment
        // switches go through onPauseFragment and onResumeFragment instead.
        if(isCurrentFragment())
        {
            fragmentPaused();
        }
    }

    @Override public void onPauseFragment()
    {
        fragmentPaused();
    }

    @Override
    public void onPortfolioItemClicked(MyStocksData stock)
    {
        if(stock != null)
        {
            getPresenter().onStockClicked(stock);
        }
    }

    @Override
    public void onPortfolioItemLongClicked(MyStocksData stock)
    {
        if(stock != null)
        {
            getPresenter().onStockLongClicked(stock);
        }
    }

    @Override
    public void onRefreshClicked()
    {
        fixMarginForAds();
        getPresenter().refreshPortfolio(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(isCurrentFragment())
        {
            fragmentResumed();
        }
    }

    @Override public void onResumeFragment()
    {
        // A fragment switch restarts the presenter only if the fragment is marked running, while
        // onPauseFragment stops it without any check.
        if(isFragmentRunning.get())
        {
            fragmentResumed();
        }
    }

    @Override
    public void showEmptyPortfolioView()
    {
        portfolioUi.showPortfolioList(false);
        portfolioUi.showHeaderLayout(false);
        portfolioUi.showNoStocksInPortfolio(true);
    }

    @Override
    public void showMarketStatus(boolean isMarketOpen)
    {
        portfolioUi.showMarketStatus(isMarketOpen);
    }

    @Override public void updateMarginForAds()
    {
        fixMarginForAds();
    }

    @Override
    public void updateViewWithEmptyPortfolioMessage(@NonNull String message)
    {
        portfolioUi.updateNoStocksInPortfolioText(message);
        portfolioUi.showNoStocksInPortfolio(true);
        portfolioUi.showPortfolioList(false);
        portfolioUi.showHeaderLayout(false);
    }

    @Override
    public void updateViewWithNoInternetMessage(@NonNull String message)
    {
        // The no-connection message uses the same display path as the empty-portfolio message and
        // differs only in its text.
        portfolioUi.updateNoStocksInPortfolioText(message);
        portfolioUi.showNoStocksInPortfolio(true);
        portfolioUi.showPortfolioList(false);
        portfolioUi.showHeaderLayout(false);

    }

    @Override
    public void updateViewWithStockData(ArrayList<MyStocksData> stocks, String message)
    {
        // The base class handles the cached data first. Then the list and header replace the empty
        // message, and the UI receives the stocks.
        super.onStockCacheDataReceived(stocks, message);
        portfolioUi.showNoStocksInPortfolio(false);
        portfolioUi.showPortfolioList(true);
        portfolioUi.showHeaderLayout(true);
        portfolioUi.updatePortfolio(stocks);
    }
}
