/*
 * Builds one HTML page, as a single string, that lists the cached watchlist as a table for export.
 * createExportHtml gets a currency code from the exchange configuration and the stock list from
 * WatchListCache. It wraps the fixed markup fragments held in the fields around one row per stock,
 * built by createTableRow and the getCell helpers. retroFlavor picks between two matching opening
 * and footer fragments, and rowNumber is shared between the export loop and createTableRow to
 * alternate row shading. A null or empty cache yields an empty string instead of a page.
 */
package com.gardavik.stocktrainer.export;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.data.WatchListCache;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;

import java.util.ArrayList;

/**
 * The fragments nest correctly only when joined in the order createExportHtml uses: page opening,
 * heading start, user name, heading end, column header, portfolio container, rows, footer.
 */
public class WatchlistExportHtmlCreator {

    /**
     * Opens the page, the centred 600-pixel pagelayout div and the toplayout bar div, which stays
     * open until endStaticHtmlContentHeading closes it; used when retroFlavor is true.
     */
    public final String beginStaticHtmlContentPartOneRetro =
            "<!DOCTYPE html>" +
            "<html>" +
                "<body>" +
                    "<div id=\"pagelayout\" style=\"width:600px;margin-left: auto; margin-right: auto;\">" +
                        "<div id=\"toplayout\" style=\"background-color:#128D5A;height:40px\">";

    /**
     * Matches the retro opening except for the top bar background colour; used when retroFlavor is
     * false, which includes the no-argument constructor.
     */
    public final String beginStaticHtmlContentPartOneMaterial =
            "<!DOCTYPE html>" +
            "<html>" +
                "<body>" +
                    "<div id=\"pagelayout\" style=\"width:600px;margin-left: auto; margin-right: auto;\">" +
                    "<div id=\"toplayout\" style=\"background-color:#2196F3;height:40px\">";



    // Heading part
    public final String beginStaticHtmlContentHeading =
            "<h1 style=\"margin-bottom:0;font-family:arial;color:white;font-size:18px;text-align:center;padding-top:8px\">";

    /**
     * Closes both the h1 and the toplayout div left open by either opening fragment.
     */
    public final String endStaticHtmlContentHeading =
                        "</h1></div>";

    /**
     * The header's column widths (17, 38, 17, 17 and 11 percent, totalling 100) and colours are
     * repeated in the getCell helpers. Under the fixed table layout a column change must be made
     * in both places, or the header and data rows will not line up.
     */
    public final String beginStaticHtmlContentHeadingPartTwo =
                        "<div id=\"headerlayout\" style=\"background-color:#D3D3D3;height:35px;width:600px;float:none;font-size:14px;\">" +
                        "<table border=\"0\" width=\"600\" cellspacing=\"0\" style=\"table-layout:fixed;\">" +
                            "<tr><td style=\"margin-top:0;margin-bottom:0;" +
                            "font-family:arial;color:#007FFF;font-size:12px;text-align:left;padding-top:0px;" +
                            "width:17%; white-space:nowrap;overflow:hidden;\"><b>Ticker</b></td>" +
                            "<td style=\"margin-top:0;margin-bottom:0;" +
                            "font-family:arial;color:#666666;font-size:12px;text-align:left;padding-top:0px;" +
                            "width:38%; white-space:nowrap;overflow:hidden;\"><b>Equity Name</b></td>" +
                            "<td style=\"margin-top:0;margin-bottom:0;" +
                            "font-family:arial;color:#000000;font-size:12px;text-align:left;padding-top:0px;" +
                            "width:17%; white-space:nowrap;overflow:hidden;\"><b>Price</b></td>" +
                            "<td style=\"margin-top:0;margin-bottom:0;" +
                            "font-family:arial;color:#000000;font-size:12px;text-align:left;padding-top:0px;" +
                            "width:17%; white-space:nowrap;overflow:hidden;\">Change</td>" +
                            "<td style=\"margin-top:0;margin-bottom:0;" +
                            "font-family:arial;color:#000000;font-size:12px;text-align:left;padding-top:0px;" +
                            "width:11%; white-space:nowrap;overflow:hidden;\">% Change</td>"+
                            "</tr>" +
                        "</table>" +
                        "</div>";

    // Portfolio sections
    public final String addPortfolioLayoutSmall =
            "<div id=\"portfoliolayout\" style=\"background-color:#FFFFFF;height:200px;width:600px;font-size:14px;overflow:auto;" +
                "padding-bottom:10px;padding-top:6px\">" +
            "<table border=\"0\" width=\"600\" cellspacing=\"0\" style=\"table-layout:fixed;\">";

    /**
     * The three container variants differ only in height (200, 400 or 600 pixels) and scroll
     * through overflow auto; each leaves its div and table open for the rows and the footer.
     */
    public final String addPortfolioLayoutLarge =
            "<div id=\"portfoliolayout\" style=\"background-color:#FFFFFF;height:400px;width:600px;font-size:14px;overflow:auto;" +
                    "padding-bottom:10px;padding-top:6px\">" +
            "<table border=\"0\" width=\"600\" cellspacing=\"0\" style=\"table-layout:fixed;\">";

