package com.gardavik.stocktrainer.export;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.data.StockDataCache;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.NumberFormatter;

import java.util.ArrayList;

/**
 * This class takes a users name and creates a HTML representation of the users portfolio, given the users current portfolio data. The user has a choice
 * of "Retro" skin or "Material" skin when exporting their portfolio.
 *
 */
public class PortfolioExportHtmlCreator
{
    // Retro
    public final String beginStaticHtmlContentPartOneRetro = "<!DOCTYPE html><html><body>" +
            "<div id=\"pagelayout\" " +
            "style=\"width:600px;margin-left: auto; margin-right: auto;\">" +
            "<div id=\"toplayout\" " +
            "style=\"background-color:#128D5A;height:40px\">";

    // Material
    public final String beginStaticHtmlContentPartOneMaterial = "<!DOCTYPE html><html><body>" +
            "<div id=\"pagelayout\" " +
            "style=\"width:600px;margin-left: auto; margin-right: auto;\">" +
            "<div id=\"toplayout\" " +
            "style=\"background-color:#2196F3;height:40px\">";

    public final String beginStaticHtmlContentHeading = "<h1 style=\"margin-bottom:0;font-family:arial;color:white;font-size:18px;text-align:center;padding-top:8px\">";
    /**
     * This also closes the toplayout div opened by the skin-specific opening markup.
     */
    public final String endStaticHtmlContentHeading = "</h1></div>";

    /**
     * The column widths 30%, 17%, 17%, 18% and 18% add up to 100%. They must stay in step with the
     * widths used by the getCell* helpers so header and rows line up. Each holding fills two text
     * lines, matching the two header rows.
     */
    public final String beginStaticHtmlContentHeadingPartTwo = "<div id=\"headerlayout\" " +
            "style=\"background-color:#D3D3D3;height:35px;width:600px;float:none;font-size:14px;\">" +
        "<table border=\"0\" width=\"600\" cellspacing=\"0\" style=\"table-layout:fixed;\"><tr>" +
        "<td style=\"margin-top:0;margin-bottom:0;font-family:arial;color:#007FFF;" +
        "font-size:12px;text-align:left;padding-top:0px;width:30%; white-space:nowrap;overflow:hidden;\">" +
        "<b>Ticker</b></td>" +
        "<td style=\"margin-top:0;margin-bottom:0;font-family:arial;color:#000000;" +
        "font-size:12px;text-align:left;padding-top:0px;width:17%; white-space:nowrap;overflow:hidden;\">" +
        "<b>Price</b></td>" +
        "<td style=\"margin-top:0;margin-bottom:0;font-family:arial;color:#000000;" +
        "font-size:12px;text-align:left;padding-top:0px;width:17%; white-space:nowrap;overflow:hidden;\">" +
        "Cost</td>" +
        "<td style=\"margin-top:0;margin-bottom:0;font-family:arial;color:#000000;" +
        "font-size:12px;text-align:left;padding-top:0px;width:18%; white-space:nowrap;overflow:hidden;\">" +
        "Number</td>" +
        "<td style=\"margin-top:0;margin-bottom:0;font-family:arial;color:#000000;" +
        "font-size:12px;text-align:left;padding-top:0px;width:18%; white-space:nowrap;overflow:hidden;\">" +
        "Value</td></tr>" +
        "<tr><td style=\"margin-top:0;margin-bottom:0;font-family:arial;color:#666666;" +
        "font-size:12px;text-align:left;padding-top:0px;width:30%; white-space:nowrap;overflow:hidden;\">" +
        "<b>Equity Name</b></td>"+
        "<td style=\"margin-top:0;margin-bottom:0;font-family:arial;color:#000000;" +
        "font-size:12px;text-align:left;padding-top:0px;width:17%; white-space:nowrap;overflow:hidden;\">" +
        "</td>" +
        "<td style=\"margin-top:0;margin-bottom:0;font-family:arial;color:#000000;" +
        "font-size:12px;text-align:left;padding-top:0px;width:17%; white-space:nowrap;overflow:hidden;\">" +
        "Gain\\Loss</td>" +
        "<td style=\"margin-top:0;margin-bottom:0;font-family:arial;color:#000000;" +
        "font-size:12px;text-align:left;padding-top:0px;width:18%; white-space:nowrap;overflow:hidden;\">" +
        "Change</td>" +
        "<td style=\"margin-top:0;margin-bottom:0;font-family:arial;color:#000000;" +
        "font-size:12px;text-align:left;padding-top:0px;width:18%; white-space:nowrap;overflow:hidden;\">" +
        "% Change</td></tr>" +
        "</table>" +
        "</div>";
    // Add table containing users portfolio - varies depending on number of holdings.
    public final String addPortfolioLayoutSmall = "<div id=\"portfoliolayout\" style=\"background-color:#FFFFFF;" +
            "height:200px;width:600px;font-size:14px;overflow:auto;padding-bottom:10px;padding-top:6px\"><table border=\"0\" width=\"600\" cellspacing=\"0\" style=\"table-layout:fixed;\">";
    public final String addPortfolioLayoutLarge = "<div id=\"portfoliolayout\" style=\"background-color:#FFFFFF;" +
            "height:400px;width:600px;font-size:14px;overflow:auto;padding-bottom:10px;padding-top:6px\"><table border=\"0\" width=\"600\" cellspacing=\"0\" style=\"table-layout:fixed;\">";
    public final String addPortfolioLayoutExtraLarge = "<div id=\"portfoliolayout\" style=\"background-color:#FFFFFF;" +
            "height:600px;width:600px;font-size:14px;overflow:auto;padding-bottom:10px;padding-top:6px\"><table border=\"0\" width=\"600\" cellspacing=\"0\" style=\"table-layout:fixed;\">";


