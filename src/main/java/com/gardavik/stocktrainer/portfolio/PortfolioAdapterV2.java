/*
 * Feeds portfolio holdings to a RecyclerView, one card per stock, and passes click and long-click
 * listeners to each PortfolioViewHolderV2. The constructor copies the initial list and fixes the
 * exchange configuration, falling back to United States settings. onCreateViewHolder picks a dark
 * or light card by night theme, and onBindViewHolder fills and colours that card from
 * portfolioInfoList. updateData replaces the list contents and notifies the RecyclerView, but only
 * when it is called on the main thread.
 */
package com.gardavik.stocktrainer.portfolio;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.utils.ContextUtils;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;

import java.util.ArrayList;
import java.util.List;

public final class PortfolioAdapterV2
        extends RecyclerView.Adapter<PortfolioViewHolderV2>
{
    /**
     * Owned by the adapter: callers' lists are copied in with addAll and never kept, so later
     * changes to a caller's list do not reach the rows.
     */
    public final List<MyStocksData> portfolioInfoList = new ArrayList<>();
    public final PortfolioViewHolderClickListener clickListener;
    public final PortfolioViewHolderLongClickListener longClickListener;
    /**
     * Fixed at construction, so a configuration set in the application afterwards is not picked up
     * by this adapter.
     */
    public ExchangeConfiguration config;
    public Context context;

    public PortfolioAdapterV2(List<MyStocksData> portfolioInformationDataModelList, Context context,
                       PortfolioViewHolderClickListener clickListener,
                       PortfolioViewHolderLongClickListener longClickListener)
    {
        // A null list is treated as empty, giving zero items.
        if (portfolioInformationDataModelList == null)
        {
            portfolioInformationDataModelList = new ArrayList<>();
        }
        portfolioInfoList.addAll(portfolioInformationDataModelList);
        this.context = context;

        this.clickListener = clickListener;
        this.longClickListener = longClickListener;

        config = StockTrainerApplication.getConfiguration();

        if (config == null)
        {
            ExchangeConfigurationFactory exchangeConfigurationFactory = new ExchangeConfigurationFactory();
            config = exchangeConfigurationFactory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }
    }

    /**
     * Returns the live list, so changing it without a notify call leaves the RecyclerView out of
     * step.
     */
    public List<MyStocksData> getData()
    {
        return portfolioInfoList;
    }

    @Override
    public int getItemCount()
    {
        return portfolioInfoList.size();
    }

    /**
     * Calls from any thread other than the main looper's leave the list unchanged and send no
     * notification, so background callers must post to the main thread first.
     */
    public synchronized void updateData(List<MyStocksData> data)
    {
        try
        {
            if (Looper.getMainLooper() == Looper.myLooper())
            {
                portfolioInfoList.clear();
                portfolioInfoList.addAll(data);
                notifyDataSetChanged();
            }
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public void onBindViewHolder(@NonNull PortfolioViewHolderV2 holder, final int position)
    {
        // Out-of-range positions bind nothing, so the card keeps its earlier content.
        if (position >= 0 && position < portfolioInfoList.size())
        {
            //Set the font for these views based on the config
            if (config.getFont() != null && config.getFont().length() > 1)
            {
                // The font is applied again on every bind. currentTotalValue is sized through
                // setIntegerFontSize instead of setTextSize.
                Typeface textFont = Typeface.createFromAsset(context.getAssets(), config.getFont());

                holder.price.setTypeface(textFont);
                holder.price.setTextSize(config.getFontSize());

                holder.buyPrice.setTypeface(textFont);
                holder.buyPrice.setTextSize(config.getFontSize());

                holder.currentTotalValue.setTypeface(textFont);
                holder.currentTotalValue.setIntegerFontSize(config.getFontSize());

                holder.profitLossValue.setTypeface(textFont);
                holder.profitLossValue.setTextSize(config.getFontSize());

                holder.totalCost.setTypeface(textFont);
                holder.totalCost.setTextSize(config.getFontSize());
            }

            MyStocksData data = portfolioInfoList.get(position);
            String ticker = data.getTicker();
            String companyName = data.getCompanyName();
            // Only the "&amp;" entity is decoded in company names.
            companyName = companyName.replace("&amp;", "&");
            // Ticker and name are joined after the ticker loses everything from its last dot. For
            // example, ticker "ABC.L" and name "A &amp; B" give "ABC - A & B".
            int location = ticker.lastIndexOf(".");
            if (location > 0 && location < ticker.length())
            {
                ticker = ticker.substring(0, location);
            }
            String assetName = ticker + " - " + companyName;
            // Values are shown as stored, with the configuration's currency text prefixed.
            // Quantity gets no prefix.
            String price = config.getCurrency() + data.getLastPrice();
            String buyPrice = config.getCurrency() + data.getBuyPrice();
            String quantity = data.getQuantity();
            String profitLossPercent = data.getGainLossPercent() + "%";
            String currentTotalValue = config.getCurrency() + data.getCurrentValueInvestment();
            String totalGainLoss = config.getCurrency() + data.getTotalGainLoss();
            String originalValue = config.getCurrency() + data.getOriginalValueInvestment();


            holder.assetName.setText(assetName);
            holder.currentTotalValue.setText(currentTotalValue);
            holder.buyPrice.setText(buyPrice);
            holder.price.setText(price);
            holder.quantity.setText(quantity);
            holder.profitLossValue.setText(totalGainLoss);
            holder.profitLossPercent.setText(profitLossPercent);
            holder.totalCost.setText(originalValue);

            int colour;
            String profitLossLabel;

            // Each of the three states from getGainLossOrNeutral gives one colour and one label.
            // LOSS and GAIN have their own, and any other value is treated as neutral.
            if (data.getGainLossOrNeutral() == MyStocksData.LOSS)
            {
                if(StockTrainerApplication.isNightTheme()) {
                    colour = ContextUtils.getColorFromRes(R.color.rhloss, context);
                }else{
                    colour = ContextUtils.getColorFromRes(R.color.rhloss, context);
                }
                profitLossLabel = ContextUtils.getStringFromRes(R.string.loss, context);
            }
            else if (data.getGainLossOrNeutral() == MyStocksData.GAIN)
            {
                if(StockTrainerApplication.isNightTheme()) {
                    colour = ContextUtils.getColorFromRes(R.color.rhgain, context);
                }else{
                    colour = ContextUtils.getColorFromRes(R.color.rhgain, context);
                }
                profitLossLabel = ContextUtils.getStringFromRes(R.string.gain, context);
            }
            else
            {
                if(StockTrainerApplication.isNightTheme()) {
                    colour = ContextUtils.getColorFromRes(R.color.rhticker, context);
                }else{
                    colour = ContextUtils.getColorFromRes(R.color.rhticker, context);
                }
                profitLossLabel = ContextUtils.getStringFromRes(R.string.neutral, context);
            }

            // The state colour fills the name bar background and tints the label, percent, gain or
            // loss value and current total.
            holder.assetName.setBackgroundColor(colour);
            holder.profitLossLabel.setTextColor(colour);
            holder.profitLossLabel.setText(profitLossLabel);
            holder.profitLossPercent.setTextColor(colour);
            holder.profitLossValue.setTextColor(colour);
            holder.currentTotalValue.setTextColor(colour);

            // Only the colour of price, buy price, quantity and total cost depends on the theme.
            // The name text uses the same header colour in both themes.
            if (StockTrainerApplication.isNightTheme())
            {
                int symbolColor = ContextUtils.getColorFromRes(R.color.rhstock_header, context);
                int priceColor = ContextUtils.getColorFromRes(R.color.rhtext_primary, context);

                holder.assetName.setTextColor(symbolColor);
                holder.price.setTextColor(priceColor);
                holder.buyPrice.setTextColor(priceColor);
                holder.quantity.setTextColor(priceColor);
                holder.totalCost.setTextColor(priceColor);
            }
            else
            {
                int symbolColor = ContextUtils.getColorFromRes(R.color.rhstock_header, context);
                int priceColor = ContextUtils.getColorFromRes(R.color.black, context);

                holder.assetName.setTextColor(symbolColor);
                holder.price.setTextColor(priceColor);
                holder.buyPrice.setTextColor(priceColor);
                holder.quantity.setTextColor(priceColor);
                holder.totalCost.setTextColor(priceColor);
            }
        }
    }

    @Override
    @NonNull
    public PortfolioViewHolderV2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        PortfolioViewHolderV2 holder;
        View itemView;
        // The layout is chosen by night theme when the holder is created. Inflating with the
        // parent and false gives the card the RecyclerView's layout parameters without attaching
        // it, since RecyclerView attaches it itself.
        if(StockTrainerApplication.isNightTheme()) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_portfolio_dark, parent, false);
        }else{
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_portfolio, parent, false);
        }
        holder = new PortfolioViewHolderV2(itemView, clickListener, longClickListener);
        return holder;
    }

}