    public final String addPortfolioLayoutExtraLarge =
            "<div id=\"portfoliolayout\" style=\"background-color:#FFFFFF;height:600px;width:600px;font-size:14px;overflow:auto;" +
                    "padding-bottom:10px;padding-top:6px\">" +
                    "<table border=\"0\" width=\"600\" cellspacing=\"0\" style=\"table-layout:fixed;\">";
    // Footer portion
    public final String endStaticHtmlContentRetro =
                        "</table></div><div id=\"footer\" " +
                    "style=\"background-color:#128D5A;clear:both;text-align:center;height:25px;font-family:arial;color:white;font-size:12px;padding-top:12px;\">" +
                    "Copyright 2016 &copy; Sample Studio Co.</div></div></body></html>";

    /**
     * Each footer closes the row table and the portfolio div, then after its own div closes
     * pagelayout, body and html. Its bar colour matches the opening of the same flavour.
     */
    public final String endStaticHtmlContentMaterial =
            "</table></div><div id=\"footer\" " +
                    "style=\"background-color:#2196F3;clear:both;text-align:center;height:25px;font-family:arial;color:white;font-size:12px;padding-top:12px;\">" +
                    "Copyright 2016 &copy; Sample Studio Co.</div></div></body></html>";

    /**
     * One-based index of the row being built; createExportHtml zeroes it and increments it before
     * each createTableRow call, which reads it for shading.
     */
    public int rowNumber = 0;
    /**
     * Placed directly before the possessive in the heading; the default empty value makes the
     * heading begin with the apostrophe.
     */
    public String userName = "";
    public boolean retroFlavor = false;

    public WatchlistExportHtmlCreator() {

    }

    public WatchlistExportHtmlCreator(String userName, boolean isRetro) {
        this.userName = userName;
        this.retroFlavor = isRetro;
    }

    /**
     * Joins five cells in header order and passes gainFlag to both change cells so they share one
     * colour. A null argument makes its helper return an empty string, leaving the row with fewer
     * cells than the header.
     */
    private String createTableRow(String ticker, String companyName, String price, String change, String percentChange, boolean gainFlag) {
        String tableRow;
        // Even indices are shaded. Because the counter is incremented before the call, the first
        // stock (1) is plain, the second (2) shaded, and so on.
        if ((rowNumber % 2) == 0) {
            tableRow = "<tr style=\"background-color:#CCE6FF\">";
        } else {
            tableRow = "<tr>";
        }

        String tickerCell = getCellTicker(ticker);
        tableRow = tableRow + tickerCell;

        String companyNameCell = getCellCompanyName(companyName);
        tableRow = tableRow + companyNameCell;

        String pricCell = getCellPrice(price);
        tableRow = tableRow + pricCell;

        String changeCell = getCellChange(change, gainFlag);
        tableRow = tableRow + changeCell;

        String percentChangeCell = getCellChangePercent(percentChange, gainFlag);
        tableRow = tableRow + percentChangeCell;

        tableRow = tableRow + "</tr>";

        return tableRow;
    }

    /**
     * Percent cell at the 11% width; gainFlag true puts a green font tag before the text, false a
     * red one.
     */
    private String getCellChangePercent(String percentChange, boolean gainFlag) {
        String tableCell = "";
        if (percentChange != null) {
            String cellPrefix = "<td style=\"margin-top:0;margin-bottom:0;" +
                    "font-family:arial;color:#000000;font-size:12px;text-align:left;padding-top:0px;" +
                    "width:11%; white-space:nowrap;overflow:hidden;\">";
            if (gainFlag) {
                cellPrefix = cellPrefix + "<font color=green>";
            } else {
                cellPrefix = cellPrefix + "<font color=red>";
            }

            String changeCellString = cellPrefix + percentChange;
            tableCell = changeCellString + "</td>";
        }
        return tableCell;
    }

    /**
     * Same colouring rule as the percent cell, at the 17% width of the Change column.
     */
    private String getCellChange(String change, boolean gainFlag) {
        String tableCell = "";
        if (change != null) {
            String cellPrefix = "<td style=\"margin-top:0;margin-bottom:0;" +
                    "font-family:arial;color:#000000;font-size:12px;text-align:left;padding-top:0px;" +
                    "width:17%; white-space:nowrap;overflow:hidden;\">";
            if (gainFlag) {
                cellPrefix = cellPrefix + "<font color=green>";
            } else {
                cellPrefix = cellPrefix + "<font color=red>";
            }
            String changeCellString = cellPrefix + change;
            tableCell = changeCellString + "</td>";

        }
        return tableCell;
    }