    /**
     * Closes the table and the portfoliolayout div opened by the addPortfolioLayout strings, then
     * the outer pagelayout div. It must therefore come after all rows.
     */
    public final String endStaticHtmlContentRetro = "</table></div><div id=\"footer\" style=\"background-color:#128D5A;clear:both;text-align:center;height:25px;font-family:arial;color:white;font-size:12px;padding-top:12px;\">Copyright 2016 &copy; Example Corp</div>" +
            "</div>" +
            "</body></html>";
    public final String endStaticHtmlContentMaterial = "</table></div><div id=\"footer\" style=\"background-color:#2196F3;clear:both;text-align:center;height:25px;font-family:arial;color:white;font-size:12px;padding-top:12px;\">Copyright 2016 &copy; Example Corp</div>" +
            "</div>" +
            "</body></html>";

    /**
     * Drives the alternating row shading. It is reset at the start of each export.
     */
    public int rowNumber = 0;

    public String userName = "";

    // Defaults to the "new" Material skin.
    public boolean retroFlavor = false;

    /**
     * Constructor with the current app skin flavor argument to determine if the new or old skin is used.
     */
    public PortfolioExportHtmlCreator(String user, boolean retro) {
        userName = user;
        retroFlavor = retro;
    }

    /**
     * No-argument constructor; uses an empty user name and the Material skin.
     */
    public PortfolioExportHtmlCreator() {
    }

    /**
     * This method handles the creation of a single portfolio row (for a table) with values depending on whether the stock has made or lost value since the user
     * inserted the stock "buy price" & quantity used when calculating portfolio value.
     *
     * @param ticker - the stocks ticker.
     * @param companyName - the stocks company name.
     * @param currentPrice - the stocks current price.
     * @param buyPrice - the original stock price when the stock was originally added.
     * @param gainLossAdjusted - the amount gained or lost since adding the stock.
     * @param quantity - the number of shares added.
     * @param priceChange - the price difference since the original buy price.
     * @param currentValue - the current value of the stock(s) held.
     * @param percentChange - the percentage gain or loss of the stock(s).
     * @param gainFlag - a flag indicating if the stock value has gone up or down since the original price
     * @return a single row of data formatted using HTML table columns.
     */
    private String createTableRow(String ticker,
                                  String companyName,
                                  String currentPrice,
                                  String buyPrice,
                                  String gainLossAdjusted,
                                  String quantity,
                                  String priceChange,
                                  String currentValue,
                                  String percentChange,
                                  boolean gainFlag)
    {
        String stockRow = "";
        // Every other row is a differentish color.
        if (rowNumber % 2 == 0) {
            // Even rows are shaded; odd rows keep the white background.
            stockRow += "<tr style=\"background-color:#CCE6FF\">";
        }
        else {
            stockRow += "<tr>";
        }
        stockRow += getCellTickerCompany(ticker, companyName)
                //Current Price Cell - bold
                + getCellCurrentPrice(currentPrice)
                // Cost Cell - Gain\Loss Cell
                + getCellCostGainLoss(buyPrice, gainLossAdjusted, gainFlag)
                // Number cell - price change
                + getCellQuantityPriceChange(quantity, priceChange, gainFlag)
                // Value Cell - percent change
                + getCellCurrentValuePercentChange(currentValue, percentChange, gainFlag);

        stockRow += "</tr>";
        return stockRow;
    }

