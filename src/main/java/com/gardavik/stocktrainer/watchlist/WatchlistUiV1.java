/*
 * ListView-based watchlist UI. The constructor finds its views, creates the adapter, builds a
 * two-entry quick-action popup, applies night-theme header colors and installs the list listeners.
 * Tapping a row stores that row in stockData and shows the popup at its ticker; the popup's delete
 * and view-quote entries then pass the stored row to deleteHandler or clickHandler. A long press
 * goes straight to longClickHandler. Display setters swallow exceptions, and updateWatchlist moves
 * adapter updates onto the UI thread when it is called from another thread.
 */
package com.gardavik.stocktrainer.watchlist;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.ui.ActionItem;
import com.gardavik.stocktrainer.ui.QuickAction;
import com.gardavik.stocktrainer.utils.ThreadChecker;
import com.rey.material.widget.TextView;

import java.util.ArrayList;

public final class WatchlistUiV1 extends WatchlistUi {
    public static final String TAG = WatchlistUiV1.class.getSimpleName();
    public ListView stockWatchList;
    public TextView marketStatus;
    public android.widget.TextView noStocksInWatchlist;
    public LinearLayout headerLayout;
    public WatchlistAdapter watchListAdapter;
    /**
     * The row most recently tapped. The popup actions act on it, so it must be set before the
     * popup is shown; it stays null until the first tap.
     */
    public MyStocksData stockData;

    public QuickAction quickActionListView;
    /**
     * These ids are the only thing the popup listener uses to tell its two entries apart.
     */
    public static final int ACTION_DELETE_ITEM_ID = 300;
    public static final int ACTION_VIEW_QUOTE_ID = 400;

    public WatchlistUiV1(@NonNull Activity activity, @NonNull View rootView, int layoutRes) {
        super(activity, rootView, layoutRes);

        this.stockWatchList = rootView.findViewById(R.id.myWatchListView);
        this.marketStatus = rootView.findViewById(R.id.tvMarketStatus);
        this.noStocksInWatchlist = rootView.findViewById(R.id.textNoStocks);
        this.headerLayout = rootView.findViewById(R.id.headerLayout);

        // No initializer runs before the constructor body, so the adapter is always null here and
        // always created.
        if (watchListAdapter == null) {
            watchListAdapter = createAdapter();
            stockWatchList.setAdapter(watchListAdapter);
        }

        setupQuickActions();
        setupHeaderLayout();
        setupItemClickListener();
        setupItemLongClickListener();
    }

    private WatchlistAdapter createAdapter() {
        return new WatchlistAdapter(this.activity, this.layoutRes, this.activity);
    }

    private void setupHeaderLayout() {
        // check for night theme
        try {
            // Colors are applied one at a time, so an exception, such as a label missing from
            // headerLayout, is swallowed and leaves the later colors unapplied. Note that
            // tvMarketStatus is looked up inside headerLayout here.
            if (StockTrainerApplication.isNightTheme()) {

                // update status text color
                noStocksInWatchlist.setTextColor(getColor2(R.color.rhprimary));

                this.headerLayout.setBackgroundColor(getColor2(R.color.rhstock_header));
                ((android.widget.TextView) this.headerLayout.findViewById(R.id.tickerSymbolLabel)).setTextColor(getColor2(R.color.rhticker));
                ((android.widget.TextView) this.headerLayout.findViewById(R.id.currentPriceLabel)).setTextColor(getColor2(R.color.rhtext_primary));
                ((android.widget.TextView) this.headerLayout.findViewById(R.id.changeInPriceLabel)).setTextColor(getColor2(R.color.rhtext_primary));
                ((android.widget.TextView) this.headerLayout.findViewById(R.id.changeInPercentLabel)).setTextColor(getColor2(R.color.rhtext_primary));
                ((android.widget.TextView) this.headerLayout.findViewById(R.id.nameCompanyLabel)).setTextColor(getColor2(R.color.rhtext_secondary));

                // set market status color
                ((android.widget.TextView) this.headerLayout.findViewById(R.id.tvMarketStatus)).setTextColor(getColor2(R.color.rhloss));
            }
            else {
                this.headerLayout.setBackgroundColor(getColor2(R.color.accent));
            }
        }
        catch (Exception e) {
            // do nothing
        }
    }

