/*
 * Drives the watchlist tab's list screen. The constructor looks up the recycler view, the market
 * status bar and the empty-state views, then builds a WatchlistAdapterV2 wired to three row
 * listeners and attaches it. Row taps, long presses and delete-icon taps arrive as adapter
 * positions. Each is turned into the MyStocksData at that position in the adapter's current list
 * and handed to the handlers inherited from WatchlistUi; a delete first goes through a
 * confirmation dialog. New data arrives through updateWatchlist, which moves the adapter update
 * onto the main thread when needed, while the visibility setters switch between the list, the
 * status bar and the empty-watchlist message.
 */
package com.gardavik.stocktrainer.watchlist;

import android.app.Activity;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.utils.ContextUtils;
import com.gardavik.stocktrainer.utils.ThreadChecker;
import com.gardavik.stocktrainer.vegalayoutmanager.VegaLayoutManager;

import java.util.ArrayList;

/**
 * The UI for the watchlist tab
 */
public final class WatchlistUiV2 extends WatchlistUi {

    public static final String TAG = "WatchlistUiV2";
    /**
     * The escaped ampersand as it can appear in company names; showDeleteFromWatchlistDialog
     * replaces it with a plain & before showing the name.
     */
    public static final String AMPERSAND = "&amp;";
    /**
     * The recycler view in the watchlist tab
     */
    public RecyclerView recyclerView;
    /**
     * The adapter for the recycler view
     */
    public WatchlistAdapterV2 adapter;
    /**
     * A textual status of the market
     */
    public AppCompatTextView marketStatus;
    /**
     * A message telling the user that there no stocks in their watchlist
     */
    public AppCompatTextView noFavoritesTextView;
    public AppCompatImageView noFavoritesImageView;
    /**
     * Handler for list item clicks
     */
    public final WatchlistViewHolderClickListener clickListener = (view, position) -> {
        // Each row listener checks three things: an activity exists, the holder had a real adapter
        // position, and a handler has been set. RecyclerView reports NO_POSITION for a row whose
        // position is not yet known, for example while it is being removed. The position indexes
        // adapter.getData(), so it must match the list the adapter is showing.
        if (activity != null && position != RecyclerView.NO_POSITION && clickHandler != null) {
            MyStocksData myStocksData = adapter.getData().get(position);
            clickHandler.onWatchlistItemClicked(myStocksData);
        }
    };

    /**
     * Handler for list item long clicks
     */
    public final WatchlistViewHolderLongClickListener longClickListener = (view, position) -> {
        if (activity != null && position != RecyclerView.NO_POSITION && longClickHandler != null) {
            MyStocksData myStocksData = adapter.getData().get(position);
            longClickHandler.onWatchlistItemLongClicked(myStocksData);
        }
    };

    /**
     * A delete-icon tap does not delete anything directly; it only opens the confirmation dialog,
     * and deleteHandler is called from that dialog's Yes button.
     */
    public final WatchListItemDeleteListener deleteItemListener = (view, position) -> {
        if (activity != null && position != RecyclerView.NO_POSITION && deleteHandler != null) {
            MyStocksData myStocksData = adapter.getData().get(position);
            showDeleteFromWatchlistDialog(myStocksData);
        }
    };

    /**
     * Constructor
     *
     * @param activity  the associated activity
     * @param view      the associated view
     * @param watchlist the watchlist value passed to {@link WatchlistUi}
     */
    public WatchlistUiV2(@NonNull final Activity activity, @NonNull final View view, final int watchlist) {
        super(activity, view, watchlist);
        recyclerView = view.findViewById(R.id.watchlistRecyclerView);
        marketStatus = view.findViewById(R.id.marketStatus);
        noFavoritesTextView = view.findViewById(R.id.noFavoritesTextView);
        noFavoritesImageView = view.findViewById(R.id.noFavoritesImageView);
        // The adapter starts with an empty list; rows appear only once updateWatchlist supplies
        // data.
        if (adapter == null) {
            adapter = new WatchlistAdapterV2(new ArrayList<>(), activity, clickListener, longClickListener, deleteItemListener);
        }
        setupRecyclerView();
    }


