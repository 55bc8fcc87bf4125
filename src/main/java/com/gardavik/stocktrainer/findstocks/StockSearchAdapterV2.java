/*
 * Shows stock search results in a RecyclerView, one card per StockSearchItem. The adapter keeps
 * its own copy of the items, and callers change what is shown through updateData, which replaces
 * the whole list and redraws it. Binding reads the item at a position, strips an exchange suffix
 * from the ticker and unescapes the company name. Each card view holder gets the shared click
 * listener when it is created.
 */
package com.gardavik.stocktrainer.findstocks;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;

import java.util.ArrayList;
import java.util.List;

public final class StockSearchAdapterV2 extends RecyclerView.Adapter<StockSearchViewHolderV2> {
    public final StockSearchViewHolderClickListener clickListener;
    public ArrayList<StockSearchItem> stockSearchItemList = new ArrayList<>();
    public Context context;

    /**
     * A null list is treated as empty. The items are copied into the adapter's own list, so later
     * changes to the caller's list do not reach the adapter.
     */
    public StockSearchAdapterV2(List<StockSearchItem> stockSearchItemList, Context context, StockSearchViewHolderClickListener clickListener) {
        if (stockSearchItemList == null) {
            stockSearchItemList = new ArrayList<>();
        }
        this.stockSearchItemList.addAll(stockSearchItemList);
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Returns the live internal list, not a copy; changing it without notifying the adapter leaves
     * the RecyclerView out of step with it.
     */
    public List<StockSearchItem> getData() {
        return stockSearchItemList;
    }

    @Override
    public int getItemCount() {
        return stockSearchItemList.size();
    }

    /**
     * Only acts on the main thread; a call from any other thread returns without changing
     * anything. The list must be non-null: a null one throws after the clear, the exception is
     * caught, and notifyDataSetChanged is skipped.
     */
    public synchronized void updateData(List<StockSearchItem> stockSearchItemList) {
        try {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                this.stockSearchItemList.clear();
                this.stockSearchItemList.addAll(stockSearchItemList);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StockSearchViewHolderV2 viewHolder, int position) {
        // A position outside the current list leaves the holder's views as they were.
        if (position < 0 || position >= stockSearchItemList.size()) {
            return;
        }
        StockSearchItem stockSearchItem = stockSearchItemList.get(position);
        String symbol = stockSearchItem.getTicker();
        // Ticker and company name must be non-null here. Escaped ampersands are unescaped, e.g.
        // "AT&amp;T" becomes "AT&T".
        String companyName = stockSearchItem.getCompanyName().replace("&amp;", "&");
        String stockExchange = stockSearchItem.getExchange();
        // Only a dot after the first character counts as a suffix, and only the last one is cut:
        // "BNS.TO" shows as "BNS", "BRK.B.TO" as "BRK.B", while ".TO" stays unchanged.
        int extensionIndex = symbol.lastIndexOf(".");
        if (extensionIndex > 0 && extensionIndex < symbol.length()) {
            //Strip out the extension like '.TO'
            symbol = symbol.substring(0, extensionIndex);
        }
        viewHolder.stockSymbolTextView.setText(symbol);
        viewHolder.companyNameTextView.setText(companyName);
        viewHolder.stockExchangeTextView.setText(stockExchange);
    }

    @NonNull
    @Override
    public StockSearchViewHolderV2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The night theme picks the dark card layout; the view is inflated unattached because the
        // RecyclerView adds it itself.
        View itemView = StockTrainerApplication.isNightTheme() ? LayoutInflater.from(parent.getContext()).inflate(R.layout.card_stock_search_dark, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.card_stock_search, parent, false);
        return new StockSearchViewHolderV2(itemView, clickListener);
    }


}