    /**
     * Helper method to create a table cell that contains two parts - buy price and penny adjusted gain/loss.
     */
    private String getCellCostGainLoss(String cost, String gainLoss, boolean gainFlag)
    {
        String costGainLossCell = "";
        // Like the other cell helpers, this emits nothing unless both values are non-null.
        if ((cost != null) && (gainLoss != null)) {
            costGainLossCell = "<td style=\"margin-top:0;margin-bottom:0;font-family:arial;color:#000000;" +
                    "font-size:12px;text-align:left;padding-top:0px;" +
                    "width:17%; white-space:nowrap;overflow:hidden;\">" +
                    "<div>"+cost;
            // If we've gained then green, otherwise red.
            if (gainFlag) {
                costGainLossCell += "<br><font color=green>"+gainLoss;
            }
            else {
                costGainLossCell += "<br><font color=red>"+gainLoss;
            }
            costGainLossCell += "</div></td>";
        }
        return costGainLossCell;
    }

    /**
     * Helper method to create a table cell that contains just the current stock price.
     */
    private String getCellCurrentPrice(String price)
    {
        String currentCell = "";
        if (price != null) {
            currentCell = "<td style=\"margin-top:0;margin-bottom:0;font-family:arial;color:#000000;" +
                    "font-size:12px;text-align:left;padding-top:0px;" +
                    "width:17%; white-space:nowrap;overflow:hidden;\">" +
                    "<div><b>" + price + "</b><br>&nbsp;</div></td>";
        }
        return currentCell;
    }

    /**
     * Helper method to create a table cell that contains the current value of the user's holdings with that stocks percent gain/loss in a different font color.
     */
    private String getCellCurrentValuePercentChange(String currentValue, String percentChange, boolean gainFlag)
    {
        String valuePercentCell = "";
        if ((currentValue != null) && (percentChange != null)) {
            valuePercentCell = "<td style=\"margin-top:0;margin-bottom:0;font-family:arial;color:#000000;" +
                    "font-size:12px;text-align:left;padding-top:0px;" +
                    "width:18%; white-space:nowrap;overflow:hidden;\">" +
                    "<div>";
            // If we've gained then green, otherwise red.
            if (gainFlag) {
                valuePercentCell += "<font color=green>" + currentValue + "<br><font color=green>" + percentChange;
            }
            else {
                valuePercentCell += "<font color=red>" + currentValue + "<br><font color=red>" + percentChange;
            }
            valuePercentCell += "</td>";
        }
        return valuePercentCell;
    }

    /**
     * Helper method to create a table cell that contains the quantity and the price change, colored depending on whether the value is a gain or a loss.
     */
    private String getCellQuantityPriceChange(String quantity, String priceChange, boolean gainFlag)
    {
        String quantityPriceCell = "";
        if ((quantity != null) && (priceChange != null)) {
            quantityPriceCell = "<td style=\"margin-top:0;margin-bottom:0;font-family:arial;color:#000000;" +
                    "font-size:12px;text-align:left;padding-top:0px;" +
                    "width:18%; white-space:nowrap;overflow:hidden;\">" +
                    "<div>"+quantity;
            // If we've gained then green, otherwise red.
            if (gainFlag) {
                quantityPriceCell += "<br><font color=green>"+priceChange;
            }
            else {
                quantityPriceCell += "<br><font color=red>"+priceChange;
            }
            quantityPriceCell += "</div></td>";
        }
        return quantityPriceCell;
    }

