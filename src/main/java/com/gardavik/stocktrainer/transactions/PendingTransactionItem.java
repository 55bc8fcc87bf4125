/*
 * Holds one not-yet-executed order as display strings for the pending adapter, together with a
 * numeric rowId; unlike executed items, it has no total or gain/loss fields.
 */
package com.gardavik.stocktrainer.transactions;

/**
 * This class represents an Pending transaction item
 */
public final class PendingTransactionItem implements TransactionItem {

    public String date;
    public String type;
    public String quantity;
    public String pricePerShare;
    public String ticker;
    public String companyName;

    /**
     * A numeric id held next to the display strings; the pending adapter never reads it, so any
     * lookup by id happens outside row binding.
     */
    public long rowId;

    public final String getDate() {
        return date;
    }

    public final long getRowId() {
        return rowId;
    }

    public final String getPricePerShare() {
        return pricePerShare;
    }

    public final String getQuantity() {
        return quantity;
    }

    public final String getType() {
        return type;
    }

    @Override
    public final String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public final String getTicker() {
        return ticker;
    }

    public final void setPricePerShare(String pricePerShare) {
        this.pricePerShare = pricePerShare;
    }

    public final void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public final void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public final void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
