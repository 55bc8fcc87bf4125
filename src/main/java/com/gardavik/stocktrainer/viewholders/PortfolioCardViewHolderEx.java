/*
 * Binds one portfolio holding into a card for a list built on the efficient-adapter view holder,
 * producing the same display as PortfolioCardViewHolder. Unlike that class it keeps no fields of
 * its own. Each bind looks the views up through findViewByIdEfficient and uses the context passed
 * in for preferences, assets and colours. Click handling is left to the base class, to which the
 * holder reports itself clickable and long-clickable. updateView computes cost and absolute profit
 * or loss, fills the text views, then applies one of the breakeven, loss or profit styles.
 */
package com.gardavik.stocktrainer.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.MaterialCardsSettings;
import com.gardavik.stocktrainer.utils.NumberFormatter;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class PortfolioCardViewHolderEx extends EfficientViewHolder<MyStocksData> {

    /**
     * Only hands the item view to the base class; all view lookups happen in updateView.
     */
    public PortfolioCardViewHolderEx(View view) {
        super(view);
    }

    /**
     * Both overrides return true unconditionally, telling the base class that every card accepts
     * taps and long presses.
     */
    @Override
    public boolean isLongClickable() {
        return true;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    /**
     * Requires a non-null stockData, because there is no null guard here. Quantity and buy price
     * must parse as numbers, or NumberFormatException escapes the method.
     */
    @Override
    public void updateView(final Context context, final MyStocksData stockData) {
        // The layout is held through its RelativeLayout supertype, which is enough because only
        // its background colour is changed.
        RelativeLayout stockInfoPriceLayout = (PercentRelativeLayout) findViewByIdEfficient(R.id.stockInfoPriceLayout);

        com.rey.material.widget.TextView companyTicker = (com.rey.material.widget.TextView) findViewByIdEfficient(R.id.companyTicker);
        com.rey.material.widget.TextView totalValue = (com.rey.material.widget.TextView) findViewByIdEfficient(R.id.totalValue);
        com.rey.material.widget.TextView companyName = (com.rey.material.widget.TextView) findViewByIdEfficient(R.id.companyName);
        com.rey.material.widget.TextView quantityValue = (com.rey.material.widget.TextView) findViewByIdEfficient(R.id.quantityValue);
        com.rey.material.widget.TextView priceValue = (com.rey.material.widget.TextView) findViewByIdEfficient(R.id.priceValue);
        com.rey.material.widget.TextView buyPriceValue = (com.rey.material.widget.TextView) findViewByIdEfficient(R.id.buyPriceValue);
        com.rey.material.widget.TextView priceChangeValue = (com.rey.material.widget.TextView) findViewByIdEfficient(R.id.priceChangeValue);
        com.rey.material.widget.TextView percentChangeValue = (com.rey.material.widget.TextView) findViewByIdEfficient(R.id.percentChangeValue);
        com.rey.material.widget.TextView costValue = (com.rey.material.widget.TextView) findViewByIdEfficient(R.id.costValue);
        com.rey.material.widget.TextView profitOrLossLabel = (com.rey.material.widget.TextView) findViewByIdEfficient(R.id.profitOrLossLabel);
        com.rey.material.widget.TextView profitOrLossValue = (com.rey.material.widget.TextView) findViewByIdEfficient(R.id.profitOrLossValue);

        // 0 = minimalist card, 1 = colored card
        int selectedStyle = (new PreferenceStore(context).getMaterialCardsSetting() == MaterialCardsSettings.MaterialCardType.MINIMALIST) ? 0 : 1;
        // Falls back to the United States exchange settings when the application has no
        // configuration set.
        ExchangeConfiguration chosenConfiguration = StockTrainerApplication.getConfiguration();

        if (chosenConfiguration == null) { // default to something
            ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();
            chosenConfiguration = factory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }
        Typeface typeface = null;
        // Font names shorter than two characters are skipped, leaving any earlier typeface on a
        // reused view.
        if (chosenConfiguration.getFont() != null && chosenConfiguration.getFont().length() > 1)
            typeface = Typeface.createFromAsset(context.getAssets(), chosenConfiguration.getFont());

        if (typeface != null) {
            priceValue.setTypeface(typeface);
            priceChangeValue.setTypeface(typeface);
            buyPriceValue.setTypeface(typeface);
            totalValue.setTypeface(typeface);
            profitOrLossValue.setTypeface(typeface);
        }

        Double quantity = Double.parseDouble(stockData.getQuantity());
        Double buyPrice = Double.parseDouble(stockData.getBuyPrice());
        // Example: quantity "4" and buy price "20" give cost 80.0. A current value of "100" then
        // gives an absolute difference of 20.0 for the formatter.
        double costDouble = quantity * buyPrice;
        String costNumber = NumberFormatter.doubleToTwoDecimalString(costDouble);
        String profitOrLossNumber = "N/A";

        try {
            // A parse failure of the current value is printed and leaves "N/A", which counts as
            // breakeven below.
            profitOrLossNumber = NumberFormatter.adjustForPennyStocks(Math.abs(Double.parseDouble(stockData.getCurrentValueInvestment()) - costDouble));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String ticker = stockData.getTicker();
        int index = ticker.lastIndexOf(".");

        String displayTicker = ticker;
        // Strips everything from the last dot on, so "XYZ.TO" becomes "XYZ". Tickers with no dot,
        // or with the dot at position 0, stay whole.
        if (index > 0)
            displayTicker = ticker.substring(0, index);
        companyTicker.setText(displayTicker);
        companyName.setText(stockData.getCompanyName());
        companyName.setSelected(true);
        // Each displayed amount is the item's string with the currency prefixed. Only cost and
        // profit or loss go through NumberFormatter.
        String totalValueAmount = chosenConfiguration.getCurrency() + stockData.getCurrentValueInvestment();
        String priceValueAmount = chosenConfiguration.getCurrency() + stockData.getLastPrice();
        String buyPriceAmount = chosenConfiguration.getCurrency() + stockData.getBuyPrice();
        String gainLoss = chosenConfiguration.getCurrency() + stockData.getGainLoss();
        String mycostNumber = chosenConfiguration.getCurrency() + costNumber;
        String profitOrLossAmount = chosenConfiguration.getCurrency() + profitOrLossNumber;

        totalValue.setText(totalValueAmount);
        quantityValue.setText(stockData.getQuantity());
        priceValue.setText(priceValueAmount);
        buyPriceValue.setText(buyPriceAmount);
        priceChangeValue.setText(gainLoss);
        percentChangeValue.setText(stockData.getGainLossPercent());
        costValue.setText(mycostNumber);
        profitOrLossValue.setText(profitOrLossAmount);

        // Only the exact strings "00.00", "0.00" and "N/A" mean breakeven. Any other rendering of
        // zero is styled by getGainFlag.
        if (profitOrLossNumber.equalsIgnoreCase("00.00") || profitOrLossNumber.equalsIgnoreCase("0.00") || profitOrLossNumber.equalsIgnoreCase("N/A")) {
            // Breakeven
            final String thisGainLossPercent = percentChangeValue.getText().toString();
            // The texts are put back unchanged, so breakeven values carry no sign.
            final String thisGainLoss = priceChangeValue.getText().toString();
            final String thisProfitOrLossAmount = profitOrLossValue.getText().toString();
            final String profitOrLoss = "Breakeven";

            percentChangeValue.setText(thisGainLossPercent);
            priceChangeValue.setText(thisGainLoss);
            profitOrLossValue.setText(thisProfitOrLossAmount);
            percentChangeValue.setTextColor(context.getResources().getColor(R.color.DarkGrey));
            priceChangeValue.setTextColor(context.getResources().getColor(R.color.DarkGrey));
            profitOrLossValue.setTextColor(context.getResources().getColor(R.color.DarkGrey));
            profitOrLossLabel.setText(profitOrLoss);

            // The colored style paints the header white and greys the ticker, name and total. The
            // minimalist style leaves them alone.
            if (selectedStyle != 0) {
                stockInfoPriceLayout.setBackgroundColor(context.getResources().getColor(R.color.White));
                companyTicker.setTextColor(context.getResources().getColor(R.color.DarkGrey));
                companyName.setTextColor(context.getResources().getColor(R.color.DarkGrey));
                totalValue.setTextColor(context.getResources().getColor(R.color.DarkGrey));
            }

            // Stops before the gain flag is consulted.
            return;

        }

        // check for loss
        if (!stockData.getGainFlag()) {
            // Loss comes from getGainFlag, not from the difference above, because that difference
            // was made absolute. The "-" lands before the currency symbol.
            final String thisGainLossPercent = "-" + percentChangeValue.getText().toString();
            final String thisGainLoss = "-" + priceChangeValue.getText().toString();
            final String thisProfitOrLossAmount = "-" + profitOrLossValue.getText().toString();
            final String profitOrLoss = "Loss";

            percentChangeValue.setText(thisGainLossPercent);
            priceChangeValue.setText(thisGainLoss);
            profitOrLossValue.setText(thisProfitOrLossAmount);
            percentChangeValue.setTextColor(context.getResources().getColor(R.color.DarkRed));
            priceChangeValue.setTextColor(context.getResources().getColor(R.color.DarkRed));
            profitOrLossValue.setTextColor(context.getResources().getColor(R.color.DarkRed));
            profitOrLossLabel.setText(profitOrLoss);

            // The colored style gives a red header with white text. In the minimalist style only
            // the total turns red.
            if (selectedStyle != 0) {
                stockInfoPriceLayout.setBackgroundColor(context.getResources().getColor(R.color.DarkRed));
                companyTicker.setTextColor(context.getResources().getColor(R.color.White));
                companyName.setTextColor(context.getResources().getColor(R.color.White));
                totalValue.setTextColor(context.getResources().getColor(R.color.White));
            } else
                totalValue.setTextColor(context.getResources().getColor(R.color.DarkRed));

        } else { //Profit
            // Same structure as the loss branch, using "+" and green.
            final String thisGainLossPercent = "+" + percentChangeValue.getText().toString();
            final String thisGainLoss = "+" + priceChangeValue.getText().toString();
            final String thisProfitOrLossAmount = "+" + profitOrLossValue.getText().toString();
            final String profitOrLoss = "Profit";

            percentChangeValue.setText(thisGainLossPercent);
            priceChangeValue.setText(thisGainLoss);
            profitOrLossValue.setText(thisProfitOrLossAmount);
            percentChangeValue.setTextColor(context.getResources().getColor(R.color.DarkGreen));
            priceChangeValue.setTextColor(context.getResources().getColor(R.color.DarkGreen));
            profitOrLossValue.setTextColor(context.getResources().getColor(R.color.DarkGreen));
            profitOrLossLabel.setText(profitOrLoss);

            if (selectedStyle != 0) {
                stockInfoPriceLayout.setBackgroundColor(context.getResources().getColor(R.color.DarkGreen));
                companyTicker.setTextColor(context.getResources().getColor(R.color.White));
                companyName.setTextColor(context.getResources().getColor(R.color.White));
                totalValue.setTextColor(context.getResources().getColor(R.color.White));
            } else
                totalValue.setTextColor(context.getResources().getColor(R.color.DarkGreen));

        }
    }
}
