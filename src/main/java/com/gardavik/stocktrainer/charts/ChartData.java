/*
 * Holds one fetched price chart: lists of close, open, low and high prices, their axis labels, the
 * close-price range and the time-span code the chart was built for. ChartDataHelper fills it after
 * parsing a response. The setters replace whole lists, and the getters return those same list
 * objects.
 */
package com.gardavik.stocktrainer.charts;

import java.util.ArrayList;
import java.util.List;

public class ChartData {

    public List<Double> closePriceList = new ArrayList<>();

    /**
     * ChartDataHelper sets this from close prices before PriceFactorUtil is applied, while
     * closePriceList holds the factored values. The two scales can therefore differ.
     */
    public double maximumClosePrice;

    public double minimumClosePrice;

    public List<Double> openPriceList = new ArrayList<>();

    public List<Double> lowPriceList = new ArrayList<>();

    public List<Double> highPriceList = new ArrayList<>();

    /**
     * Holds one label per response timestamp, formatted for timeSpan. Its length comes from the
     * timestamp array, not from the price lists.
     */
    public List<String> labelList = new ArrayList<>();

    /**
     * One of the ChartDataHelper TIME_SPAN_ codes, 0 to 10.
     */
    public int timeSpan;

    public void setClosePriceList(List<Double> closePriceList) {
        this.closePriceList = closePriceList;
    }

    public void setHighPriceList(List<Double> highPriceList) {
        this.highPriceList = highPriceList;
    }

    public void setLabelList(List<String> labelList) {
        this.labelList = labelList;
    }

    public void setLowPriceList(List<Double> lowPriceList) {
        this.lowPriceList = lowPriceList;
    }

    public void setMaximumClosePrice(double maximumClosePrice) {
        this.maximumClosePrice = maximumClosePrice;
    }

    public void setMinimumClosePrice(double minimumClosePrice) {
        this.minimumClosePrice = minimumClosePrice;
    }

    public void setOpenPriceList(List<Double> openPriceList) {
        this.openPriceList = openPriceList;
    }

    public List<Double> getClosePriceList() {
        return closePriceList;
    }

    public List<Double> getHighPriceList() {
        return highPriceList;
    }

    public List<String> getLabelList() {
        return labelList;
    }

    public List<Double> getLowPriceList() {
        return lowPriceList;
    }

    public double getMaximumClosePrice() {
        return maximumClosePrice;
    }

    public double getMinimumClosePrice() {
        return minimumClosePrice;
    }

    public List<Double> getOpenPriceList() {
        return openPriceList;
    }

    public int getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(int timeSpan) {
        this.timeSpan = timeSpan;
    }
}
