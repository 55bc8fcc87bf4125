/*
 * Backs a sectioned stock-detail list with five fixed sections: a stock data grid, a disclaimer, a
 * small chart, transaction buttons and a news list. The section constants double as row view
 * types, and the news section alone has a header. The news section shows at most five rows until
 * its showAllFlag entry is set. Its last visible row is always a "Show All"/"Show Less" footer in
 * place of a news item, and clicking that footer flips the flag and refreshes. Clicking any other
 * news row opens StockNewsPagerActivity with the news list, the clicked index and a title built
 * from the ticker.
 */
package com.gardavik.stocktrainer.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.activities.StockNewsPagerActivity;
import com.gardavik.stocktrainer.data.NewsItemModel;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.interfaces.ITransactionButtonListener;
import com.gardavik.stocktrainer.viewholders.BaseViewHolder;
import com.gardavik.stocktrainer.viewholders.ChartSmallHolder;
import com.gardavik.stocktrainer.viewholders.DataNotAvailableDisclaimerHolder;
import com.gardavik.stocktrainer.viewholders.NewsViewHolder;
import com.gardavik.stocktrainer.viewholders.StockDataGridViewHolder;
import com.gardavik.stocktrainer.viewholders.StockDetailHeaderViewHolder;
import com.gardavik.stocktrainer.viewholders.TransactionButtonHolder;
import com.applidium.headerlistview.SectionAdapter;

import java.util.ArrayList;

public class StockInfoAdapter extends SectionAdapter {

    /**
     * Returned by numberOfSections and used as the extra row view type reserved for the news
     * footer.
     */
    public static int NUMBER_SECTIONS=5;

    public static final int STOCK_DATA=0;
    public static final int DISCLAIMER_DATA=1;
    public static final int CHART_DATA=2;
    public static final int TRANSACTION_LAYOUT=3;
    public static final int NEWS_DATA=4;

    public Activity activity;
    public ITransactionButtonListener transactionButtonListener;
    public StockQuoteData stockQuoteData;
    public StockDataAdapter stockDataAdapter;
    public ArrayList<NewsItemModel> newsList;
    /**
     * Only the news section shows a header, so only index NEWS_DATA holds text; the others are
     * placeholders indexed by section.
     */
    public String[] headerLabels = {"","","","","{fa-newspaper-o} News"};
    /**
     * Indexed by section, but only the NEWS_DATA entry is read or toggled; true means the full
     * news list is shown.
     */
    public boolean[] showAllFlag = {false, false, false, false, false};

    public StockInfoAdapter() {
    }

    /**
     * Stores references to the given objects without copying, so later changes to newsList or
     * stockDataAdapter are seen on the next refresh.
     */
    public StockInfoAdapter(Activity activity,
                            ITransactionButtonListener transactionButtonListener,
                            StockQuoteData stockQuoteData,
                            StockDataAdapter stockDataAdapter,
                            ArrayList<NewsItemModel> newsList)
    {
        this();

        this.activity =activity;
        this.transactionButtonListener =transactionButtonListener;
        this.stockQuoteData =stockQuoteData;
        this.stockDataAdapter =stockDataAdapter;
        this.newsList=newsList;
    }

    @Override public boolean hasSectionHeaderView(int section) {
        if(section == STOCK_DATA)
            return false;
        else if(section == DISCLAIMER_DATA)
            return false;
        else if(section == CHART_DATA)
            return false;
        else if(section == TRANSACTION_LAYOUT)
            return false;
        else if(section == NEWS_DATA)
            return true;
        else return false;
    }

    @Override public int numberOfSections() {
        return NUMBER_SECTIONS;
    }

    @Override public int numberOfRows(int section) {

        if(section == STOCK_DATA)
            return 1;
        else if(section == DISCLAIMER_DATA)
            return 1;
        else if(section == CHART_DATA)
            return 1;
        else if(section == TRANSACTION_LAYOUT)
            return 1;
        else if(section == NEWS_DATA)
        {
            // A null news list gives the news section zero rows, which falls through to the final
            // return.
            if(newsList !=null)
            {
                //if 'showAllFlag' is true, then show full news list
                if(showAllFlag[section])
                    return newsList.size();
                else
                    return Math.min(5, newsList.size());
            }
        }

        return 0;
    }

