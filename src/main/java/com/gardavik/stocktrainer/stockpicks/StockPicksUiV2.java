/*
 * Builds the stock picks screen on top of StockPicksUi. It looks up the empty-state text and
 * image, the list and the progress wheel from the given root view, and attaches a
 * VegaLayoutManager and a StockPicksAdapterV2 to the list. It then switches between the list and
 * the empty-state views as results or errors arrive. Row clicks travel from the adapter through
 * clickListener, which maps the position back to the adapter's data and passes that item to
 * clickHandler. New data may arrive on any thread, so updateViewWithStockPicks hands the adapter
 * update to the UI thread when needed. Most view calls are wrapped so that failures are logged or
 * ignored rather than thrown.
 */
package com.gardavik.stocktrainer.stockpicks;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.utils.ContextUtils;
import com.gardavik.stocktrainer.utils.ThreadChecker;
import com.gardavik.stocktrainer.vegalayoutmanager.VegaLayoutManager;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public final class StockPicksUiV2 extends StockPicksUi {

    public AppCompatTextView noStockPicksTextView;
    public AppCompatImageView noStockPicksImageView;
    public RecyclerView stockPicksRecyclerView;
    public StockPicksAdapterV2 stockPicksAdapter;
    public ProgressWheel progressWheel;
    /**
     * A field initializer, so it is already set when the constructor body calls setupView and
     * passes it to the adapter. Position -1 is RecyclerView's no-position value, reported for a
     * holder no longer bound to a row; such clicks, and clicks once activity is null, are dropped.
     * The position indexes the adapter's current data list, so it has to line up with the list
     * last given to updateData.
     */
    public final StockPicksViewHolderClickListener clickListener =
            (view, position) -> {

                if ((activity != null) && (position != -1)) {

                    if (clickHandler != null) {

                        StockPicksItem stockPicksItem = stockPicksAdapter.getData().get(position);
                        clickHandler.onStockPicksItemClicked(stockPicksItem);

                    }
                }
            };



    /**
     * Field initializers run after the superclass constructor and before setupView, which is why
     * clickListener is ready when the first adapter is built.
     */
    public StockPicksUiV2(Activity activity, View rootView, int numberOfColumns) {
        super(activity, rootView, numberOfColumns);

        setupView(rootView);
        makeStockPicksItemClickable();



    }

    /**
     * Needs stockPicksAdapter to be set already; setupView creates it just before calling this.
     */
    private void setupRecyclerView() {

        stockPicksRecyclerView.hasFixedSize();
        VegaLayoutManager manager = new VegaLayoutManager();
        stockPicksRecyclerView.setLayoutManager(manager);
        stockPicksRecyclerView.setAdapter(stockPicksAdapter);


    }

    private void setupView(@NonNull View view) {

        noStockPicksTextView = view.findViewById(R.id.noStockPicksTextView);
        noStockPicksImageView = view.findViewById(R.id.noStockPicksImageView);
        stockPicksRecyclerView = view.findViewById(R.id.stockPicksRecyclerView);
        progressWheel = view.findViewById(R.id.progress_wheel);

        // In the night theme the empty-state message takes the secondary text color from resources
        // instead of its layout color.
        if (StockTrainerApplication.isNightTheme()) {
        
            int lightGrayTextColor = ContextUtils.getColorFromRes(R.color.rhtext_secondary, activity);
            noStockPicksTextView.setTextColor(lightGrayTextColor);
        }

        // Starts with an empty list so the list view has an adapter from the start; real items
        // arrive later through updateData.
        if (stockPicksAdapter == null) {

            ArrayList<StockPicksItem> list = new ArrayList<>();
            stockPicksAdapter = new StockPicksAdapterV2(list, activity, clickListener, true);

        }

        setupRecyclerView();

    }

    /**
     * Replaces the list with the empty-state image and message; general errors and the no-internet
     * case share this path and differ only in the text shown.
     */
    private void showError(String errorMessage) {

        noStockPicksImageView.setVisibility(View.VISIBLE);
        noStockPicksTextView.setVisibility(View.VISIBLE);
        stockPicksRecyclerView.setVisibility(View.GONE);
        noStockPicksTextView.setText(errorMessage);

    }


    @Override
    public void makeStockPicksItemClickable() {

    }

    /**
     * If the layout has no progress_wheel, findViewById left the field null and the resulting
     * exception is swallowed here, so this call never throws.
     */
    @Override
    public void showProgress(boolean visible) {

        try {

            if (visible) {

                progressWheel.setVisibility(View.VISIBLE);

            } else {

                progressWheel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            //Do Nothing
        }
    }

    /**
     * Delegates the list's margin change to ViewMarginFixer; any failure is printed and not
     * rethrown.
     */
    @Override
    public void updateAdViewMargins(int margin) {
        try {
            ViewMarginFixer.updateRecyclerViewMargin(stockPicksRecyclerView, margin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateViewWithErrorMessage(String errorMessage) {

        showError(errorMessage);
    }

    @Override
    public void updateViewWithNoInternetMessage(String noInternetMessage) {

        showError(noInternetMessage);
    }

    /**
     * Shows the list and hides the empty-state views, then puts the new items into the adapter. If
     * the list view has no adapter, a new one is built around stockPicksList and attached, and
     * updateData still runs on it afterwards. The adapter update runs directly on the main thread
     * and is otherwise posted with runOnUiThread, since RecyclerView adapters must change only on
     * the UI thread. Any exception in the sequence is ignored, leaving the view as it was at that
     * point.
     */
    @Override
    public void updateViewWithStockPicks(ArrayList<StockPicksItem> stockPicksList) {
        try {
            noStockPicksImageView.setVisibility(View.GONE);
            noStockPicksTextView.setVisibility(View.GONE);
            stockPicksRecyclerView.setVisibility(View.VISIBLE);

            if (stockPicksRecyclerView.getAdapter() == null) {
                stockPicksAdapter = new StockPicksAdapterV2(stockPicksList, activity, clickListener, true);
                stockPicksRecyclerView.setAdapter(stockPicksAdapter);
            }

            if (stockPicksAdapter != null) {
                ThreadChecker threadChecker = new ThreadChecker();

                if (threadChecker.isMainThread()) {

                    try {
                        stockPicksAdapter.updateData(stockPicksList);
                        stockPicksRecyclerView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A posted update runs later, so it uses whatever stockPicksAdapter holds at
                    // that time.
                    activity.runOnUiThread(() -> {
                        try {
                            stockPicksAdapter.updateData(stockPicksList);
                            stockPicksRecyclerView.invalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }

        } catch (Exception e) {
            //Do Nothing
        }
    }
}