    private void setupQuickActions() {
        ActionItem deleteItem = new ActionItem(ACTION_DELETE_ITEM_ID,
                this.activity.getResources().getString(R.string.delete_item_watchlist),
                ContextCompat.getDrawable(this.activity, R.drawable.icon_delete));

        ActionItem showQuoteItem = new ActionItem(ACTION_VIEW_QUOTE_ID,
                this.activity.getString(R.string.show_quote_watchlist),
                ContextCompat.getDrawable(this.activity, R.drawable.ic_get_quotes));

        quickActionListView = new QuickAction(this.activity,
                0);

        // add action items into QuickAction
        quickActionListView.addActionItem(deleteItem);
        quickActionListView.addActionItem(showQuoteItem);

        // Set listener for action item clicked
        quickActionListView
                .setOnActionItemClickListener((source, pos, actionId) -> {
                    ActionItem actionItem = quickActionListView.getActionItem(pos);

                    // here we can filter which action item was clicked with pos or actionId parameter
                    if (actionId == ACTION_DELETE_ITEM_ID) {
                        if (deleteHandler != null) {
                            deleteHandler.onWatchlistItemDeleted(stockData);
                        }
                    }
                    if (actionId == ACTION_VIEW_QUOTE_ID) {
                        if (clickHandler != null) {
                            clickHandler.onWatchlistItemClicked(stockData);
                        }
                    }
                });
    }

    @Override
    public void setupItemClickListener() {
        this.stockWatchList.setOnItemClickListener((adapterView, view, position, viewId) -> {
            // The bounds check drops clicks whose position no longer fits the adapter's current
            // data.
            if (watchListAdapter != null && watchListAdapter.getData() != null
                    && position < watchListAdapter.getData().size()) {
                MyStocksData data = watchListAdapter.getData().get(position);
                if (data != null) {
                    // show quick action dialog
                    stockData = data;
                    // The popup is anchored to the tapped row's ticker view, and stockData is
                    // assigned first so the popup's actions see this row.
                    quickActionListView.show(view.findViewById(R.id.tickerSymbol), 0, 10);
                    quickActionListView.setAnimStyle(4);
                }
            }
        });
    }

    @Override
    public void setupItemLongClickListener() {
        this.stockWatchList.setOnItemLongClickListener((adapterView, view, position, viewId) -> {
            // handle any onStockLongClicked actions on a different handler
            if (watchListAdapter != null && watchListAdapter.getData() != null
                    && position < watchListAdapter.getData().size()) {
                MyStocksData data = watchListAdapter.getData().get(position);
                if (data != null && !TextUtils.isEmpty(data.getTicker())) {
                    if (longClickHandler != null) {
                        longClickHandler.onWatchlistItemLongClicked(data);
                    }
                }
            }
            // Returning true consumes the long press even when no handler ran, so the list does
            // not also deliver a normal click that would open the popup.
            return true;
        });
    }

    @Override
    public void setListVisible(boolean visible) {
        try {
            if (visible) {
                // GONE removes the list from layout, so the views around it reclaim its space.
                this.stockWatchList.setVisibility(View.VISIBLE);
            }
            else {
                this.stockWatchList.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void setNoStocksMessage(String message) {
        try {
            // A missing TextView makes this call throw, and the exception is swallowed.
            this.noStocksInWatchlist.setText(message);
        }
        catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void showHeaderLayout(boolean visible) {
        try {
            if (visible) {
                this.headerLayout.setVisibility(View.VISIBLE);
            } else {
                this.headerLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void showMarketStatus(boolean visible) {
        try {
            if (visible) {
                this.marketStatus.setVisibility(View.VISIBLE);
            } else {
                this.marketStatus.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void showNoStocksInWatchlist(boolean visible) {
        try {
            if (visible) {
                this.noStocksInWatchlist.setVisibility(View.VISIBLE);
            }
            else {
                this.noStocksInWatchlist.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void updateAdViewMargins(int margin) {
        try {
            // The work is delegated to ViewMarginFixer, and any failure there is ignored.
            ViewMarginFixer.updateListViewMargin(this.stockWatchList, margin);
        }
        catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void updateWatchlist(ArrayList<MyStocksData> data) {
        try {
            // An adapter is rebuilt if the ListView has lost its adapter, so updates are not
            // dropped.
            if (stockWatchList.getAdapter() == null) {
                watchListAdapter = createAdapter();
                stockWatchList.setAdapter(watchListAdapter);
            }
            if (watchListAdapter != null) {

                // Off the main thread, the update is posted with runOnUiThread and runs later; on
                // the main thread it runs synchronously. Either way, errors are printed and not
                // rethrown.
                ThreadChecker threadChecker = new ThreadChecker();
                if (! threadChecker.isMainThread()) {
                    Log.i(TAG, "Not on main thread, switching to main thread to update list data");

                    activity.runOnUiThread(() -> {
                        try {
                            watchListAdapter.updateData(data);
                            stockWatchList.invalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
                else {
                    Log.i(TAG, "Already running main thread to update list data");
                    try {
                        watchListAdapter.updateData(data);
                        stockWatchList.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e) {
            // do nothing
        }
    }
}