    @Override public Object getRowItem(int section, int row) {
        return null;
    }

    @Override public int getSectionHeaderViewTypeCount() {
        return 2;
    }

    @Override public int getSectionHeaderItemViewType(int section) {
        // Every header reports type 1, since StockDetailHeaderViewHolder is the only header
        // layout.
        return 1;
    }

    @Override public int getRowViewTypeCount() {
        // One view type per section plus one for the news footer, which must not be recycled as a
        // news item view.
        return numberOfSections()+1;
    }

    @Override public int getRowItemViewType(int section, int row) {
        if(section == NEWS_DATA)
            return row>=0 && row == numberOfRows(section)-1 ? numberOfSections() : section;
        return section;
    }

    @Override public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // As we have only one type of header view, we don't need section information for now.
        BaseViewHolder baseViewHolder;
        if (convertView == null) {
            baseViewHolder = new StockDetailHeaderViewHolder();
            // The holder inflates the view itself; getTag below assumes inflateView stored the
            // holder as the view's tag.
            convertView = baseViewHolder.inflateView(activity);
        } else {
            baseViewHolder = (BaseViewHolder) convertView.getTag();
        }
        ((StockDetailHeaderViewHolder)baseViewHolder).headerTextView.setText(headerLabels[section]);
        return convertView;
    }

    @Override public View getRowView(int section, int row, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();

        // Layouts and holders are created only for fresh views; recycled views keep the holder set
        // as their tag, which works because each section has its own view type.
        if(convertView == null)
        {
            if(section == STOCK_DATA) {
                convertView = inflater.inflate(R.layout.stock_data_item, null);
                StockDataGridViewHolder stockDataGridViewHolder = new StockDataGridViewHolder(convertView);
                convertView.setTag(stockDataGridViewHolder);
            }
            else if(section == DISCLAIMER_DATA){
                convertView = inflater.inflate(R.layout.data_may_not_be_available_layout,null);
                DataNotAvailableDisclaimerHolder dataNotAvailableDisclaimerHolder = new DataNotAvailableDisclaimerHolder(activity,convertView);
                convertView.setTag(dataNotAvailableDisclaimerHolder);
            }
            else if(section == CHART_DATA)
            {
                convertView = inflater.inflate(R.layout.chart_layout_small, null);

                //create the title for chart view
                String chartTitle = stockQuoteData.getCompanyName() + " ("+stockQuoteData.getTickerSymbol()+")";

                //create the holder view for chart data.
                ChartSmallHolder chartHolder = new ChartSmallHolder(activity,
                        stockQuoteData.getTickerSymbol(), chartTitle, convertView);

                convertView.setTag(chartHolder);
            }
            else if(section == TRANSACTION_LAYOUT)
            {
                convertView = inflater.inflate(R.layout.transaction_button_layout,null);
                TransactionButtonHolder transactionButtonHolder = new TransactionButtonHolder(activity,transactionButtonListener,
                        convertView, stockQuoteData.getTickerSymbol());
                convertView.setTag(transactionButtonHolder);
            }
            else if(section == NEWS_DATA)
            {
                convertView = inflater.inflate(R.layout.news_item,null);
                NewsViewHolder holder = new NewsViewHolder(convertView);
                convertView.setTag(holder);
            }
        }

        if(section == STOCK_DATA)
        {
            StockDataGridViewHolder stockDataGridViewHolder = (StockDataGridViewHolder) convertView.getTag();
            GridView stockDataGrid = stockDataGridViewHolder.stockDataGrid;
            // The grid is bound to the shared stockDataAdapter on every bind, and its height is
            // set explicitly in dp converted to pixels.
            stockDataGrid.setAdapter(stockDataAdapter);

            //adjust height of grid view
            int ITEM_GRID_HEIGHT = stockDataAdapter.stockLabels.length * 8;
            final float scale = activity.getResources().getDisplayMetrics().density;
            // Example: 10 labels give 80 dp, which at density 2.0 is 160 pixels; the cast
            // truncates any fraction.
            int pixels = (int) (ITEM_GRID_HEIGHT * scale);
            stockDataGrid.getLayoutParams().height = pixels;
            stockDataAdapter.notifyDataSetChanged();
        }
        else if(section == TRANSACTION_LAYOUT)
        {
            TransactionButtonHolder transactionButtonHolder = (TransactionButtonHolder) convertView.getTag();
        }
        else if(section == CHART_DATA)
        {
            ChartSmallHolder chartHolder = (ChartSmallHolder) convertView.getTag();
            // Redrawn on each bind so a recycled chart view reflects current data.
            chartHolder.refresh();
        }
        else if(section == DISCLAIMER_DATA){
            DataNotAvailableDisclaimerHolder dataNotAvailableDisclaimerHolder = (DataNotAvailableDisclaimerHolder) convertView.getTag();
        }
        else if(section == NEWS_DATA)
        {
            // Guards newsList.get below; a row past the list is returned without binding.
            if(row<0 || row >= newsList.size()) // If it's an invalid index
                return convertView;

            // The last visible row is the footer, so it is inflated fresh here instead of reusing
            // the news holder, and it shows no news item.
            if(row == numberOfRows(section) - 1)
            {
                convertView = inflater.inflate(R.layout.stock_detail_footer_item, null);
                TextView footerView = ((TextView)convertView.findViewById(R.id.footer_title));
                if( showAllFlag[section])
                    footerView.setText("Show Less {fa-angle-double-up}");
                else
                    footerView.setText("Show All {fa-angle-double-down}");
                footerView.setVisibility(View.VISIBLE);

                if(StockTrainerApplication.theme != null) {
                    // The footer takes the current theme's primary color only when a theme has
                    // been set.
                    footerView.setTextColor(activity.getResources().getColor(StockTrainerApplication.theme.primaryColor));
                }

                return convertView;
            }

            NewsViewHolder holder= (NewsViewHolder) convertView.getTag();
            // Binding goes through the news holder, which receives the activity and a true flag
            // along with the item.
            holder.setNewsModel(newsList.get(row),activity,true);
        }
        return convertView;
    }

    @Override public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {

        if(row<0) // If it's an invalid index
            return;

        if(section != NEWS_DATA)
            return;

        // A footer click flips showAllFlag, updates the footer text at once, then
        // notifyDataSetChanged makes numberOfRows and the footer position be recomputed.
        if(row == (numberOfRows(section)-1))
        {
            showAllFlag[section] = !showAllFlag[section];
            TextView footerView = ((TextView)view.findViewById(R.id.footer_title));

            // Without the footer text view, the method returns before the refresh even though the
            // flag has already been flipped.
            if(footerView == null)
                return;

            if(showAllFlag[section])
                footerView.setText("Show Less {fa-angle-double-up}");
            else
                footerView.setText("Show All {fa-angle-double-down}");
            notifyDataSetChanged();
            return;
        }

        //if it's news item
        if(section == NEWS_DATA)
        {
            Intent newsViewerIntent = new Intent(activity,StockNewsPagerActivity.class);
            ArrayList<NewsItemModel> currentNewsList = new ArrayList<>();
            // Copies entries from index 0 up to, but not including, the last entry of newsList
            // into a new list for the intent.
            for(int i=0;i<newsList.size()-1;i++)
            {
                currentNewsList.add(newsList.get(i));
            }

            String tickerSymbol = stockQuoteData.getTickerSymbol();

            try {
                // Keeps only the part before the first dot when there is one, so "ABC.L" becomes
                // "ABC" and the title reads "ABC News"; a ticker without a dot is used as is.
                String[] array = tickerSymbol.split("\\.");
                if(array.length>1)
                    tickerSymbol = array[0];
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            newsViewerIntent.putParcelableArrayListExtra("newsList", currentNewsList);
            // The clicked row is passed as the starting index into the copied list.
            newsViewerIntent.putExtra("selectedNewsIndex", row);
            newsViewerIntent.putExtra("newsListTitle", tickerSymbol+" News");
            activity.startActivity(newsViewerIntent);
        }
    }
}