    /**
     * Clicks are wired per row through the listeners passed to the adapter, so these base-class
     * hooks have nothing to do here.
     */
    @Override
    public void setupItemClickListener() {

    }

    @Override
    public void setupItemLongClickListener() {

    }

    /**
     * Builds a swipe helper that allows no dragging (onMove returns false) and only leftward
     * swipes; a completed swipe just shows a short toast. Because onChildDraw is left empty, the
     * default drawing that slides the row along with the finger does not happen.
     */
    private ItemTouchHelper getSwipeHelper() {
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                Toast.makeText(activity, "Swiped", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            }
        };
        return new ItemTouchHelper(simpleCallback);
    }

    private void setupRecyclerView() {
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new VegaLayoutManager());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showHeaderLayout(boolean show) {

    }

    @Override
    public void setListVisible(boolean visible) {
        try {
            // GONE rather than INVISIBLE, so the hidden list takes no space in the layout.
            if (visible) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setNoStocksMessage(String message) {
        try {
            noFavoritesTextView.setText(message);
        } catch (Exception e) {
        }
    }

    @Override
    public void showMarketStatus(boolean show) {
        try {
            if (show) {
                marketStatus.setVisibility(View.VISIBLE);
                // Only the night theme gets the header color as its background; in the day theme
                // the bar keeps whatever background it already has.
                if (StockTrainerApplication.isNightTheme()) {
                    marketStatus.setBackgroundColor(getColor2(R.color.rhstock_header));
                }
            } else {
                marketStatus.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showNoStocksInWatchlist(final boolean show) {
        try {
            if (show) {
                noFavoritesTextView.setVisibility(View.VISIBLE);
                noFavoritesImageView.setVisibility(View.VISIBLE);
                // The empty-watchlist state hides the market status bar, but hiding the message
                // does not bring the bar back, so callers must call showMarketStatus(true)
                // themselves.
                showMarketStatus(false);
            } else {
                noFavoritesTextView.setVisibility(View.GONE);
                noFavoritesImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void updateAdViewMargins(final int margin) {
        try {
            ViewMarginFixer.updateRecyclerViewMargin(recyclerView, margin);
        } catch (Exception e) {
        }
    }

    @Override
    public void updateWatchlist(final ArrayList<MyStocksData> data) {
        try {
            // If the recycler view has no adapter, a new one is built directly on the incoming
            // list and attached; updateData below then still runs with that same list.
            if (recyclerView.getAdapter() == null) {
                adapter = new WatchlistAdapterV2(data, activity, clickListener, longClickListener, deleteItemListener);
                recyclerView.setAdapter(adapter);
            }
            if (adapter != null) {
                // Adapter and view changes must happen on the main thread. From a background
                // thread the update is posted with runOnUiThread and completes after this method
                // has returned; on the main thread it runs immediately.
                if (!new ThreadChecker().isMainThread()) {
                    Log.i(TAG, "Not on main thread, switching to main thread to update list data");
                    activity.runOnUiThread(() -> {
                        try {
                            adapter.updateData(data);
                            recyclerView.invalidate();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    });
                } else {
                    Log.i(TAG, "Already running main thread to update list data");
                    try {
                        adapter.updateData(data);
                        recyclerView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Show {@link com.afollestad.materialdialogs.MaterialDialog} to confirm deletion of data from watchlist
     */
    private void showDeleteFromWatchlistDialog(@NonNull MyStocksData myStocksData) {
        if (activity != null) {
            // The content string takes the company name first and the ticker second. For a row
            // named "A &amp; B" with ticker "AB", the message receives "A & B" and "AB".
            String message = String.format(ContextUtils.getStringFromRes(R.string.confirm_watchlist_item_delete_content, activity),
                    myStocksData.getCompanyName().replace(AMPERSAND, "&"), myStocksData.getTicker());
            MaterialDialog materialDialog = new MaterialDialog.Builder(activity)
                    .title(R.string.confirm_watchlist_item_delete_title)
                    .content(message)
                    .positiveText(R.string.yes_button)
                    .negativeText(R.string.no_button)
                    .onPositive((dialog1, which) -> deleteHandler.onWatchlistItemDeleted(myStocksData))
                    .show();
        }
    }
}
