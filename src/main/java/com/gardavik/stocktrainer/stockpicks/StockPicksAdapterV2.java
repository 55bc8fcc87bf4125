/*
 * Binds a list of StockPicksItem rows to stock-pick cards in a RecyclerView. The adapter keeps its
 * own list, so changes to the caller's list only show after updateData. Each bound card gets the
 * name, ticker, price and recommendation text, a price box coloured by the item's rating and, when
 * enabled, an icon also chosen from the rating. Holders are inflated from a dark or light card
 * layout depending on the night theme, and each receives the shared click listener.
 */
package com.gardavik.stocktrainer.stockpicks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.utils.ContextUtils;

import java.util.ArrayList;
import java.util.List;

public final class StockPicksAdapterV2 extends RecyclerView.Adapter<StockPicksViewHolderV2> {

    /**
     * Passed to every view holder created in onCreateViewHolder; the adapter itself never calls
     * it.
     */
    public final StockPicksViewHolderClickListener clickListener;

    public Context context;

    public ArrayList<StockPicksItem> stockPicksItemList = new ArrayList<>();

    public boolean showRecommendationIcon = false;

    public StockPicksAdapterV2(List<StockPicksItem> stockPicksItemList,
                               Context context,
                               StockPicksViewHolderClickListener clickListener,
                               boolean showRecommendationIcon) {

        if (stockPicksItemList == null) {
            stockPicksItemList = new ArrayList<>();
        }

        // Items are copied into the adapter's own list, so a null argument yields an empty
        // adapter.
        this.stockPicksItemList.addAll(stockPicksItemList);
        this.context = context;
        this.clickListener = clickListener;
        this.showRecommendationIcon = showRecommendationIcon;
    }

    /**
     * The colour depends only on the sign of the rating. Strong buy (2) gets the positive box,
     * strong sell (-2) the negative one, and only exactly 0 is neutral.
     */
    private Drawable getBackgroundDrawableBasedOnRating(int rating) {
        if (rating == StockPicksItem.RATING_NEUTRAL) {
            return ContextUtils.getDrawableFromRes(R.drawable.round_stock_changes_box_neutral,
                    context);
        } else if (rating > StockPicksItem.RATING_NEUTRAL) {
            return ContextUtils.getDrawableFromRes(R.drawable.round_stock_changes_box_positive,
                    context);
        } else {
            return ContextUtils.getDrawableFromRes(R.drawable.round_stock_changes_box_negative,
                    context);
        }
    }

    public List<StockPicksItem> getData() {
        return stockPicksItemList;
    }

    @Override
    public int getItemCount() {
        return stockPicksItemList.size();
    }

    /**
     * The list is replaced and redrawn only when this runs on the main thread; from any other
     * thread the call does nothing. Exceptions, such as the NullPointerException addAll throws for
     * a null list, are swallowed.
     */
    public synchronized void updateData(List<StockPicksItem> stockPicksItemList) {
        try {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                this.stockPicksItemList.clear();
                this.stockPicksItemList.addAll(stockPicksItemList);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Ignore it
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StockPicksViewHolderV2 viewHolder, int position) {
        // Positions outside the list leave the holder showing whatever it was bound to before.
        if (0 <= position && position < stockPicksItemList.size()) {
            StockPicksItem movers = stockPicksItemList.get(position);

            String ticker = movers.getTicker();
            // Company names may arrive with an HTML-escaped ampersand. For example, "AT&amp;T" is
            // shown as "AT&T".
            String companyName = movers.getCompanyName().replace("&amp;", "&");
            String price = movers.getPrice();
            String recommendation = movers.getRecommendation();
            int rating = movers.getRating();

            viewHolder.nameTextView.setText(companyName);
            viewHolder.tickerTextView.setText(ticker);
            viewHolder.priceTextView.setText(price);
            viewHolder.recommendationTextView.setText(recommendation);

            viewHolder.priceDataView.setBackground(getBackgroundDrawableBasedOnRating(rating));

            // Unlike the box colour, the icon tells all five ratings apart. For example, rating 2
            // shows the strong-buy icon while its box is just positive.
            if (showRecommendationIcon) {
                int resId = getResourceIdForRecommendation(rating);
                viewHolder.recommendationIcon.setImageResource(resId);
                viewHolder.recommendationIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.recommendationIcon.setVisibility(View.GONE);
            }
        }
    }

    private int getResourceIdForRecommendation( int recommendation ) {

        switch (recommendation){
            case StockPicksItem.RATING_NEGATIVE:
                return R.drawable.rating_negative;
            case StockPicksItem.RATING_POSITIVE:
                return R.drawable.rating_positive;
            case StockPicksItem.RATING_STRONG_BUY:
                return R.drawable.rating_strong_buy;

            case StockPicksItem.RATING_STRONG_SELL:
                return R.drawable.rating_strong_sell;
            // Ratings other than the four named constants, including neutral 0, fall back to the
            // neutral icon.
            default:
                return R.drawable.rating_neutral;
        }
    }

    @NonNull
    @Override
    public StockPicksViewHolderV2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        // The theme is checked each time a holder is created, so holders made before a theme
        // change keep their old layout while they are recycled.
        if (StockTrainerApplication.isNightTheme()) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_stock_picks_dark, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_stock_picks, parent, false);
        }

        return new StockPicksViewHolderV2(view, clickListener);
    }
}
