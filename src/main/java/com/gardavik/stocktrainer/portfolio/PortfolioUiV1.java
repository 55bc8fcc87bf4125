/*
 * Renders the portfolio as a ListView backed by a PortfolioAdapter, with a header row, a market
 * status label and a text view for the empty-portfolio hint. The constructor finds those views,
 * attaches an empty adapter, colours the header for the current theme and installs the item
 * listeners. Those listeners look up the tapped row in the adapter data and forward it to the base
 * class's click or long-click callback. Every visibility and text update swallows exceptions, so a
 * missing view leaves the screen unchanged instead of crashing.
 */
package com.gardavik.stocktrainer.portfolio;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.utils.ThreadChecker;
import com.rey.material.widget.TextView;

import java.util.ArrayList;

public final class PortfolioUiV1 extends PortfolioUi
{
    public static final String TAG = PortfolioUiV1.class.getSimpleName();

    public TextView marketStatus;
    public android.widget.TextView noStocksInPortfolio;
    public ListView portfolioStocksList;
    public LinearLayout headerLayout;

    public PortfolioAdapter portfolioAdapter;

    public PortfolioUiV1(@NonNull Activity activity, @NonNull View view, int layoutId)
    {
        super(activity, view, layoutId);

        // All four views must exist in the inflated layout. The constructor has no catch, so a
        // missing list view makes the adapter setup below throw.
        portfolioStocksList = view.findViewById(R.id.myStocksListView);
        marketStatus = view.findViewById(R.id.tvMarketStatus);
        noStocksInPortfolio = view.findViewById(R.id.textNoStocks);
        headerLayout = view.findViewById(R.id.headerLayout);

        if(portfolioAdapter==null)
        {
            // Start with empty adapter and add data later
            portfolioAdapter = createAdapter();

            portfolioStocksList.setAdapter(portfolioAdapter);
        }

        setupHeaderLayout();
        bindItemClickListener();
        bindItemLongClickListener();
    }

    /**
     * Built from the host activity and this UI's layout id. Used both in the constructor and by
     * updatePortfolio when the list has no adapter.
     */
    private PortfolioAdapter createAdapter()
    {
        return new PortfolioAdapter(activity, layoutId, activity);
    }

    /**
     * In the night theme this recolours the empty hint, the header background and each header
     * label; otherwise it only sets the header background to the accent colour. Any failed lookup
     * or cast silently stops the remaining recolouring, so later labels keep their layout colours.
     */
    private void setupHeaderLayout()
    {
        try
        {
            if (StockTrainerApplication.isNightTheme())
            {
                noStocksInPortfolio.setTextColor(resolveColor(R.color.rhprimary));

                headerLayout.setBackgroundColor(resolveColor(R.color.rhstock_header));

                ((android.widget.TextView) headerLayout.findViewById(R.id.tickerSymbolLabel)).
                        setTextColor(resolveColor(R.color.rhticker));

                ((android.widget.TextView) headerLayout.findViewById(R.id.currentPriceLabel)).
                        setTextColor(resolveColor(R.color.rhtext_primary));

                ((android.widget.TextView) headerLayout.findViewById(R.id.buyPriceLabel)).
                        setTextColor(resolveColor(R.color.rhtext_primary));

                ((android.widget.TextView) headerLayout.findViewById(R.id.quantityLabel)).
                        setTextColor(resolveColor(R.color.rhtext_primary));

                ((android.widget.TextView) headerLayout.findViewById(R.id.currentValueLabel)).
                        setTextColor(resolveColor(R.color.rhtext_primary));

                ((android.widget.TextView) headerLayout.findViewById(R.id.nameCompanyLabel)).
                        setTextColor(resolveColor(R.color.rhtext_secondary));

                ((android.widget.TextView) headerLayout.findViewById(R.id.gainOrLossLabel)).
                        setTextColor(resolveColor(R.color.rhtext_primary));

                ((android.widget.TextView) headerLayout.findViewById(R.id.changeinPriceLabel)).
                        setTextColor(resolveColor(R.color.rhtext_primary));

                ((android.widget.TextView) headerLayout.findViewById(R.id.changeinPercentLabel)).
                        setTextColor(resolveColor(R.color.rhtext_primary));

                ((android.widget.TextView) headerLayout.findViewById(R.id.tvMarketStatus)).
                        setTextColor(resolveColor(R.color.rhloss));
            }
            else
            {
                headerLayout.setBackgroundColor(resolveColor(R.color.accent));
            }
        }
        catch (Exception ignore)
        {
        }
    }

