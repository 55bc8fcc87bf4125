/*
 * Binds a list of portfolio holdings to list rows through an ArrayAdapter, picking one of four row
 * layouts by exchange layout and app flavor and colouring each row by gain or loss. Rows are built
 * in getView. When no recycled view is given, it inflates a layout and caches the row's text views
 * in a PortfolioViewHolder stored as the view's tag. On every call it then fills each field from
 * arrMyStocks. New data arrives through updateData, which swaps the list contents on the UI thread
 * and then notifies the list, so getCount and getView read the new items.
 */
package com.gardavik.stocktrainer.portfolio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.NumberFormatter;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.ArrayList;

public final class PortfolioAdapter
    extends ArrayAdapter<MyStocksData>
{

    /**
     * Backing list for every row. getCount and getView read this rather than ArrayAdapter's own
     * storage, so rows appear only for items placed here, as updateData does.
     */
    public ArrayList<MyStocksData> arrMyStocks = new ArrayList<>();
    public Activity activity;
    /**
     * Read once in the constructor, so a theme change after creation is not reflected until a new
     * adapter is built.
     */
    public boolean nightTheme = false;


    public PortfolioAdapter(Context context, int rowLayoutId, Activity activity)
    {
        super(context, rowLayoutId);
        this.activity = activity;
        this.nightTheme = StockTrainerApplication.isNightTheme();
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it affect the rows. The
     * runnable in updateData uses it.
     */
    public static ArrayList<MyStocksData> getStocks(PortfolioAdapter adapter)
    {
        return adapter.arrMyStocks;
    }

    /**
     * Resolves a colour resource through the activity's resources, so activity must be non-null
     * whenever getView runs.
     */
    public int getColor(int resId)
    {
        return activity.getResources().getColor(resId);
    }

    @Override
    public int getCount()
    {
        return arrMyStocks.size();
    }

    public ArrayList<MyStocksData> getData()
    {
        return arrMyStocks;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View resultantView = null;
        ExchangeConfiguration configuration = StockTrainerApplication.getConfiguration();
        // The flavor is read from preferences on every call. The RETRO flavor selects the classic
        // layouts and the alternate ticker colour.
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        boolean isClassicTheme = preferenceStore.getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO;

        // With no configuration from the application, the United States configuration is used, so
        // currency, font and layout choices still have a value.
        if (configuration == null)
        {
            ExchangeConfigurationFactory exchangeConfigurationFactory = new ExchangeConfigurationFactory();
            configuration = exchangeConfigurationFactory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }

        // Only a fresh view is inflated and given a holder. A recycled convertView keeps the
        // layout and font it was created with, so a flavor or layout change affects only newly
        // inflated rows.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The two flags select one of four layouts: domestic or international, each as card or
            // classic. All four must contain every view id looked up below.
            if (!configuration.getUseInternationalLayout())
            {
                if (!isClassicTheme)
                {
                    // Inflating with a null parent means the row root's own layout parameters from
                    // XML are not applied.
                    resultantView = inflater.inflate(R.layout.my_stocks_list_item_card, null);
                }
                else
                {
                    resultantView = inflater.inflate(R.layout.my_stocks_list_item, null);
                }
            }
            else
            {
                if (!isClassicTheme)
                {
                    resultantView = inflater.inflate(R.layout.my_stocks_list_item_international_card, null);
                }
                else
                {
                    resultantView = inflater.inflate(R.layout.my_stocks_list_item_international, null);
                }
            }

            PortfolioViewHolder holder = new PortfolioViewHolder();
            holder.tvCompanyName = resultantView.findViewById(R.id.nameCompany);
            holder.tvTicker = resultantView.findViewById(R.id.tickerSymbol);
            holder.tvCurrentPrice = resultantView.findViewById(R.id.currentPrice);
            holder.tvChangeInPrice = resultantView.findViewById(R.id.changeinPrice);
            holder.tvChangeInPercent = resultantView.findViewById(R.id.changeinPercent);
            holder.tvBuyPrice = resultantView.findViewById(R.id.buyPrice);
            holder.tvQuantity = resultantView.findViewById(R.id.quantity);
            holder.tvCurrentValue = resultantView.findViewById(R.id.currentValue);
            holder.tvGainOrLossValue = resultantView.findViewById(R.id.gainOrLossValue);

            //Apply the font from the config, if one is set
            if (configuration.getFont() != null && configuration.getFont().length() > 1)
            {
                // A font name longer than one character is loaded from assets and applied, with
                // the configured size, to the five price and value views only. Name, ticker,
                // percent and quantity keep their layout styling.
                Typeface textFont = Typeface.createFromAsset(activity.getAssets(), configuration.getFont());
                holder.tvCurrentPrice.setTypeface(textFont);
                holder.tvCurrentPrice.setTextSize(configuration.getFontSize());

                holder.tvChangeInPrice.setTypeface(textFont);
                holder.tvChangeInPrice.setTextSize(configuration.getFontSize());

                holder.tvBuyPrice.setTypeface(textFont);
                holder.tvBuyPrice.setTextSize(configuration.getFontSize());

                holder.tvCurrentValue.setTypeface(textFont);
                holder.tvCurrentValue.setTextSize(configuration.getFontSize());

                holder.tvGainOrLossValue.setTypeface(textFont);
                holder.tvGainOrLossValue.setTextSize(configuration.getFontSize());
            }


            // Storing the holder as the tag is what lets the recycled branch skip the findViewById
            // lookups.
            resultantView.setTag(holder);

        }
        else
        {
            resultantView = convertView;
        }

        PortfolioViewHolder holder = (PortfolioViewHolder) resultantView.getTag();

        if (arrMyStocks != null)
        {
            // Positions outside the list bind nothing, so the row keeps whatever a recycled view
            // showed before.
            if (arrMyStocks.size() > 0 && position < arrMyStocks.size())
            {
                holder.tvCompanyName.setText(arrMyStocks.get(position).getCompanyName());
                holder.tvCompanyName.setSelected(true); //begin marquee

                String ticker = arrMyStocks.get(position).getTicker();
                // The shown ticker drops everything from the last dot, e.g. "ABC.L" gives "ABC". A
                // dot at index 0 is kept, since location must be above 0. The full ticker is kept
                // in the ticker view's tag.
                int location = ticker.lastIndexOf(".");
                if (location > 0 && location < ticker.length())
                {
                    ticker = ticker.substring(0, location);
                }

                holder.tvTicker.setText(ticker);
                holder.tvTicker.setTag(arrMyStocks.get(position).getTicker());
                if(!isClassicTheme){
                    holder.tvTicker.setTextColor(getColor(R.color.color_primary_dark));
                }else{
                    holder.tvTicker.setTextColor(getColor(R.color.AlternateButtonBar));
                }
                // Stored values are shown as they are, with the configuration's currency text
                // prefixed.
                holder.tvCurrentPrice.setText(configuration.getCurrency() + arrMyStocks.get(position).getLastPrice());
                holder.tvChangeInPrice.setText(configuration.getCurrency() + arrMyStocks.get(position).getGainLoss());
                holder.tvChangeInPercent.setText(arrMyStocks.get(position).getGainLossPercent() + "%");
                holder.tvBuyPrice.setText(configuration.getCurrency() + arrMyStocks.get(position).getBuyPrice());
                //Add the number of shares to the Quantity column
                holder.tvQuantity.setText(arrMyStocks.get(position).getQuantity());
                holder.tvCurrentValue.setText(configuration.getCurrency() + arrMyStocks.get(position).getCurrentValueInvestment());
                // Stays "N/A" if any of current value, quantity or buy price fails to parse.
                String gainOrLoss = "N/A";
                try
                {
                    // Gain or loss is current value minus quantity times buy price. For example,
                    // current value 150, quantity 10 and buy price 12 give 150 - 120 = 30. The
                    // sign is dropped here and shown only by colour.
                    gainOrLoss = NumberFormatter.adjustForPennyStocks(Math.abs((Double.parseDouble(arrMyStocks.get(position).getCurrentValueInvestment())
                            - (Double.parseDouble(arrMyStocks.get(position).getQuantity()) * Double.parseDouble(arrMyStocks.get(position).getBuyPrice())))));

                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                holder.tvGainOrLossValue.setText(configuration.getCurrency() + gainOrLoss);

                int colorId = getColor(R.color.Black);
                // Only the exact strings "0.00" and "00.00" count as neutral. Any other result,
                // including "N/A", is coloured red or green by the stock's gain flag.
                if (!gainOrLoss.equalsIgnoreCase("00.00") && !gainOrLoss.equalsIgnoreCase("0.00"))
                {
                    if (!arrMyStocks.get(position).getGainFlag())
                    {
                        colorId = nightTheme ? getColor(R.color.rhloss) : getColor(R.color.DarkRed);
                    }
                    else
                    {
                        colorId = nightTheme ? getColor(R.color.rhgain) : getColor(R.color.DarkGreen);
                    }
                }
                else
                {
                    colorId = nightTheme ? getColor(R.color.rhneutral) : getColor(R.color.Black);
                }

                holder.tvChangeInPercent.setTextColor(colorId);
                holder.tvChangeInPrice.setTextColor(colorId);
                holder.tvCurrentValue.setTextColor(colorId);
                holder.tvGainOrLossValue.setTextColor(colorId);

                // In night theme these replace the ticker colour set above, so the flavor-based
                // ticker colour shows only in day theme.
                if(nightTheme){
                    holder.tvTicker.setTextColor(getColor(R.color.rhticker));
                    holder.tvCurrentPrice.setTextColor(getColor(R.color.rhtext_primary));
                    holder.tvBuyPrice.setTextColor(getColor(R.color.rhtext_primary));
                    holder.tvQuantity.setTextColor(getColor(R.color.rhtext_primary));
                    holder.tvCompanyName.setTextColor(getColor(R.color.rhtext_secondary));
                }
            }
        }
        return resultantView;
    }

    /**
     * Synchronized covers only posting the runnable. The clear, addAll and notify run later on the
     * UI thread, or at once when already on it. The caller's list is read when the runnable runs,
     * not when updateData is called.
     */
    public synchronized void updateData(final ArrayList<MyStocksData> stocks)
    {
        Log.w(getClass().getSimpleName(), "Updating stocks list");
        try
        {
            activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Clearing first makes this a replace, so items from an earlier load are not
                    // kept alongside the new ones.
                    getStocks(PortfolioAdapter.this).clear();
                    getStocks(PortfolioAdapter.this).addAll(stocks);
                    PortfolioAdapter.this.notifyDataSetChanged();
                }
            });
        } catch (Exception ex)
        {
            Log.e(getClass().getSimpleName(), ex.getMessage());

        }
    }
}