    /**
     * Helper method to create a table cell that contains stock ticker & company names in different colors.
     */
    private static String escapeHtml(String text)
    {
        // Replaces the five HTML-special characters with entities; for example, "A&B" becomes
        // "A&amp;B". A null input stays null, so the cell helpers can still see it and skip their
        // cell.
        if (text == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '&': escaped.append("&amp;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Returns an empty string when either value is null. The row then has one fewer cell, and the
     * following columns shift left.
     */
    private String getCellTickerCompany(String ticker, String companyName)
    {
        String tickerCell = "";
        if ((ticker != null) && (companyName != null)) {
            tickerCell = "<td style=\"margin-top:0;margin-bottom:0;font-family:arial;color:#007FFF;" +
                    "font-size:12px;text-align:left;padding-top:0px;" +
                    "width:30%; white-space:nowrap;overflow:hidden;\">" +
                    "<div><b>"+ticker;
            tickerCell += "</b><br><font color=#666666>"+companyName;
            tickerCell += "</div></td>";
        }
        return tickerCell;
    }

    /**
     * public method called by external class to export a users current portfolio. This method determines the currency based on the app global exchange
     * configuration - default for the United States. Data can be exported into either the "default" Material skin or the "Retro" skin depending on the current default value.
     *
     * @return an HTML string representing the users portfolio and holdings, or an empty string if there are no holdings.
     */
    public String createExportHtml() {
        // Reset on every call so that repeated exports stripe rows the same way instead of
        // continuing the previous count.
        rowNumber = 0;
        // Try to fetch the currently configured exchange data, if it doesn't exist we revert to the United States defaults.
        ExchangeConfiguration configuration = StockTrainerApplication.getConfiguration();
        // Without an app-wide configuration, United States settings supply the currency code.
        if (configuration == null) {
            ExchangeConfigurationFactory configFactory = new ExchangeConfigurationFactory();
            configuration = configFactory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }

        String htmlCurrencyCode = configuration.getHtmlCurrencyCode();

        ArrayList<MyStocksData> stockDataList = StockDataCache.getCachedStockData();
        // With no cached holdings, nothing is built, and the result is an empty string rather than
        // an empty page.
        if ((stockDataList == null) || (stockDataList.size() == 0)) {
            return "";
        }

        // retroFlavor selects both this opening and the footer, so header and footer colors always
        // match.
        String fullPortfolioHtml = "";
        // Depending on whether we're using the new "Material" skin or the original "Retro" skin, we end up with very different background/header and text colors.
        if (retroFlavor) {
            fullPortfolioHtml = beginStaticHtmlContentPartOneRetro;
        }
        else {
            fullPortfolioHtml = beginStaticHtmlContentPartOneMaterial;
        }
        fullPortfolioHtml += beginStaticHtmlContentHeading;
        // The user name is escaped because it is shown as page text.
        fullPortfolioHtml += escapeHtml(userName) + "'s StockTrainer Portfolio";
        fullPortfolioHtml += endStaticHtmlContentHeading;
        fullPortfolioHtml += beginStaticHtmlContentHeadingPartTwo;

        // Add the holding information table which will be some size X, depending on the number of holdings.
        if (stockDataList.size() <= 7) {
            // The scroll box height depends on the holding count: 1–7 rows get 200px, 8–14 get
            // 400px, and 15 or more get 600px. overflow:auto scrolls anything taller than the box.
            fullPortfolioHtml += addPortfolioLayoutSmall;
        }
        else if (stockDataList.size() <= 14) {
            fullPortfolioHtml += addPortfolioLayoutLarge;
        }
        else {
            fullPortfolioHtml += addPortfolioLayoutExtraLarge;
        }

        for (MyStocksData stockData : stockDataList) {
            // The counter is bumped before the row is built, so the first holding uses rowNumber
            // 1. That leaves it plain, and the second holding gets the shaded background.
            rowNumber ++;
            String penneyAdjustedGainLoss;

            // The gain or loss is the absolute difference between the current value and the total
            // cost (quantity × buy price). For example, value 1200, quantity 10 and buy price 100
            // give |1200 − 1000| = 200. The sign is dropped here because gainFlag alone picks the
            // green or red color. Any parse failure, including a null field, shows "N/A" instead
            // of stopping the export.
            try {
                // Absolute difference between current value and total cost, formatted for penny stocks.
                penneyAdjustedGainLoss = NumberFormatter.adjustForPennyStocks(Math.abs(Double.parseDouble(stockData.getCurrentValueInvestment())
                        - (Double.parseDouble(stockData.getQuantity()) * (Double.parseDouble(stockData.getBuyPrice())))));

            } catch (Exception e) {
                e.printStackTrace();
                penneyAdjustedGainLoss = "N/A";
            }

            // Limit the company name length to minimize the display size usage and improve readability.
            String companyName = stockData.getCompanyName();
            // Names longer than 25 characters keep only their first 24. A 30-character name
            // becomes 24 characters, while a name of exactly 25 is kept whole.
            if (companyName.length() > 25) {
                companyName = companyName.substring(0, 24);
            }

            // Every stock field is escaped before it enters the markup, but htmlCurrencyCode is
            // prepended unescaped. This lets an HTML entity in the currency code render as a
            // symbol.
            fullPortfolioHtml += createTableRow(escapeHtml(stockData.getTicker()),
                    escapeHtml(companyName),
                    htmlCurrencyCode + escapeHtml(stockData.getLastPrice()),
                    htmlCurrencyCode + escapeHtml(stockData.getBuyPrice()),
                    htmlCurrencyCode + escapeHtml(penneyAdjustedGainLoss),
                    escapeHtml(stockData.getQuantity()),
                    htmlCurrencyCode + escapeHtml(stockData.getGainLoss()),
                    htmlCurrencyCode + escapeHtml(stockData.getCurrentValueInvestment()),
                    escapeHtml(stockData.getGainLossPercent()) + "%",
                    stockData.getGainFlag());

        } // FOR

        // Finally, based on which skin is being used, add a footer of the proper color.
        if (retroFlavor) {
            // The footer closes the markup opened above, so it is appended only after every row.
            fullPortfolioHtml += endStaticHtmlContentRetro;
        }
        else {
            fullPortfolioHtml += endStaticHtmlContentMaterial;
        }

        return fullPortfolioHtml;
    }
}
