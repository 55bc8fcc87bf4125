/*
 * Feeds a RecyclerView with orders not yet executed, one card per PendingTransactionItem showing
 * asset, date, order type, quantity and a currency-prefixed price. The constructor copies the
 * items into an owned list, and updateData replaces them on the main thread. A dark or light card
 * is chosen when each holder is created, and values are formatted on bind. Each holder gets two
 * listeners, one for row taps and one for its edit control, and both report the tapped adapter
 * position.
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

/**
 * The adapter underlying our transaction items RecyclerView
 */
public final class PendingTransactionsAdapterV2 extends RecyclerView.Adapter<PendingTransactionsViewHolderV2> {

    /**
     * Copied from the constructor argument; getData exposes this same list, so edits made through
     * it skip notifyDataSetChanged.
     */
    public List<PendingTransactionItem> pendingTransactionItemList;

    public final TransactionsViewHolderClickListener clickListener;
    /**
     * Handed to every holder, whose edit control calls it with the row position; when it is null,
     * a tap on the edit control does nothing.
     */
    public final PendingTransactionEditListener transactionEditListener;

    public Context context;

    /**
     * pendingTransactionItemList must be non-null because addAll throws on null; either listener
     * may be null.
     */
    public PendingTransactionsAdapterV2(List<PendingTransactionItem> pendingTransactionItemList, Context context, final TransactionsViewHolderClickListener clickListener, final PendingTransactionEditListener transactionEditListener) {

        this.pendingTransactionItemList = new ArrayList<>();

        if (this.pendingTransactionItemList == null) {
            this.pendingTransactionItemList = new ArrayList<>();
        }

        this.pendingTransactionItemList.addAll(pendingTransactionItemList);

        this.context = context;

        this.clickListener = clickListener;
        this.transactionEditListener = transactionEditListener;
    }

    public final List<PendingTransactionItem> getData() {
        return pendingTransactionItemList;
    }

    @Override
    public final int getItemCount() {
        return pendingTransactionItemList.size();
    }

    /**
     * Off the main thread the call changes nothing, and any exception during clear or addAll is
     * swallowed, so a null argument leaves an emptied list without a redraw.
     */
    public final synchronized void updateData(List<PendingTransactionItem> pendingTransactionItemList) {
        try {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                this.pendingTransactionItemList.clear();
                this.pendingTransactionItemList.addAll(pendingTransactionItemList);
                notifyDataSetChanged();
            }
        } catch (Exception exc) {
            // ignored
        }

    }

    @Override
    public final void onBindViewHolder(@NonNull PendingTransactionsViewHolderV2 holder, int position) {
        // The range check comes first here, so an out-of-range position skips even the
        // configuration lookup and the font step.
        if (position >= 0 && position < pendingTransactionItemList.size()) {
            ExchangeConfiguration configuration = StockTrainerApplication.getConfiguration();

            if(configuration == null) {
                // fall back to the US configuration
                configuration = new ExchangeConfigurationFactory().createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
            }

            String fontFromConfig = configuration.getFont();
            // Only the price view gets the configured font and size, since pending rows have no
            // total or profit/loss fields.
            if(fontFromConfig != null && fontFromConfig.length() > 0) {
                Typeface cameraDisplay = Typeface.createFromAsset(context.getResources().getAssets(), configuration.getFont());
                holder.priceTextView.setTypeface(cameraDisplay);
                holder.priceTextView.setTextSize(configuration.getFontSize());
            }

            final PendingTransactionItem currentExecutedTransactionItem = pendingTransactionItemList.get(position);

            String ticker = currentExecutedTransactionItem.getTicker();
            // Ticker and company name must be non-null; escaped ampersands are restored, and the
            // ticker is cut at its last dot unless that dot is the first character, e.g. "ABC.XY"
            // becomes "ABC".
            String companyName = currentExecutedTransactionItem.getCompanyName().replace("&amp;", "&");

            int indexOfDot = ticker.lastIndexOf(".");

            if(indexOfDot > 0 && indexOfDot < ticker.length()) {
                ticker = ticker.substring(0, indexOfDot);
            }

            String assetName = ticker + " - " + companyName;

            String type = currentExecutedTransactionItem.getType();
            String quantity = currentExecutedTransactionItem.getQuantity();
            // Only the price gets the currency prefix; type and quantity are shown exactly as
            // stored.
            String pricePerShare = configuration.getCurrency() + currentExecutedTransactionItem.getPricePerShare();


            holder.assetNameTextView.setText(assetName);
            holder.transactionDateTextView.setText(currentExecutedTransactionItem.getDate());
            holder.orderTypeTextView.setText(type);
            holder.quantityTextView.setText(quantity);
            holder.priceTextView.setText(pricePerShare);

            int textColor;
            int titleColor;

            // Text colors are set on every bind because holders are reused across rows.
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
            holder.orderTypeTextView.setTextColor(textColor);
            holder.quantityTextView.setTextColor(textColor);
            holder.priceTextView.setTextColor(textColor);

            int headerColor;

            // The header background uses one color in both themes and for every order, unlike
            // executed rows, where it varies with type and result.
            if(StockTrainerApplication.isNightTheme()) {
                headerColor = ContextUtils.getColorFromRes(R.color.pending_transactions_header_light, context);
            } else {
                headerColor = ContextUtils.getColorFromRes(R.color.pending_transactions_header_light, context);
            }

            holder.assetNameTextView.setBackgroundColor(headerColor);
        }
    }

    @NonNull
    @Override
    public final PendingTransactionsViewHolderV2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The dark or light card is fixed when the holder is created, and both listeners are
        // passed in for the holder to attach to the row and the edit control.
        View view;
        if (StockTrainerApplication.isNightTheme()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_transaction_pending_dark, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_transaction_pending, parent, false);
        }
        return new PendingTransactionsViewHolderV2(view, clickListener, transactionEditListener);
    }
}
