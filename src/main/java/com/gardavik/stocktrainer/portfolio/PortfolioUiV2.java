/*
 * Drives the portfolio screen's views. It finds the list, the market-status banner and the
 * empty-state text and image in the given root view, then attaches a RecyclerView with a
 * VegaLayoutManager and a PortfolioAdapterV2. It also carries out the show, hide and update calls
 * inherited from PortfolioUi. Item taps travel from the view holder through clickListener or
 * longClickListener. These look up the tapped row in the adapter's current list and pass it to the
 * handlers held by the superclass.
 */
package com.gardavik.stocktrainer.portfolio;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.utils.ThreadChecker;
import com.gardavik.stocktrainer.vegalayoutmanager.VegaLayoutManager;

import java.util.ArrayList;
import java.util.List;

public final class PortfolioUiV2 extends PortfolioUi {
    public static final String TAG = "PortfolioUiV2";

    public RecyclerView portfolioRecyclerView;
    public AppCompatTextView marketStatus;
    public AppCompatTextView noStocksInPortfolio;
    public AppCompatImageView noPortfolioImageView;
    public PortfolioAdapterV2 portfolioAdapter;

    public PortfolioUiV2(@NonNull Activity activity, @NonNull View rootView, int portfolioHeaderLayoutId) {
        super(activity, rootView, portfolioHeaderLayoutId);
        portfolioRecyclerView = rootView.findViewById(R.id.portfolioRecyclerView);
        marketStatus = rootView.findViewById(R.id.marketStatus);
        noStocksInPortfolio = rootView.findViewById(R.id.noPortfolioTextView);
        noPortfolioImageView = rootView.findViewById(R.id.noPortfolioImageView);

        // The adapter starts on an empty list. The clickListener and longClickListener fields are
        // already set at this point, because field initializers run once the superclass
        // constructor returns and before the rest of this body.
        if (portfolioAdapter == null) {
            ArrayList<MyStocksData> myStocksDataArrayList = new ArrayList<>();
            portfolioAdapter = new PortfolioAdapterV2(myStocksDataArrayList, activity, clickListener, longClickListener);
        }
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        portfolioRecyclerView.hasFixedSize();
        portfolioRecyclerView.setLayoutManager(new VegaLayoutManager());
        portfolioRecyclerView.setAdapter(portfolioAdapter);
    }

    @Override
    public void bindItemClickListener() {

    }

    @Override
    public void bindItemLongClickListener() {

    }

    @Override
    public void showMarketStatus(boolean shouldShow) {
        try {
            if (shouldShow) {
                marketStatus.setVisibility(View.VISIBLE);
                // In the night theme the banner gets the header colour; in other themes its
                // background is left unchanged.
                if (StockTrainerApplication.isNightTheme()) {
                    marketStatus.setBackgroundColor(resolveColor(R.color.rhstock_header));
                }
            } else {
                marketStatus.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showNoStocksInPortfolio(boolean shouldShow) {
        try {
            if (shouldShow) {
                noStocksInPortfolio.setVisibility(View.VISIBLE);
                noPortfolioImageView.setVisibility(View.VISIBLE);
                // The empty state replaces the market-status banner, so showing the message also
                // hides the banner.
                showMarketStatus(false);
            } else {
                noStocksInPortfolio.setVisibility(View.GONE);
                noPortfolioImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showHeaderLayout(boolean shouldShow) {

    }

    @Override
    public void showPortfolioList(boolean shouldShow) {
        try {
            if (shouldShow) {
                portfolioRecyclerView.setVisibility(View.VISIBLE);
            } else {
                portfolioRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void updateAdViewMargins(int result) {
        try {
            ViewMarginFixer.updateRecyclerViewMargin(portfolioRecyclerView, result);
        } catch (Exception e) {
        }
    }

    @Override
    public void updateNoStocksInPortfolioText(String text) {
        try {
            noStocksInPortfolio.setText(text);
        } catch (Exception e) {
        }
    }

    @Override
    public void updatePortfolio(ArrayList<MyStocksData> dataToUse) {
        try {
            // If no adapter is attached to the list, one is built on the incoming data and
            // attached. The update below then runs on it as well, with the same list.
            if (portfolioRecyclerView.getAdapter() == null) {
                portfolioAdapter = new PortfolioAdapterV2(dataToUse, activity, clickListener, longClickListener);
                portfolioRecyclerView.setAdapter(portfolioAdapter);
            }
            if (portfolioAdapter != null) {
                // Adapter and view changes have to happen on the main thread. A call from a
                // background thread is therefore posted with runOnUiThread and runs after this
                // method has returned. On the main thread the update runs at once.
                if (!new ThreadChecker().isMainThread()) {
                    Log.i(TAG, "Not on main thread, switching to main thread to update list data");
                    activity.runOnUiThread(() -> {
                        try {
                            portfolioAdapter.updateData(dataToUse);
                            portfolioRecyclerView.invalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    Log.i(TAG, "Already running main thread to update list data");
                    try {
                        portfolioAdapter.updateData(dataToUse);
                        portfolioRecyclerView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Invoked by PortfolioViewHolderV2 with getAdapterPosition(). A tap is dropped when that
     * position is RecyclerView.NO_POSITION (-1), meaning the row no longer has an adapter
     * position, or when no handler is set yet. The row is read from the adapter's list at tap
     * time, so it reflects the latest updateData.
     */
    public final PortfolioViewHolderClickListener clickListener = (view, position) -> {
        if ((activity != null) && (position != RecyclerView.NO_POSITION) && (clickHandler != null)) {
            List<MyStocksData> data = portfolioAdapter.getData();
            MyStocksData itemData = data.get(position);
            clickHandler.onPortfolioItemClicked(itemData);
        }
    };

    /**
     * Uses the same checks and lookup as clickListener, but the row goes to longClickHandler.
     */
    public final PortfolioViewHolderLongClickListener longClickListener = (view, position) -> {
        if ((activity != null) && (position != RecyclerView.NO_POSITION) && (longClickHandler != null)) {
            List<MyStocksData> data = portfolioAdapter.getData();
            MyStocksData itemData = data.get(position);
            longClickHandler.onPortfolioItemLongClicked(itemData);
        }
    };
}
