/*
 * Binds one portfolio holding to a card in a RecyclerView list and forwards taps on the card to
 * caller-supplied handlers. The constructor looks up the card views once and registers the holder
 * as the card's click and long-click listener. setupPortfolioCardView must then be called with the
 * item and both handlers before the card is tapped, since the listeners read those fields. Binding
 * reads the card style preference and the exchange configuration, computes cost and the absolute
 * profit or loss, and fills the text views. It then applies one of three styles, breakeven, loss
 * or profit, which sets sign prefixes, the label and colours.
 */
package com.gardavik.stocktrainer.viewholders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.interfaces.IPortfolioCardClickHandler;
import com.gardavik.stocktrainer.interfaces.IPortfolioCardLongClickHandler;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.MaterialCardsSettings;
import com.gardavik.stocktrainer.utils.NumberFormatter;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.rey.material.widget.TextView;

public class PortfolioCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

    /**
     * Card views looked up once in the constructor and rewritten on every call to
     * setupPortfolioCardView.
     */
    public TextView companyName, quantityValue, priceValue, buyPriceValue, priceChangeValue, percentChangeValue, costValue, profitOrLossLabel, profitOrLossValue, totalValue, companyTicker;
    public PercentRelativeLayout stockInfoPriceLayout;
    public View thisView;
    public Activity activity;
    public Context context;
    /**
     * Item currently shown. The constructor sets it, each non-null bind replaces it, and both
     * handlers receive it unchanged.
     */
    public MyStocksData stockData;
    /**
     * Both handlers stay null until setupPortfolioCardView assigns them, so a tap before the first
     * bind has no handler to call.
     */
    public IPortfolioCardClickHandler portfolioCardClickHandler;
    public IPortfolioCardLongClickHandler portfolioCardLongClickHandler;


    /**
     * The activity is kept because binding uses it for preferences, font assets and colour
     * resources. The context is stored but never read by the code here.
     */
    public PortfolioCardViewHolder(View view, Context context, Activity activity, MyStocksData stockData) {
        super(view);
        this.context = context;
        this.activity = activity;
        this.stockData = stockData;

        this.stockInfoPriceLayout = (PercentRelativeLayout) view.findViewById(R.id.stockInfoPriceLayout);
        this.companyTicker = (com.rey.material.widget.TextView) view.findViewById(R.id.companyTicker);
        this.totalValue = (com.rey.material.widget.TextView) view.findViewById(R.id.totalValue);
        this.companyName = (com.rey.material.widget.TextView) view.findViewById(R.id.companyName);
        this.quantityValue = (com.rey.material.widget.TextView) view.findViewById(R.id.quantityValue);
        this.priceValue = (com.rey.material.widget.TextView) view.findViewById(R.id.priceValue);
        this.buyPriceValue = (com.rey.material.widget.TextView) view.findViewById(R.id.buyPriceValue);
        this.priceChangeValue = (com.rey.material.widget.TextView) view.findViewById(R.id.priceChangeValue);
        this.percentChangeValue = (com.rey.material.widget.TextView) view.findViewById(R.id.percentChangeValue);
        this.costValue = (com.rey.material.widget.TextView) view.findViewById(R.id.costValue);
        this.profitOrLossLabel = (com.rey.material.widget.TextView) view.findViewById(R.id.profitOrLossLabel);
        this.profitOrLossValue = (com.rey.material.widget.TextView) view.findViewById(R.id.profitOrLossValue);
        this.thisView = view;

        // The holder itself is the listener, so what a tap does depends on the item and handlers
        // stored at the latest bind.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

    }

    /**
     * Redraws the card for stockData. Quantity and buy price are parsed without protection, so a
     * non-numeric value throws NumberFormatException out of this method; only the current value
     * parse is guarded.
     */
    public void setupPortfolioCardView(final MyStocksData stockData, final IPortfolioCardClickHandler portfolioCardClickHandler, final IPortfolioCardLongClickHandler portfolioCardLongClickHandler){
        // A null item leaves the card and both handlers as they were after the previous bind.
        if(stockData != null) {
            this.stockData = stockData;
            this.portfolioCardClickHandler = portfolioCardClickHandler;
            this.portfolioCardLongClickHandler = portfolioCardLongClickHandler;

            // 0 = minimalist card, 1 = colored card
            int selectedStyle = (new PreferenceStore(activity).getMaterialCardsSetting() == MaterialCardsSettings.MaterialCardType.MINIMALIST) ? 0 : 1;
            // A missing application configuration falls back to the United States exchange
            // settings, so currency and font always come from some configuration.
            ExchangeConfiguration chosenConfiguration = StockTrainerApplication.getConfiguration();

            if (chosenConfiguration == null) { // default to something
                ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();
                chosenConfiguration = factory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
            }
            Typeface typeface = null;
            // A font name of zero or one character counts as no font. The views then keep whatever
            // typeface they already had, including one set during an earlier bind of this recycled
            // holder.
            if (chosenConfiguration.getFont() != null && chosenConfiguration.getFont().length() > 1)
                typeface = Typeface.createFromAsset(activity.getAssets(), chosenConfiguration.getFont());

            if (typeface != null) {
                priceValue.setTypeface(typeface);
                priceChangeValue.setTypeface(typeface);
                buyPriceValue.setTypeface(typeface);
                totalValue.setTypeface(typeface);
                profitOrLossValue.setTypeface(typeface);
            }

            // Example: quantity "10" and buy price "5.5" give cost 55.0, which is shown through
            // doubleToTwoDecimalString with the currency prefix.
            Double quantity = Double.parseDouble(this.stockData.getQuantity());
            Double buyPrice = Double.parseDouble(this.stockData.getBuyPrice());
            double costDouble = quantity * buyPrice;
            String costNumber = NumberFormatter.doubleToTwoDecimalString(costDouble);
            String profitOrLossNumber = "N/A";

            // The difference is made absolute, so the sign shown later comes from getGainFlag, not
            // from this subtraction. If the current value is not a number, the string stays "N/A",
            // which the check below treats as breakeven.
            try {
                profitOrLossNumber = NumberFormatter.adjustForPennyStocks(Math.abs(Double.parseDouble(this.stockData.getCurrentValueInvestment()) - costDouble));
            } catch (Exception e) {
                e.printStackTrace();
            }

            String ticker = this.stockData.getTicker();
            // Drops everything from the last dot on: in "ABC.L" the index is 3, so "ABC" is shown.
            // A ticker with no dot (index -1), or one that starts with the dot (index 0), is shown
            // whole.
            int index = ticker.lastIndexOf(".");

            String displayTicker = ticker;
            if (index > 0)
                displayTicker = ticker.substring(0, index);
            companyTicker.setText(displayTicker);
            companyName.setText(this.stockData.getCompanyName());
            // Marks the name view selected, which Android requires before a marquee-ellipsized
            // TextView will scroll.
            companyName.setSelected(true);
            // The currency is prepended to the item's strings exactly as supplied. Only cost and
            // profit or loss are formatted here.
            totalValue.setText(chosenConfiguration.getCurrency() + this.stockData.getCurrentValueInvestment());
            quantityValue.setText(this.stockData.getQuantity());
            priceValue.setText(chosenConfiguration.getCurrency() + this.stockData.getLastPrice());
            buyPriceValue.setText(chosenConfiguration.getCurrency() + this.stockData.getBuyPrice());
            priceChangeValue.setText(chosenConfiguration.getCurrency() + this.stockData.getGainLoss());
            percentChangeValue.setText(this.stockData.getGainLossPercent());
            costValue.setText(chosenConfiguration.getCurrency() + costNumber);
            profitOrLossValue.setText(chosenConfiguration.getCurrency() + profitOrLossNumber);

            // Breakeven is recognised only by these exact strings. A zero difference rendered any
            // other way falls through to the loss or profit branch.
            if (profitOrLossNumber.equalsIgnoreCase("00.00") || profitOrLossNumber.equalsIgnoreCase("0.00") || profitOrLossNumber.equalsIgnoreCase("N/A")) {
                // Breakeven
                final String thisGainLossPercent = percentChangeValue.getText().toString();
                // Breakeven puts the texts back as they stand, adds no sign, and greys the change
                // and result values.
                final String thisGainLoss = priceChangeValue.getText().toString();
                final String thisProfitOrLossAmount = profitOrLossValue.getText().toString();
                final String profitOrLoss = "Breakeven";

                percentChangeValue.setText(thisGainLossPercent);
                priceChangeValue.setText(thisGainLoss);
                profitOrLossValue.setText(thisProfitOrLossAmount);
                percentChangeValue.setTextColor(activity.getResources().getColor(R.color.DarkGrey));
                priceChangeValue.setTextColor(activity.getResources().getColor(R.color.DarkGrey));
                profitOrLossValue.setTextColor(activity.getResources().getColor(R.color.DarkGrey));
                profitOrLossLabel.setText(profitOrLoss);

                // Colored cards get a white header with grey ticker, name and total. Minimalist
                // cards leave those colours untouched.
                if (selectedStyle != 0) {
                    stockInfoPriceLayout.setBackgroundColor(activity.getResources().getColor(R.color.White));
                    companyTicker.setTextColor(activity.getResources().getColor(R.color.DarkGrey));
                    companyName.setTextColor(activity.getResources().getColor(R.color.DarkGrey));
                    totalValue.setTextColor(activity.getResources().getColor(R.color.DarkGrey));
                }

                // Returning here stops the sign and colour logic below from also running for a
                // breakeven card.
                return;

            }

            // check for loss
            if (!this.stockData.getGainFlag()) {
                // Loss is decided by the item's gain flag. The "-" is prefixed to the text already
                // displayed, so for an amount the minus comes before the currency symbol, e.g. "-"
                // + "$12.50" gives "-$12.50" when the currency is "$".
                final String thisGainLossPercent = "-" + percentChangeValue.getText().toString();
                final String thisGainLoss = "-" + priceChangeValue.getText().toString();
                final String thisProfitOrLossAmount = "-" + profitOrLossValue.getText().toString();
                final String profitOrLoss = "Loss";

                percentChangeValue.setText(thisGainLossPercent);
                priceChangeValue.setText(thisGainLoss);
                profitOrLossValue.setText(thisProfitOrLossAmount);
                percentChangeValue.setTextColor(activity.getResources().getColor(R.color.DarkRed));
                priceChangeValue.setTextColor(activity.getResources().getColor(R.color.DarkRed));
                profitOrLossValue.setTextColor(activity.getResources().getColor(R.color.DarkRed));
                profitOrLossLabel.setText(profitOrLoss);

                // In the colored style the header turns red with white ticker, name and total. In
                // the minimalist style only the total text turns red.
                if (selectedStyle != 0) {
                    stockInfoPriceLayout.setBackgroundColor(activity.getResources().getColor(R.color.DarkRed));
                    companyTicker.setTextColor(activity.getResources().getColor(R.color.White));
                    companyName.setTextColor(activity.getResources().getColor(R.color.White));
                    totalValue.setTextColor(activity.getResources().getColor(R.color.White));
                } else totalValue.setTextColor(activity.getResources().getColor(R.color.DarkRed));

            } else { //Profit
                // Profit mirrors the loss branch, using a "+" prefix and green colours.
                final String thisGainLossPercent = "+" + percentChangeValue.getText().toString();
                final String thisGainLoss = "+" + priceChangeValue.getText().toString() ;
                final String thisProfitOrLossAmount = "+" + profitOrLossValue.getText().toString() ;
                final String profitOrLoss = "Profit";

                percentChangeValue.setText(thisGainLossPercent);
                priceChangeValue.setText(thisGainLoss);
                profitOrLossValue.setText(thisProfitOrLossAmount);
                percentChangeValue.setTextColor(activity.getResources().getColor(R.color.DarkGreen));
                priceChangeValue.setTextColor(activity.getResources().getColor(R.color.DarkGreen));
                profitOrLossValue.setTextColor(activity.getResources().getColor(R.color.DarkGreen));
                profitOrLossLabel.setText(profitOrLoss);

                if (selectedStyle != 0) {
                    stockInfoPriceLayout.setBackgroundColor(activity.getResources().getColor(R.color.DarkGreen));
                    companyTicker.setTextColor(activity.getResources().getColor(R.color.White));
                    companyName.setTextColor(activity.getResources().getColor(R.color.White));
                    totalValue.setTextColor(activity.getResources().getColor(R.color.White));
                } else totalValue.setTextColor(activity.getResources().getColor(R.color.DarkGreen));

            }
        }
    }

    /**
     * Passes the bound item, not an adapter position, to the click handler.
     */
    @Override
    public void onClick(View v) {
        this.portfolioCardClickHandler.onPortfolioCardClicked(this.stockData);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long press as consumed, so Android does not also deliver a
        // normal click for it.
        this.portfolioCardLongClickHandler.onPortfolioCardLongClicked(this.stockData);
        return true;
    }
}
