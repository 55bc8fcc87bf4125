/*
 * Plain holder for one search result row: the ticker, company name and exchange, filled by the
 * presenter from company data and read by the adapter when binding.
 */
package com.gardavik.stocktrainer.findstocks;

public final class StockSearchItem {

    public String ticker;
    public String companyName;
    public String exchange;

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getExchange() {
        return exchange;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }
}
