package com.gardavik.stocktrainer.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.charts.ChartViewNative;
import com.gardavik.stocktrainer.utils.Constants;
import com.cylarex.materialdesignlibrary.handlers.ActionBarHandler;
import com.cylarex.materialdesignlibrary.handlers.ActionBarSearchHandler;
import com.cylarex.materialdesignlibrary.listeners.OnSearchListener;

/**
 * Full-screen chart of one ticker, opened from the small chart of the quote screen. The Intent
 * carries the ticker and the span code of the small chart (0 intraday, 1 week, 2 month, 3 three
 * months, 4 six months, 5 year, 6 two years, 7 five years, 9 max), so the chart opens on the same
 * period. ChartViewNative fetches and draws the data and handles the span, type and indicator
 * buttons.
 */
public class ChartViewMaterialActivity extends com.cylarex.materialdesignlibrary.activities.Activity {

    public ChartViewNative chartViewNative = new ChartViewNative();
    public String ticker;
    public int chartSpan;

    @Override
    public ActionBarHandler getActionBarHandler() {
        boolean isNightTheme = StockTrainerApplication.isNightTheme();
        return new ActionBarSearchHandler(this, new OnSearchListener() {
            @Override
            public void onSearched(String text) {

            }
        }, isNightTheme);
    }

    @Override
    public boolean startWithSearchInToolbar() {
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.chart_view_material_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the base class inflates with it.
        if (StockTrainerApplication.theme != null) {
            setTheme(StockTrainerApplication.theme.style);
        }

        super.onCreate(savedInstanceState);

        if (StockTrainerApplication.isNightTheme()) {
            setToolbarColor(getResources().getColor(R.color.rhactionbar));
        }
    }

    @Override
    public void onCreateComplete() {
        ticker = getIntent().getStringExtra(Constants.INTENT_EXTRA_KEY_STOCK_TICKER);
        chartSpan = getIntent().getIntExtra(Constants.INTENT_EXTRA_KEY_CHART_TYPE, 0);

        if (getToolbar() != null) {
            setSupportActionBar(getToolbar().getToolbar());
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(ticker);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.md_nav_back);
                backArrow.setColorFilter(android.graphics.Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                getSupportActionBar().setHomeAsUpIndicator(backArrow);
            }
        }

        // The span button is checked before ChartViewNative adds its listeners, so checking it
        // requests nothing; initialize itself requests the data for the span.
        RadioButton spanButton = (RadioButton) findViewById(getSpanButtonId(chartSpan));
        spanButton.setChecked(true);
        spanButton.setSelected(true);

        // The toolbar shows the ticker, so the app-name header is hidden.
        chartViewNative.initialize(this, mView, ticker, chartSpan, false);
        chartViewNative.selectedSpanTime = chartSpan;
    }

    /**
     * Span codes as ChartSmallHolder and ChartViewNative use them. Unknown codes show as intraday.
     */
    private int getSpanButtonId(int span) {
        switch (span) {
            case 1:
                return R.id.radioOneWeekChart;
            case 2:
                return R.id.radioOneMonthChart;
            case 3:
                return R.id.radioThreeMonthChart;
            case 4:
                return R.id.radioSixMonthChart;
            case 5:
                return R.id.radioOneYearChart;
            case 6:
                return R.id.radioTwoYearChart;
            case 7:
                return R.id.radioFiveYearChart;
            case 9:
                return R.id.radioMaxChart;
            default:
                return R.id.radioIntradayChart;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        chartViewNative.activityResumed(mView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts as Back.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
