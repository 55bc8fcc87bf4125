/*
 * Drives a stock-search results screen. It finds the message, empty-result image, results list,
 * progress wheel and cross-promotion panel inside the given view, then toggles them as results or
 * errors arrive. Results go through updateViewWithStockSearchItems into a StockSearchAdapterV2
 * laid out by a VegaLayoutManager. Row taps come back through clickListener, which looks up the
 * tapped item and passes it to the inherited itemClickHandler. The install and don't-show buttons
 * forward to the inherited crossPromotionHandler.
 */
package com.gardavik.stocktrainer.findstocks;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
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
import java.util.List;

public final class StockSearchUiV2 extends StockSearchUi {

    public AppCompatTextView messageTextView;
    public AppCompatImageView noStockResultsImageView;
    public RecyclerView stockResultsRecyclerView;
    public View installStockScreenerView;
    public ProgressWheel progressWheel;
    public StockSearchAdapterV2 stockSearchAdapter;

    /**
     * Field initializers such as clickListener run right after super returns, so the listener
     * already exists when setupView builds the adapter with it.
     */
    public StockSearchUiV2(Activity activity, View view, int defaultListTypeIfAny) {
        super(activity, view, defaultListTypeIfAny);
        setupView(view);

        makeStockSearchItemClickable();
    }

    /**
     * Both buttons sit inside installStockScreenerView, so setupView must have found that panel
     * before this runs.
     */
    private void setupCrossPromotionView() {
        AppCompatButton installStockScreenerButton = installStockScreenerView.findViewById(R.id.installScButton);
        AppCompatButton dontShowItAgainButton = installStockScreenerView.findViewById(R.id.dontShowScButton);

        installStockScreenerButton.setOnClickListener(v -> crossPromotionHandler.onInstallStockScreenerClicked());
        dontShowItAgainButton.setOnClickListener(v -> crossPromotionHandler.onDoNotShowCrossPromotionClicked());
    }

    private void setupRecyclerView() {
        stockResultsRecyclerView.hasFixedSize();
        VegaLayoutManager vegaLayoutManager = new VegaLayoutManager();
        stockResultsRecyclerView.setLayoutManager(vegaLayoutManager);
        stockResultsRecyclerView.setAdapter(stockSearchAdapter);
    }

    /**
     * Must run before any update method, since they all use the views looked up here; an id
     * missing from the layout leaves its field null.
     */
    private void setupView(@NonNull View view) {
        messageTextView = view.findViewById(R.id.messageTextView);
        noStockResultsImageView = view.findViewById(R.id.noStockResultsImageView);
        stockResultsRecyclerView = view.findViewById(R.id.stockResultsRecyclerView);
        progressWheel = view.findViewById(R.id.progress_wheel);
        installStockScreenerView = view.findViewById(R.id.installStockScreenerView);

        // The night theme changes only the message color; the other views keep their layout
        // colors.
        if (StockTrainerApplication.isNightTheme()) {
            messageTextView.setTextColor(ContextUtils.getColorFromRes(R.color.rhtext_secondary, activity));
        }

        //setup the recycler view
        if (stockSearchAdapter == null) {
            // The adapter starts with an empty list and is filled later through updateData, so the
            // list shows nothing until the first results arrive.
            ArrayList<StockSearchItem> stockSearchItems = new ArrayList<>();
            stockSearchAdapter = new StockSearchAdapterV2(stockSearchItems, activity, clickListener);
        }

        setupRecyclerView();
        setupCrossPromotionView();
    }

    //region Click Listeners
    public final StockSearchViewHolderClickListener clickListener = (view, position) -> {
        // A view holder reports position -1 when it is no longer bound to a row, so such taps are
        // dropped rather than used to index the data list. Taps are also dropped when there is no
        // activity or no handler.
        if (activity != null && position != -1 && itemClickHandler != null) {
            StockSearchItem item = stockSearchAdapter.getData().get(position);
            itemClickHandler.onStockSearchItemClicked(item);
        }
    };
    //endregion

    //region Error Handling
    private void showError(String errorMessage) {
        noStockResultsImageView.setVisibility(View.VISIBLE);
        messageTextView.setVisibility(View.VISIBLE);
        stockResultsRecyclerView.setVisibility(View.GONE);
        messageTextView.setText(errorMessage);
    }
    //endregion

    //region Stock Search View Methods
    @Override
    public void makeStockSearchItemClickable() {
        //do nothing in this view
    }

    /**
     * Shows the list and hides the message and image. It then hands the items to the adapter on
     * the UI thread, posting through runOnUiThread when called from another thread. If the list
     * has no adapter, a new one is built with these items and attached first. Every exception is
     * printed and swallowed, so a failed update leaves the earlier rows in place.
     */
    @Override
    public void updateViewWithStockSearchItems(List<StockSearchItem> stockSearchItems) {
        try {
            noStockResultsImageView.setVisibility(View.GONE);
            messageTextView.setVisibility(View.GONE);
            stockResultsRecyclerView.setVisibility(View.VISIBLE);
            if (stockResultsRecyclerView.getAdapter() == null) {
                stockSearchAdapter = new StockSearchAdapterV2(stockSearchItems, activity, clickListener);
                stockResultsRecyclerView.setAdapter(stockSearchAdapter);
            }

            if (stockSearchAdapter != null) {
                if (!new ThreadChecker().isMainThread()) {
                    activity.runOnUiThread(() -> {
                        try {
                            stockSearchAdapter.updateData(stockSearchItems);
                            stockResultsRecyclerView.invalidate();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                } else {
                    try {
                        stockSearchAdapter.updateData(stockSearchItems);
                        stockResultsRecyclerView.invalidate();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ViewMarginFixer adjusts the list's margin by the given amount; any exception it throws is
     * printed and ignored.
     */
    @Override
    public void updateAdViewMargins(int margin) {
        try {
            ViewMarginFixer.updateRecyclerViewMargin(stockResultsRecyclerView, margin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateViewWithErrorMessage(String message) {
        showError(message);
    }

    @Override
    public void updateViewWithNoInternetMessage(String message) {
        showError(message);
    }

    /**
     * Any exception here is silently ignored, so this call never fails.
     */
    @Override
    public void showProgress(boolean show) {
        try {
            if (show) {
                progressWheel.setVisibility(View.VISIBLE);
            } else {
                progressWheel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void updateCrossPromotionViewVisibility(boolean show) {
        if (show) {
            installStockScreenerView.setVisibility(View.VISIBLE);
        } else {
            installStockScreenerView.setVisibility(View.GONE);
        }
    }

    //endregion
}