    @Override
    public void bindItemClickListener()
    {
        portfolioStocksList.setOnItemClickListener((av, v, pos, id) -> {

            // Bounds check against the adapter data: with 3 stocks, positions 0 to 2 are forwarded
            // and any higher position is ignored.
            if (portfolioAdapter != null && portfolioAdapter.getData() != null &&
                    pos < portfolioAdapter.getData().size())
            {
                MyStocksData stocksData = (MyStocksData) portfolioAdapter.getData().get(pos);

                // With no click handler set, taps do nothing.
                if (stocksData!=null && clickHandler!=null)
                {
                    clickHandler.onPortfolioItemClicked(stocksData);
                }
            }
        });
    }

    @Override
    public void bindItemLongClickListener()
    {
        portfolioStocksList.setOnItemLongClickListener((av, v, pos, id) -> {
            if(portfolioAdapter!=null && portfolioAdapter.getData()!=null &&
                    pos < portfolioAdapter.getData().size())
            {
                MyStocksData stocksData = (MyStocksData) portfolioAdapter.getData().get(pos);

                if(stocksData!=null && longClickHandler!=null)
                {
                    longClickHandler.onPortfolioItemLongClicked(stocksData);
                }
            }

            // Returning true consumes the long press, so the list does not also deliver a normal
            // item click for it.
            return true;
        });
    }

    @Override
    public void showHeaderLayout(boolean showHeader)
    {
        try
        {
            if (showHeader)
            {
                headerLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                // GONE rather than INVISIBLE, so the hidden header frees its layout space.
                headerLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception ignore)
        {
        }
    }

    @Override
    public void showMarketStatus(boolean showMarketStatus)
    {
        try
        {
            if (showMarketStatus)
            {
                this.marketStatus.setVisibility(View.VISIBLE);
            }
            else
            {
                this.marketStatus.setVisibility(View.GONE);
            }
        }
        catch (Exception ignore)
        {
        }
    }

    @Override
    public void showNoStocksInPortfolio(boolean displayHintText)
    {
        try
        {
            if (displayHintText)
            {
                noStocksInPortfolio.setVisibility(View.VISIBLE);
            }
            else
            {
                noStocksInPortfolio.setVisibility(View.GONE);
            }
        }
        catch (Exception ignore)
        {
        }
    }

    @Override
    public void showPortfolioList(boolean showPortfolioList)
    {
        try
        {
            if (showPortfolioList)
            {
                portfolioStocksList.setVisibility(View.VISIBLE);
            }
            else
            {
                portfolioStocksList.setVisibility(View.GONE);
            }
        }
        catch (Exception ignore)
        {
        }
    }

    @Override
    public void updateAdViewMargins(int adViewHeight)
    {
        try
        {
            // Failures are swallowed, so the list keeps its previous margin.
            ViewMarginFixer.updateListViewMargin(portfolioStocksList, adViewHeight);
        }
        catch (Exception ignore)
        {
        }
    }

    @Override
    public void updateNoStocksInPortfolioText(String text)
    {
        try
        {
            noStocksInPortfolio.setText(text);
        }
        catch (Exception ignore)
        {
        }
    }

    @Override
    public void updatePortfolio(ArrayList<MyStocksData> stocks)
    {
        try
        {
            // Just in case the adapter is null, set the adapter on the list view
            if(portfolioStocksList.getAdapter()==null)
            {
                portfolioAdapter = createAdapter();
                portfolioStocksList.setAdapter(portfolioAdapter);
            }

            if (portfolioAdapter != null)
            {
                // Adapter and ListView changes must happen on the UI thread. An update from a
                // background thread is posted through runOnUiThread, and one already on the main
                // thread runs immediately.
                ThreadChecker checker = new ThreadChecker();
                if(!checker.isMainThread())
                {
                    Log.i(TAG, "Not on main thread, switching to main thread to update list data");

                    // The posted update runs later, so errors inside it are only printed; the
                    // outer catch has already returned by then.
                    activity.runOnUiThread(() -> {
                        try
                        {
                            portfolioAdapter.updateData(stocks);
                            // invalidate only requests a redraw; the row contents come from the
                            // adapter's updateData.
                            portfolioStocksList.invalidate();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    });
                }
                else
                {
                    Log.i(TAG, "Already running main thread to update list data");

                    try
                    {
                        portfolioAdapter.updateData(stocks);
                        portfolioStocksList.invalidate();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception ignore)
        {
        }
    }
}