    /**
     * The name cell, like every cell here, uses nowrap with hidden overflow, so text past the 38%
     * width is clipped rather than wrapped.
     */
    private String getCellCompanyName(String companyName) {
        String tableCell = "";

        if (companyName != null) {
            String companyNameCellString = "<td style=\"margin-top:0;margin-bottom:0;" +
                    "font-family:arial;color:#666666;font-size:12px;text-align:left;padding-top:0px;" +
                    "width:38%; white-space:nowrap;overflow:hidden;\"><b>" + companyName;
            tableCell = companyNameCellString + "</b></td>";
        }
        return tableCell;
    }

    /**
     * The caller has already prefixed the currency code, so this only wraps the string in a bold
     * cell.
     */
    private String getCellPrice(String price) {
        String tableCell = "";
        if (price != null) {
            String priceCellString = "<td style=\"margin-top:0;margin-bottom:0;" +
                    "font-family:arial;color:#000000;font-size:12px;text-align:left;padding-top:0px;" +
                    "width:17%; white-space:nowrap;overflow:hidden;\"><b>" + price;
            tableCell = priceCellString + "</b></td>";
        }
        return tableCell;
    }

    private String getCellTicker(String ticker) {
        String tableCell = "";
        if (ticker != null) {
            String tickerCellString = "<td style=\"margin-top:0;margin-bottom:0;" +
                    "font-family:arial;color:#007FFF;font-size:12px;text-align:left;padding-top:0px;" +
                    "width:17%; white-space:nowrap;overflow:hidden;\"><b>" + ticker;
            tableCell = tickerCellString + "</b></td>";
        }
        return tableCell;
    }

    /**
     * Rebuilds the page from the current cache on each call, so repeated exports reflect changes
     * to WatchListCache.
     */
    public String createExportHtml() {
        // Without this reset a second export would keep counting from the previous total and could
        // invert the shading pattern.
        rowNumber = 0;
        String retHtml = "";
        ExchangeConfiguration config = StockTrainerApplication.getConfiguration();

        // With no configuration held by the application, a United States configuration is built
        // here so a currency code is still available.
        if (config == null) {
            ExchangeConfigurationFactory configFactory = new ExchangeConfigurationFactory();
            config = configFactory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }
        // The code is prefixed to price and gain or loss, so a last price of 12.5 becomes the code
        // followed by 12.5; the percent value gets a trailing percent sign instead.
        String currencySymbol = config.getHtmlCurrencyCode();

        ArrayList<MyStocksData> currentWatchlistCache = WatchListCache.getCachedStockData();
        if ((currentWatchlistCache != null) && (currentWatchlistCache.size() > 0)) {
            if (retroFlavor) {
                retHtml = beginStaticHtmlContentPartOneRetro;
            } else {
                retHtml = beginStaticHtmlContentPartOneMaterial;
            }

            // personalizeHeading already holds the page opening as well as the heading text.
            String personalizeHeading = retHtml + beginStaticHtmlContentHeading + userName + "'s StockTrainer Watchlist";
            personalizeHeading = personalizeHeading + endStaticHtmlContentHeading;

            String fullHeading = personalizeHeading + beginStaticHtmlContentHeadingPartTwo;

            String addPortfolio;
            // Height follows the stock count: 18 or fewer gives 200 pixels, 19 to 34 gives 400, 35
            // or more gives 600; for example 20 stocks take the large layout.
            if (currentWatchlistCache.size() <= 18) {
                addPortfolio = addPortfolioLayoutSmall;
            } else if (currentWatchlistCache.size() <= 34) {
                addPortfolio = addPortfolioLayoutLarge;
            } else {
                addPortfolio = addPortfolioLayoutExtraLarge;
            }

            fullHeading = fullHeading + addPortfolio;

            String staticHtml = "";

            for (MyStocksData stockData : currentWatchlistCache) {
                rowNumber++;

                String companyName = stockData.getCompanyName();
                // Names longer than 29 characters are cut to their first 28: a 29-character name
                // stays whole, a 30-character one drops to 28. getCompanyName must not return null
                // here, as length is called on it directly.
                if (companyName.length() > 29) {
                    companyName = companyName.substring(0, 28);
                }
                // String concatenation turns a null getter result into text, so the price, change
                // and percent arguments are never null; only the ticker can reach its helper as
                // null.
                String rowHtml = createTableRow(stockData.getTicker(), companyName,
                        (currencySymbol + stockData.getLastPrice()), (currencySymbol + stockData.getGainLoss()),
                        (stockData.getGainLossPercent() + "%"), stockData.getGainFlag());
                staticHtml = staticHtml + rowHtml;
            }

            // The same flag is tested again so the footer matches the opening; the footer also
            // closes the table and container opened by addPortfolio.
            if (retroFlavor) {
                staticHtml = staticHtml + endStaticHtmlContentRetro;
            } else {
                staticHtml = staticHtml + endStaticHtmlContentMaterial;
            }

            fullHeading = fullHeading + staticHtml;

            retHtml = fullHeading;
        }
        return retHtml;
    }
}
