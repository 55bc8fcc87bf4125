/*
 * Abstract base for a portfolio screen layout. It keeps the host activity, the inflated root view
 * and its layout id, plus optional click and long-click callbacks that subclasses wire to their
 * list items. Subclasses implement the visibility toggles and data updates, and resolveColor gives
 * them a colour lookup that never throws.
 */
package com.gardavik.stocktrainer.portfolio;

import android.app.Activity;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.gardavik.stocktrainer.data.MyStocksData;

import java.util.ArrayList;

public abstract class PortfolioUi
{
    public Activity activity;
    public View view;
    public int layoutId;

    public PortfolioItemClickHandler clickHandler;
    public PortfolioItemLongClickHandler longClickHandler;

    public PortfolioUi(Activity activity, View view, int layoutId)
    {
        this.activity = activity;
        this.view = view;
        this.layoutId = layoutId;
    }

    /**
     * Returns 0, the fully transparent colour int, when the activity is null or the resource
     * lookup throws, so callers never need to catch.
     */
    public int resolveColor(@ColorRes int resId)
    {
        int color = 0;

        try
        {
            color = activity.getResources().getColor(resId);
        }
        catch (Exception ignore)
        {
        }

        return color;
    }

    /**
     * Passing null clears the callback. PortfolioUiV1's listeners check for null before calling
     * it, so item taps are then ignored.
     */
    public void setClickHandler(@Nullable PortfolioItemClickHandler handler)
    {
        this.clickHandler = handler;
    }

    public void setLongClickHandler(@Nullable PortfolioItemLongClickHandler handler)
    {
        this.longClickHandler = handler;
    }

    public abstract void bindItemClickListener();
    public abstract void bindItemLongClickListener();

    public View getView()
    {
        return view;
    }

    public abstract void showHeaderLayout(boolean showHeader);
    public abstract void showMarketStatus(boolean showMarketStatus);
    public abstract void showNoStocksInPortfolio(boolean displayHintText);
    public abstract void showPortfolioList(boolean showPortfolioList);
    public abstract void updateAdViewMargins(int adViewHeight);
    public abstract void updateNoStocksInPortfolioText(String text);
    /**
     * Receives a new stock list to display. PortfolioUiV1 hands it to its adapter on the main
     * thread.
     */
    public abstract void updatePortfolio(ArrayList<com.gardavik.stocktrainer.data.MyStocksData> stocks);

    public interface PortfolioItemClickHandler
    {
        void onPortfolioItemClicked(com.gardavik.stocktrainer.data.MyStocksData stockData);
    }

    public interface PortfolioItemLongClickHandler
    {
        void onPortfolioItemLongClicked(com.gardavik.stocktrainer.data.MyStocksData stockData);
    }
}
