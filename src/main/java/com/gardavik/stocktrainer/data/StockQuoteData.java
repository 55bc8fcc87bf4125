/*
 * Holds one stock's quote, mostly as display strings, and carries it between Android components as
 * a Parcelable. The two flags, price up and market open, are mirrored into "yes"/"no" strings by
 * their setters, and only those strings go into the parcel. writeToParcel writes 25 strings in a
 * fixed order, and the private Parcel constructor, reached through CREATOR, reads them back in
 * that same order before rebuilding both flags from their mirrors. Assigning the public boolean
 * fields directly leaves the mirror unchanged, so the parcel carries whatever the mirror last
 * held.
 */
package com.gardavik.stocktrainer.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * Quote data for a single stock, parcelable so it can be passed around
 *
 */
public class StockQuoteData implements Parcelable {

	/**
	 * Each text field starts as an empty string, so a freshly built object returns "" rather than
	 * null from its getters.
	 */
	public String tickerSymbol = "";
	public String companyName = "";
	public String lastPrice = "";
	public String changeInPrice = "";
	public String changePercent = "";
	public String timeStamp = "";
	public String marketCap = "";
	public String volume = "";
	public String changeYearToDate = "";
	public String changeYTDPercent = "";
	public String priceHigh = "";
	public String priceHigh52Wk = "";
	public String priceLow = "";
	public String priceLow52Wk = "";
	public String priceOpen = "";
	public boolean priceUp = false;

    //string versions of booleans, used for serialization/deserialization
    public String sPriceUp = "";
    /**
     * Starts empty rather than "yes", so a default object sent through a parcel comes back with
     * marketOpen false even though it started true.
     */
    public String sMarketOpen = "";

	/**
	 * Defaults to true, which differs from what a parcel round trip of an untouched object yields
	 * (see sMarketOpen).
	 */
	public boolean marketOpen = true;
	public String askPrice = "";
    public String askSize = "";
    public String bidPrice = "";
    public String bidSize = "";
    public String peRatio = "";
    public String oneYearPriceTarget = "";
    public String beta = "";
    public String dividendAndYield = "";

    public String getAskPrice() {
        return askPrice;
    }

    public String getAskSize() {
        return askSize;
    }

    public String getBeta() {
        return beta;
    }

    public String getBidPrice() {
        return bidPrice;
    }

    public String getBidSize() {
        return bidSize;
    }

    public String getChangeInPrice() {
        return changeInPrice;
    }

    public String getChangePercent() {
        return changePercent;
    }

    public String getChangeYearToDate() {
        return changeYearToDate;
    }

