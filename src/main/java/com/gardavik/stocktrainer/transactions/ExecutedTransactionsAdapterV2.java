/*
 * Feeds a RecyclerView with completed trades, one card per ExecutedTransactionItem, filling text,
 * fonts and colors when a row is bound. The adapter keeps its own list, copied in by the
 * constructor and replaced wholesale by updateData. Every bind reads the current exchange
 * configuration for the currency prefix and optional font. Buy rows hide the profit/loss block,
 * while all other types show it colored by the item's gain/loss flag.
 */
package com.gardavik.stocktrainer.transactions;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.utils.ContextUtils;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;

import java.util.ArrayList;
import java.util.List;

public final class ExecutedTransactionsAdapterV2 extends RecyclerView.Adapter<ExecutedTransactionsViewHolderV2> {

    /**
     * Owned by the adapter: the constructor copies the caller's items into a fresh list, so later
     * changes to the caller's list are not seen until updateData is called.
     */
    public List<ExecutedTransactionItem> executedTransactionItemList;

    /**
     * Passed unchanged to every holder; when it is null the holder ignores row taps.
     */
    public final TransactionsViewHolderClickListener clickListener;

    public Context context;

    /**
     * The incoming list must be non-null, since addAll throws NullPointerException on null; an
     * empty list gives an adapter with zero rows.
     */
    public ExecutedTransactionsAdapterV2(List<ExecutedTransactionItem> executedTransactionItemList, Context context, final TransactionsViewHolderClickListener clickListener) {

        this.executedTransactionItemList = new ArrayList<>();

        if (this.executedTransactionItemList == null) {
            this.executedTransactionItemList = new ArrayList<>();
        }

        this.executedTransactionItemList.addAll(executedTransactionItemList);

        this.context = context;

        this.clickListener = clickListener;
    }

    /**
     * Returns the live internal list, not a copy; editing it changes what getItemCount and
     * onBindViewHolder see without notifying the RecyclerView.
     */
    public final List<ExecutedTransactionItem> getData() {
        return executedTransactionItemList;
    }

