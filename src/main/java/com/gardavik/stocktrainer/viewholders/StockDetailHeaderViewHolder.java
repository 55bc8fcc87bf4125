/*
 * Builds the header view for a stock detail section and keeps references to its title text and
 * right-side indicator button. inflateView fills both fields and tints the header with the theme's
 * primary colour when a theme is set. It then tags the view with this holder, so the holder can be
 * fetched back from the view.
 */
package com.gardavik.stocktrainer.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;

public class StockDetailHeaderViewHolder implements BaseViewHolder {

    public TextView headerTextView;
    public Button rightIndicatorButton;
    @Override
    public View inflateView(Activity hostActivity) {

        // Inflating with a null parent means the root layout parameters from the XML are not
        // applied until the view is attached.
        View header = hostActivity.getLayoutInflater().inflate(R.layout.stock_detail_item_header, null);

        headerTextView = (TextView) header.findViewById(R.id.stock_header_title);
        rightIndicatorButton = (Button) header.findViewById(R.id.right_indicator);

        if (StockTrainerApplication.theme != null) {
            header.setBackgroundColor(hostActivity.getResources().getColor(StockTrainerApplication.theme.primaryColor));
        }

        header.setTag(this);

        return header;
    }
}
