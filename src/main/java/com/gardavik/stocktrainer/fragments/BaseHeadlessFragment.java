/*
 * Serves as the shared parent for the app's fragments, giving them typed access to the hosting
 * activity and forwarding cache and reset callbacks to it. Most helpers find the host through
 * getSTMActivity, which yields null when the fragment is detached or the host does not implement
 * IStockTrainerMaterialActivity. Every forwarding method checks for that null first. The lifecycle
 * overrides keep isFragmentRunning true only between onResume and onPause, so subclasses can tell
 * whether a menu-driven resume arrives while the fragment is running. The other interface
 * callbacks are empty hooks for subclasses to override.
 */
package com.gardavik.stocktrainer.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.interfaces.IAccountResetReceiver;
import com.gardavik.stocktrainer.interfaces.IActionBarItemClickHandler;
import com.gardavik.stocktrainer.interfaces.IFragmentLifecycle;
import com.gardavik.stocktrainer.interfaces.IStockCacheDataReceiver;
import com.gardavik.stocktrainer.interfaces.IStockTrainerMaterialActivity;
import com.gardavik.stocktrainer.interfaces.IWatchlistCacheDataReceiver;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseHeadlessFragment extends Fragment implements IFragmentLifecycle, IActionBarItemClickHandler, IStockCacheDataReceiver, IWatchlistCacheDataReceiver, IAccountResetReceiver
{
    /**
     * An AtomicBoolean, so a read on any thread sees the last value written by onResume or
     * onPause.
     */
    public AtomicBoolean isFragmentRunning = new AtomicBoolean(false);
    /**
     * Display name returned by getFragmentName; subclasses replace it in their constructors, as
     * CramersPicksFragment does with "Recommendations".
     */
    public String fragmentName = "Base";

    // Override this method if you need to fix footer margins after ads are initialized.
    // You should call it again after your views have loaded.
    public void fixMarginForAds()
    {
    }

    public AppCompatActivity getAppCompatActivity()
    {
        // Stays null when the fragment has no activity or the activity is not an
        // AppCompatActivity; any exception raised while checking is printed and also leaves null.
        AppCompatActivity appCompatActivity = null;
        try
        {
            if (getActivity() != null && getActivity() instanceof AppCompatActivity)
            {
                appCompatActivity = (AppCompatActivity) getActivity();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return appCompatActivity;
    }

    @Override
    public void onAccountReset(boolean resetData)
    {
        // Forwards the reset to the host activity; nothing happens when the fragment is detached
        // or hosted by another activity type.
        if (getSTMActivity() != null)
        {
            getSTMActivity().onAccountReset(resetData);
        }
    }

    public StockTrainerApplication getApplication()
    {
        StockTrainerApplication application = null;
        // Null whenever getSTMActivity is null, so callers must check the result before using it.
        if (getSTMActivity() != null)
        {
            application =  getSTMActivity().getStockTrainerApplication();
        }
        return application;
    }

    public String getFragmentName()
    {
        return this.fragmentName;
    }

    public IStockTrainerMaterialActivity getSTMActivity()
    {
        IStockTrainerMaterialActivity iStockTrainerMaterialActivity = null;

        if (implementsIStockTrainerMaterialActivity())
        {
            iStockTrainerMaterialActivity = (IStockTrainerMaterialActivity) (getActivity());
        }
        return iStockTrainerMaterialActivity;
    }

    public boolean implementsIStockTrainerMaterialActivity()
    {
        // Checks the runtime class of the current activity against the interface; this is false
        // while detached, because getActivity is then null.
        return getActivity() != null && IStockTrainerMaterialActivity.class.isAssignableFrom(getActivity().getClass());
    }

    public boolean isCurrentFragment()
    {
        boolean isCurrentFragment = false;
        if (getSTMActivity() != null)
        {
            final Fragment currentFragment = getSTMActivity().getCurrentFragment();
            // Compares simple class names ignoring case, not instances, so any fragment of the
            // same class counts as current.
            isCurrentFragment = currentFragment.getClass().getSimpleName().equalsIgnoreCase(this.getClass().getSimpleName());
        }
        return isCurrentFragment;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        Log.e(this.getClass().getSimpleName(), "Fragment Attached");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        Log.w(this.getClass().getSimpleName(), "Fragment Detached");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        isFragmentRunning.set(false);
    }

    @Override
    public void onPauseFragment()
    {
    }

    @Override
    public void onRefreshClicked()
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Set after super.onResume, so a subclass that calls super first, as CramersPicksFragment
        // does, sees the flag already true in the rest of its onResume.
        isFragmentRunning.set(true);
    }

    @Override
    public void onResumeFragment()
    {
    }

    @Override
    public void onStockCacheDataReceived(ArrayList<MyStocksData> cachedData, String dataSource)
    {
        if (getSTMActivity() != null)
        {
            // The variant that carries a data source is treated as a portfolio update.
            getSTMActivity().onPortfolioUpdated(cachedData, dataSource);
        }
    }

    @Override
    public void onStockCacheDataReceived(ArrayList<MyStocksData> cachedData)
    {
        if (getSTMActivity() != null)
        {
            // The overload without a data source goes to the watchlist update, not the portfolio.
            getSTMActivity().onWatchlistUpdated(cachedData);
        }
    }
}