    public String getChangeYtdPercent() {
        return changeYTDPercent;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDividendAndYield() {
        return dividendAndYield;
    }

    public String getHighPrice() {
        return priceHigh;
    }

    public String getHighPrice52Wk() {
        return priceHigh52Wk;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    public String getLowPrice() {
        return priceLow;
    }

    public String getLowPriceWk() {
        return priceLow52Wk;
    }

    public String getMarketCap() {
        return marketCap;
    }

    public boolean getMarketOpen() {
        return marketOpen;
    }

    public String getOneYearPriceTarget() {
        return oneYearPriceTarget;
    }

    public String getOpenPrice() {
        return priceOpen;
    }

    public String getPERatio() {
        return peRatio;
    }

    public boolean getPriceUp() {
        return priceUp;
    }

    public String getTickerSymbol() {
        return tickerSymbol;
    }

    public String getTimestamp() {
        return timeStamp;
    }

    public String getVolume() {
        return volume;
    }

    public void setAskPrice(String askPrice) {
        this.askPrice = askPrice;
    }

    public void setAskSize(String askSize) {
        this.askSize = askSize;
    }

    public void setBeta(String beta) {
        this.beta = beta;
    }

    public void setBidPrice(String bidPrice) {
        this.bidPrice = bidPrice;
    }

    public void setBidSize(String bidSize) {
        this.bidSize = bidSize;
    }

    public void setChangeInPrice(String changeInPrice) {
        this.changeInPrice = changeInPrice;
    }

    public void setChangePercent(String changePercent) {
        this.changePercent = changePercent;
    }

    public void setChangeYearToDate(String changeYearToDate) {
        this.changeYearToDate = changeYearToDate;
    }

    public void setChangeYtdPercent(String changeYTDPercent) {
        this.changeYTDPercent = changeYTDPercent;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDividendAndYield(String dividendAndYield) {
        this.dividendAndYield = dividendAndYield;
    }

    public void setHighPrice(String priceHigh) {
        this.priceHigh = priceHigh;
    }

    public void setHighPrice52Wk(String priceHigh52Wk) {
        this.priceHigh52Wk = priceHigh52Wk;
    }

    /**
     * Keeps the raw value unless it holds both a comma and a dot with the first comma ahead of the
     * first dot; then every comma is removed. Example: "1,234,567.89" becomes "1234567.89", while
     * "1.234,56" and "1,234" are kept as given. A null price is stored first, and then contains
     * throws NullPointerException.
     */
    public void setLastPrice(String price){
        lastPrice = price;

        //strip the comma when it is a thousands separator,
        //i.e. when it comes before the decimal point
        if(price.contains(",") && price.contains(".")){
            // Only the first comma and the first dot are compared; a comma that comes after the
            // decimal point marks a decimal comma and is left in place.
            if(price.indexOf(",") < price.indexOf(".")){
                lastPrice = price.replace(",", "");
            }
        }
    }

    public void setLowPrice(String priceLow) {
        this.priceLow = priceLow;
    }

    public void setLowPrice52Wk(String priceLow52Wk) {
        this.priceLow52Wk = priceLow52Wk;
    }

    public void setMarketCap(String marketCap) {
        this.marketCap = marketCap;
    }

    /**
     * Keeps sMarketOpen in step, because the parcel carries the string and not this boolean.
     */
    public void setMarketOpen(boolean marketOpen) {
        this.marketOpen = marketOpen;

        if(marketOpen){
            sMarketOpen = "yes";
        }else{
            sMarketOpen = "no";
        }
    }

    public void setOneYearPriceTarget(String oneYearPriceTarget) {
        this.oneYearPriceTarget = oneYearPriceTarget;
    }

    public void setOpenPrice(String priceOpen) {
        this.priceOpen = priceOpen;
    }

    public void setPeRatio(String peRatio) {
        this.peRatio = peRatio;
    }

    /**
     * Keeps sPriceUp in step for the same reason as setMarketOpen.
     */
    public void setPriceUp(boolean priceUp) {
        this.priceUp = priceUp;

        if(priceUp){
            sPriceUp = "yes";
        }else{
            sPriceUp = "no";
        }
    }

    /**
     * Upper-cases with the device's default locale, so results can vary by locale for some
     * letters; a null symbol throws.
     */
    public void setTickerSymbol(String symbol) {
        this.tickerSymbol = symbol.toUpperCase(Locale.getDefault());
    }

    public void setTimestamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    @Override
    public int describeContents() {
        return 0;  //return default of 0
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tickerSymbol);
        dest.writeString(companyName);
        dest.writeString(lastPrice);
        dest.writeString(changeInPrice);
        dest.writeString(changePercent);
        dest.writeString(timeStamp);
        dest.writeString(marketCap);
        dest.writeString(volume);
        dest.writeString(changeYearToDate);
        dest.writeString(changeYTDPercent);
        dest.writeString(priceHigh);
        dest.writeString(priceHigh52Wk);
        dest.writeString(priceLow);
        dest.writeString(priceLow52Wk);
        dest.writeString(priceOpen);
        dest.writeString(sPriceUp);
        dest.writeString(sMarketOpen);
        dest.writeString(askPrice);
        dest.writeString(askSize);
        dest.writeString(bidPrice);
        dest.writeString(bidSize);
        dest.writeString(peRatio);
        dest.writeString(oneYearPriceTarget);
        dest.writeString(beta);
        dest.writeString(dividendAndYield);
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a parcel; it
     * hands each parcel to the private constructor.
     */
    public static final Creator<StockQuoteData> CREATOR
            = new Creator<StockQuoteData>() {
        public StockQuoteData createFromParcel(Parcel in) {
            return new StockQuoteData(in);
        }

        public StockQuoteData[] newArray(int size) {
            return new StockQuoteData[size];
        }
    };

    /**
     * Reads the strings in the order writeToParcel wrote them, then derives the booleans from the
     * two mirror strings.
     */
    private StockQuoteData(Parcel in){
        tickerSymbol = in.readString();
        companyName = in.readString();
        lastPrice = in.readString();
        changeInPrice = in.readString();
        changePercent = in.readString();
        timeStamp = in.readString();
        marketCap = in.readString();
        volume = in.readString();
        changeYearToDate = in.readString();
        changeYTDPercent = in.readString();
        priceHigh = in.readString();
        priceHigh52Wk = in.readString();
        priceLow = in.readString();
        priceLow52Wk = in.readString();
        priceOpen = in.readString();
        sPriceUp = in.readString();
        sMarketOpen = in.readString();
        askPrice = in.readString();
        askSize = in.readString();
        bidPrice = in.readString();
        bidSize = in.readString();
        peRatio = in.readString();
        oneYearPriceTarget = in.readString();
        beta = in.readString();
        dividendAndYield = in.readString();

        // Any value other than "yes" in any letter case, including null and "", gives false.
        if(sPriceUp != null && sPriceUp.equalsIgnoreCase("yes")){
            priceUp = true;
        }else{
            priceUp = false;
        }

        if(sMarketOpen != null && sMarketOpen.equalsIgnoreCase("yes")){
            marketOpen = true;
        }else{
            marketOpen = false;
        }
    }

    /**
     * Builds an empty quote whose fields keep their declared defaults until setters fill them.
     */
    public StockQuoteData(){
        super();
    }
}