    @Override
    public final int getItemCount() {
        return executedTransactionItemList.size();
    }
    /**
     * Replaces the whole list and redraws every row, but only on the main thread; from any other
     * thread the call returns with nothing changed. Exceptions are swallowed: with a null argument
     * the list is already cleared when addAll throws, and notifyDataSetChanged is skipped.
     */
    public final synchronized void updateData(List<ExecutedTransactionItem> executedTransactionItemList) {
        try {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                this.executedTransactionItemList.clear();
                this.executedTransactionItemList.addAll(executedTransactionItemList);
                notifyDataSetChanged();
            }
        } catch (Exception exc) {
            // ignored
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull ExecutedTransactionsViewHolderV2 holder, int position) {

        // Read on every bind, so a change of exchange shows on rows bound afterwards; when no
        // configuration is set, the United States one is built anew for each bind.
        ExchangeConfiguration configuration = StockTrainerApplication.getConfiguration();

        if(configuration == null) {
            // fall back to the US configuration
            configuration = new ExchangeConfigurationFactory().createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }

        String fontFromConfig = configuration.getFont();
        // A null or empty font name leaves the holder's current typeface in place; otherwise the
        // asset font and configured size go to the three numeric views only.
        if(fontFromConfig != null && fontFromConfig.length() > 0) {
            Typeface cameraDisplay = Typeface.createFromAsset(context.getResources().getAssets(), configuration.getFont());
            holder.priceTextView.setTypeface(cameraDisplay);
            holder.priceTextView.setTextSize(configuration.getFontSize());
            holder.totalTransactionValueTextView.setTypeface(cameraDisplay);
            holder.totalTransactionValueTextView.setTextSize(configuration.getFontSize());
            holder.profitLossValueTextView.setTypeface(cameraDisplay);
            holder.profitLossValueTextView.setTextSize(configuration.getFontSize());
        }

        // An out-of-range position leaves the holder's text as it was, after the font step above
        // has already run.
        if (position >= 0 && position < executedTransactionItemList.size()) {

            final ExecutedTransactionItem currentExecutedTransactionItem = executedTransactionItemList.get(position);

            String ticker = currentExecutedTransactionItem.getTicker();
            // companyName must be non-null. The escaped ampersand is turned back into a plain one,
            // e.g. "AT&amp;T" becomes "AT&T".
            String companyName = currentExecutedTransactionItem.getCompanyName().replace("&amp;", "&");

            // Only the text from the last dot onward is dropped, and only when that dot is not the
            // first character: "ABC.XY" shows as "ABC", "A.B.C" as "A.B", and ".XY" stays whole.
            // The ticker must be non-null.
            int indexOfDot = ticker.lastIndexOf(".");

            if(indexOfDot > 0 && indexOfDot < ticker.length()) {
                ticker = ticker.substring(0, indexOfDot);
            }

            String assetName = ticker + " - " + companyName;

            String type = currentExecutedTransactionItem.getType();
            String quantity = currentExecutedTransactionItem.getQuantity();
            // The currency is prepended as plain text, so if getCurrency() returns "$" and the
            // item holds "12.50", the view shows "$12.50".
            String pricePerShare = configuration.getCurrency() + currentExecutedTransactionItem.getPricePerShare();
            String totalValue = configuration.getCurrency() + currentExecutedTransactionItem.getTotalPrice();

            holder.assetNameTextView.setText(assetName);
            holder.transactionDateTextView.setText(currentExecutedTransactionItem.getDate());
            holder.transactionTypeTextView.setText(type);
            holder.quantityTextView.setText(quantity);
            holder.priceTextView.setText(pricePerShare);
            holder.totalTransactionValueTextView.setText(totalValue);

            int textColor;
            int titleColor;

            if(StockTrainerApplication.isNightTheme()) {
                textColor = ContextUtils.getColorFromRes(R.color.rhtext_primary, context);
            } else {
                textColor = ContextUtils.getColorFromRes(R.color.black, context);
            }

            if (StockTrainerApplication.isNightTheme()) {
                titleColor = ContextUtils.getColorFromRes(R.color.rhstock_header, context);
            } else {
                titleColor = ContextUtils.getColorFromRes(R.color.rhstock_header, context);
            }

            holder.assetNameTextView.setTextColor(titleColor);

            holder.transactionDateTextView.setTextColor(textColor);
            holder.transactionTypeTextView.setTextColor(textColor);
            holder.quantityTextView.setTextColor(textColor);
            holder.priceTextView.setTextColor(textColor);
            holder.totalTransactionValueTextView.setTextColor(textColor);

            if (type.equalsIgnoreCase("buy")) {
                holder.profitLossLabelTextView.setText("");
                holder.profitLossValueTextView.setText("");
                holder.profitLossPercentTextView.setText("");

                // Both branches set text, visibility and header color explicitly because holders
                // are recycled; a holder last bound to a non-buy row would otherwise keep its
                // profit/loss text and colors when reused for a buy row.
                holder.profitLossLabelTextView.setVisibility(View.INVISIBLE);
                holder.profitLossValueTextView.setVisibility(View.INVISIBLE);
                holder.profitLossPercentTextView.setVisibility(View.INVISIBLE);

                int headerColor;

                if(StockTrainerApplication.isNightTheme()) {
                    headerColor = ContextUtils.getColorFromRes(R.color.rhtradedlgtext, context);
                } else {
                    headerColor = ContextUtils.getColorFromRes(R.color.rhtradedlgtext, context);
                }

                holder.assetNameTextView.setBackgroundColor(headerColor);

            } else {
                String profitLossValue = configuration.getCurrency() + currentExecutedTransactionItem.getGainOrLossValue();
                String profitLossPercent = currentExecutedTransactionItem.getGainOrLossPercent();
                int gainOrLossOrNeutral = currentExecutedTransactionItem.getGainOrLossOrNeutral();
                String profitLossLabel = "";

                // The flag picks both label and color: -1 gives the loss label and color, 1 the
                // gain ones, and any other value, 0 included, the neutral label with the ticker
                // color.
                if (gainOrLossOrNeutral == ExecutedTransactionItem.LOSS) {
                    if (StockTrainerApplication.isNightTheme()) {
                        titleColor = ContextUtils.getColorFromRes(R.color.rhloss, context);
                    } else {
                        titleColor = ContextUtils.getColorFromRes(R.color.rhloss, context);
                    }
                    profitLossLabel = ContextUtils.getStringFromRes(R.string.loss, context);
                } else if (gainOrLossOrNeutral == ExecutedTransactionItem.GAIN) {
                    if (StockTrainerApplication.isNightTheme()) {
                        titleColor = ContextUtils.getColorFromRes(R.color.rhgain, context);
                    } else {
                        titleColor = ContextUtils.getColorFromRes(R.color.rhgain, context);
                    }

                    profitLossLabel = ContextUtils.getStringFromRes(R.string.gain, context);
                } else {
                    if (StockTrainerApplication.isNightTheme()) {
                        titleColor = ContextUtils.getColorFromRes(R.color.rhticker, context);
                    } else {
                        titleColor = ContextUtils.getColorFromRes(R.color.rhticker, context);
                    }
                    profitLossLabel = ContextUtils.getStringFromRes(R.string.neutral, context);
                }

                holder.profitLossLabelTextView.setText(profitLossLabel);
                holder.profitLossValueTextView.setText(profitLossValue);
                holder.profitLossPercentTextView.setText(profitLossPercent);

                holder.profitLossLabelTextView.setVisibility(View.VISIBLE);
                holder.profitLossValueTextView.setVisibility(View.VISIBLE);
                holder.profitLossPercentTextView.setVisibility(View.VISIBLE);

                // The status color fills the asset-name header background and tints the three
                // profit/loss views, so a loss row gets a loss-colored header.
                holder.assetNameTextView.setBackgroundColor(titleColor);
                holder.profitLossLabelTextView.setTextColor(titleColor);
                holder.profitLossPercentTextView.setTextColor(titleColor);
                holder.profitLossValueTextView.setTextColor(titleColor);
            }
        }
    }

    @NonNull
    @Override
    public final ExecutedTransactionsViewHolderV2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is chosen when a holder is created, not on bind, so holders created before a
        // theme switch keep their old card until new ones are inflated.
        View view;
        if (StockTrainerApplication.isNightTheme()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_transaction_executed_dark, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_transaction_executed, parent, false);
        }

        return new ExecutedTransactionsViewHolderV2(view, clickListener);
    }
}
