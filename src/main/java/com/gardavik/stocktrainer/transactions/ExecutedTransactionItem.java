/*
 * Holds one completed trade as display-ready strings plus an integer gain/loss flag, so the
 * executed-transactions adapter can copy each value straight into a row without formatting it.
 * Values arrive through the setters or the public fields, and nothing here checks or converts
 * them. The adapter compares gainOrLossOrNeutral against LOSS and GAIN to pick a label and color,
 * and treats any other value as neutral.
 */
package com.gardavik.stocktrainer.transactions;

/**
 * This class represents an Executed transaction item
 */
@SuppressWarnings("unused")
public final class ExecutedTransactionItem implements TransactionItem {

    public String date;
    public String type;
    /**
     * Quantity and the three price fields are text, not numbers; the adapter only prefixes the
     * price fields with the configured currency, so any rounding or grouping must already be in
     * the string.
     */
    public String quantity;
    public String pricePerShare;
    public String totalPrice;
    public String gainOrLossPercent;
    public String gainOrLossValue;
    /**
     * Expected to hold LOSS, NEUTRAL or GAIN; the adapter shows the neutral label and color for
     * any value other than -1 or 1.
     */
    public int gainOrLossOrNeutral;
    public String ticker;
    public String companyName;

    public static int LOSS = -1;
    public static int NEUTRAL = 0;
    public static int GAIN = 1;

    public final String getDate() {
        return date;
    }

    public final int getGainOrLossOrNeutral() {
        return gainOrLossOrNeutral;
    }

    public final String getGainOrLossPercent() {
        return gainOrLossPercent;
    }

    public final String getGainOrLossValue() {
        return gainOrLossValue;
    }

    public final String getPricePerShare() {
        return pricePerShare;
    }

    public final String getQuantity() {
        return quantity;
    }

    public final String getTotalPrice() {
        return totalPrice;
    }

    @Override
    public final String getCompanyName() {
        return companyName;
    }

    @Override
    final public String getTicker() {
        return ticker;
    }

    final public String getType() {
        return type;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    final public void setDate(String date) {
        this.date = date;
    }

    final public void setGainOrLossOrNeutral(int gainOrLossOrNeutral) {
        this.gainOrLossOrNeutral = gainOrLossOrNeutral;
    }

    final public void setGainOrLossPercent(String gainOrLossPercent) {
        this.gainOrLossPercent = gainOrLossPercent;
    }

    final public void setGainOrLossValue(String gainOrLossValue) {
        this.gainOrLossValue = gainOrLossValue;
    }

    final public void setPricePerShare(String pricePerShare) {
        this.pricePerShare = pricePerShare;
    }

    final public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    final public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    final public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    final public void setType(String type) {
        this.type = type;
    }
}
