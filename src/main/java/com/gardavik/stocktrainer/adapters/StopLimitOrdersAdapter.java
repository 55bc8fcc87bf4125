/*
 * Lists pending stop-loss and limit orders in a RecyclerView, with swipe-to-dismiss and
 * drag-to-move handled through the RVHAdapter callbacks. A swipe does not delete at once: it opens
 * a confirmation dialog. Confirming deletes the order from the database by ticker, removes the row
 * and posts RefreshStopOrdersListEvent. Cancelling or dismissing rebinds the list so the swiped
 * row reappears and posts the same event. The adapter keeps its own copy of the orders, and each
 * row holder formats one StopLimitDbEntity.
 */
package com.gardavik.stocktrainer.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.tradelogic.StopLimitCRUD;
import com.gardavik.stocktrainer.tradelogic.StopLimitDbEntity;
import com.gardavik.stocktrainer.tradelogic.TransactionEngine;
import com.gardavik.stocktrainer.utils.DateTimeUtils;

import com.gardavik.stocktrainer.recyclerviewhelper.RVHAdapter;
import com.gardavik.stocktrainer.recyclerviewhelper.RVHViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StopLimitOrdersAdapter extends RecyclerView.Adapter<StopLimitOrdersAdapter.StopLimitOrderViewHolder> implements RVHAdapter {

    /**
     * The adapter's own list, copied from the constructor argument and replaced in place by
     * updateData.
     */
    public List<StopLimitDbEntity> dataList;
    public Context context;

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onItemDismiss(int position, int direction) {
        remove(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        swap(fromPosition, toPosition);
        // The list is swapped and the move is reported, but false is returned to the RVHAdapter
        // caller.
        return false;
    }

    /**
     * An empty marker posted on the default EventBus after every outcome of the delete dialog, so
     * subscribers can reload the orders.
     */
    public class RefreshStopOrdersListEvent{
    }

    private void remove(final int position) {
        //confirm delete operation via dialog
        String ticker = dataList.get(position).ticker;
        String companyName = dataList.get(position).companyName;

        // Example: a buy order of type ORDER_LIMIT for "ACME" and "Acme Corp" reads "Do you want
        // to delete Buy Limit order for ACME (Acme Corp)"; any other order type reads as "Stop
        // Loss".
        String deleteOrderMsg = String.format("Do you want to delete %s %s order for %s (%s)",
                dataList.get(position).buyOrder ? "Buy" : "Sell",
                dataList.get(position).orderType == TransactionEngine.ORDER_LIMIT ? "Limit" : "Stop Loss",
                ticker,
                companyName);

        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .content(deleteOrderMsg)
                .title(R.string.delete_order_title)
                .positiveText(R.string.delete_button)
                .negativeText(R.string.cancel_button)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //perform delete operation in both db and view
                        StopLimitDbEntity stopLimitDbEntity = dataList.get(position);
                        // Deletion in the database is keyed by ticker, while the list removal uses
                        // the swiped position captured when the dialog was built.
                        new StopLimitCRUD().deleteOrder(stopLimitDbEntity.ticker);
                        dataList.remove(position);
                        notifyItemRemoved(position);
                        // When the removed order was the last one, updateData sees an empty list
                        // and does nothing; notifyItemRemoved above has already updated the view.
                        updateData(dataList); //update the view
                        EventBus.getDefault().post(new RefreshStopOrdersListEvent());
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Rebinding restores the row that the swipe animation moved off screen,
                        // since nothing was removed.
                        updateData(dataList); //update the view
                        EventBus.getDefault().post(new RefreshStopOrdersListEvent());
                    }
                }).cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Closing the dialog without a choice also brings back the swiped row.
                        updateData(dataList); //update the view
                        EventBus.getDefault().post(new RefreshStopOrdersListEvent());
                    }
                }).show();
    }

    private void swap(int firstPosition, int secondPosition) {
        Collections.swap(dataList, firstPosition, secondPosition);
        notifyItemMoved(firstPosition, secondPosition);
    }

    public void updateData(@NonNull List<StopLimitDbEntity> list) {
        // A null or empty list is ignored, so the current rows stay as they are.
        if (list != null && list.size() > 0) {
            try {
                // copy first, the given list may be dataList itself
                List<StopLimitDbEntity> items = new ArrayList<>(list);
                dataList.clear();
                dataList.addAll(items);
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    public StopLimitOrdersAdapter(@NonNull List<StopLimitDbEntity> list, Context context) {
        // Copies the given list so later changes by the caller do not affect the adapter; clear()
        // on the new list has no effect.
        this.dataList = new ArrayList<>();
        this.dataList.clear();
        this.dataList.addAll(list);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull StopLimitOrderViewHolder stopLimitOrderViewHolder, int i) {
        // Positions outside dataList are skipped, leaving the holder showing its previous order.
        if (i >= 0 && i < dataList.size()) {
            stopLimitOrderViewHolder.update(dataList.get(i));
        }
    }

    @Override
    public StopLimitOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View stopLimitOrderLayout = inflater.inflate(R.layout.stop_limit_order_item, parent, false);
        return new StopLimitOrderViewHolder(stopLimitOrderLayout, context);
    }

    public class StopLimitOrderViewHolder extends RecyclerView.ViewHolder implements RVHViewHolder {

        public TextView tickerSymbol;
        public TextView orderDate;
        public TextView orderType;
        public TextView quantity;
        public TextView pricePerShare;
        public TextView companyName;


        /**
         * Any exception while binding is caught and ignored, leaving the fields not yet set with
         * their previous text.
         */
        public void update(@NonNull StopLimitDbEntity stopLimitModel) {
            try {
                String ticker = stopLimitModel.ticker;
                if (ticker.contains(".")) {
                    int index = ticker.indexOf('.');
                    // Trims at the first dot only when the dot is not the first character: "VOD.L"
                    // becomes "VOD", while ".X" is kept whole.
                    if (index > 0) {
                        ticker = ticker.substring(0, index);
                    }
                }
                tickerSymbol.setText(ticker);
                String buyOrderText = stopLimitModel.buyOrder ? "Buy" : "Sell";
                orderType.setText(buyOrderText);
                quantity.setText(String.valueOf(stopLimitModel.quantity));
                pricePerShare.setText(String.valueOf(stopLimitModel.price));
                companyName.setText(stopLimitModel.companyName);
                // orderTimestamp is unboxed with longValue and formatted by DateTimeUtils.
                orderDate.setText(DateTimeUtils.getFormattedDateFromTimeStamp(stopLimitModel.orderTimestamp.longValue()));
            } catch (Exception e) {
            }
        }

        @Override
        public void onItemSelected(int actionState) {
            System.out.println("Item is selected");
        }

        @Override
        public void onItemClear() {
        }

        public StopLimitOrderViewHolder(@NonNull View itemView, @NonNull Context context) {
            super(itemView);

            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }

            tickerSymbol = (TextView) itemView.findViewById(R.id.tickerSymbol);
            orderDate = (TextView) itemView.findViewById(R.id.orderDate);
            orderType = (TextView) itemView.findViewById(R.id.orderType);
            quantity = (TextView) itemView.findViewById(R.id.quantity);
            pricePerShare = (TextView) itemView.findViewById(R.id.pricePerShare);
            companyName = (TextView) itemView.findViewById(R.id.companyName);

            // The night theme gets its own colors for every field; otherwise only the ticker color
            // is changed and the other fields keep the layout's colors.
            if (StockTrainerApplication.isNightTheme()) {
                tickerSymbol.setTextColor(context.getResources().getColor(R.color.rhticker));
                orderDate.setTextColor(context.getResources().getColor(R.color.rhtext_primary));
                orderType.setTextColor(context.getResources().getColor(R.color.rhtext_primary));
                quantity.setTextColor(context.getResources().getColor(R.color.rhtext_primary));
                pricePerShare.setTextColor(context.getResources().getColor(R.color.rhtext_primary));
                companyName.setTextColor(context.getResources().getColor(R.color.rhtext_secondary));
            } else {
                tickerSymbol.setTextColor(context.getResources().getColor(R.color.color_primary_dark));
            }
        }
    }
}
