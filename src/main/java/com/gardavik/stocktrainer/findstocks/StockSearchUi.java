/*
 * Abstract base for the search screen's view layer. It holds the activity, the inflated root view
 * and its layout id. Subclasses render progress, errors, results, ad margins and the promotion
 * panel, and report user events through two handler interfaces.
 */
package com.gardavik.stocktrainer.findstocks;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class StockSearchUi {
    public final Activity activity;
    public final int layoutId;
    public final View view;

    public StockSearchUi(Activity activity, View view, int fragmentLayoutId) {
        this.activity = activity;
        this.view = view;
        this.layoutId = fragmentLayoutId;
    }

    /**
     * Both handlers are null until their setters run; StockSearchFragment sets both right after
     * createUi returns.
     */
    public StockSearchItemClickHandler itemClickHandler;
    public CrossPromotionEventHandler crossPromotionHandler;

    public View getView() {
        return view;
    }

    public void setCrossPromotionHandler(@NonNull CrossPromotionEventHandler crossPromotionEventHandler) {
        this.crossPromotionHandler = crossPromotionEventHandler;
    }

    public void setItemClickHandler(@NonNull StockSearchItemClickHandler itemClickHandler) {
        this.itemClickHandler = itemClickHandler;
    }

    public abstract void makeStockSearchItemClickable();

    public abstract void showProgress(boolean show);

    public abstract void updateAdViewMargins(int adHeight);

    public abstract void updateCrossPromotionViewVisibility(boolean visible);

    public abstract void updateViewWithErrorMessage(String errorMessage);

    public abstract void updateViewWithNoInternetMessage(String message);

    public abstract void updateViewWithStockSearchItems(List<StockSearchItem> searchItems);

    /**
     * StockSearchFragment implements this and passes the clicked item to the presenter, which
     * fetches quotes and news.
     */
    public interface StockSearchItemClickHandler {
        void onStockSearchItemClicked(StockSearchItem itemClicked);
    }

    /**
     * The fragment turns these into a stored opt-out and into opening the screener app page.
     */
    public interface CrossPromotionEventHandler {
        void onDoNotShowCrossPromotionClicked();

        void onInstallStockScreenerClicked();
    }


}
