/*
 * Fetches price data for one ticker and time span and draws it as a line chart or a candlestick
 * chart, with a coloured percent-change label. initialize caches the activity and ticker, starts
 * the first data request, finds the views and wires the listeners. ChartDataHelper hands each
 * result to chartDataReceiver, which stores it, moves to the UI thread and draws with the helper
 * matching currentChartType. The time-span and chart-type radio listeners request data again with
 * the chosen or the stored span code. The two indicator buttons open multi-choice dialogs whose
 * picks stay in temp arrays until the positive button commits them through processBasicIndicators
 * or processAdvancedIndicators.
 */
package com.gardavik.stocktrainer.charts;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.utils.NumberFormatter;
import com.gardavik.stocktrainer.utils.TechnicalChartsFactory.AdvancedTechnicalIndicators;
import com.gardavik.stocktrainer.utils.TechnicalChartsFactory.BasicTechnicalIndicators;
import com.gardavik.stocktrainer.utils.TechnicalChartsFactory.ExponentialMovingAverageIndicator;
import com.gardavik.stocktrainer.utils.TechnicalChartsFactory.MovingAverageIndicator;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.HashSet;

/**
 * Presents a composite for the stock price charts.
 */
@SuppressWarnings("deprecation")
public class ChartViewNative {

    /**
     * View references stay null until initialize looks them up; activityResumed re-finds the two
     * charts if they are still null.
     */
    public TextView tvHeader = null;
    public AppCompatTextView percentChangeInChartPeriod = null;
    /**
     * Shown for CHART_TYPE_LINE; the receiver switches it between VISIBLE and GONE opposite to
     * candleStickChart.
     */
    public LineChart lineChart = null;
    public CandleStickChart candleStickChart = null;
    /**
     * Built once in initialize and passed to ChartSetupHelper, so activityResumed reuses the same
     * marker when it sets up a line chart again.
     */
    public MarkerView markerView = null;
    public RadioButton radioIntraday = null;
    public RadioButton radioOneWeek = null;
    public RadioButton radioOneMonth = null;
    public RadioButton radioThreeMonth = null;
    public RadioButton radioSixMonth = null;
    public RadioButton radioOneYear = null;
    public RadioButton radioTwoYear = null;
    public RadioButton radioFiveYear = null;
    public RadioButton radioMax = null;
    public RadioButton radioLineChart = null;
    public RadioButton radioBarChart = null;
    public RadioButton radioCandlestickChart = null;
    public RadioButton radioTechnicalDataBasic = null;
    public RadioButton radioTechnicalDataAdvanced = null;
    /**
     * Committed selection from the basic dialog, set by processBasicIndicators and set back to
     * null by clearBasicIndicators.
     */
    public Integer[] basicIndicatorsSelectedIndex = null;
    /**
     * Committed selection from the advanced dialog, kept in step with
     * advancedIndicatorsSelectedValues the same way.
     */
    public Integer[] advancedIndicatorsSelectedIndex = null;
    public CharSequence[] basicIndicatorsSelectedValues = null;
    public CharSequence[] advancedIndicatorsSelectedValues = null;
    /**
     * Working copies filled by the dialog selection callbacks and reset to empty arrays each time
     * a dialog opens, so picks from a cancelled dialog are never committed later.
     */
    public Integer[] tempBasicIndicatorsSelectedIndex = null;
    public Integer[] tempAdvancedIndicatorsSelectedIndex = null;
    public CharSequence[] tempBasicIndicatorsSelectedValues = null;
    public CharSequence[] tempAdvancedIndicatorsSelectedValues = null;

    /**
     * Latest data delivered to chartDataReceiver; null until the first delivery, and
     * axisValueFormatter reads its labels.
     */
    public ChartData chartData;
    public String ticker;
    public Activity activity;

    /**
     * Fetches data for a ticker and span and reports back through chartDataReceiver.
     */
    public ChartDataHelper chartDataHelper = new ChartDataHelper();
    public ChartDrawHelper chartDrawHelper = new ChartDrawHelper();
    public ChartDrawHelperCandleStick chartDrawHelperCandleStick = new ChartDrawHelperCandleStick();
    /**
     * Span code of the current request, matched by chartTimeSpanChangeListener (0 intraday up to 9
     * for max); initialize overwrites the starting 0.
     */
    public int selectedSpanTime = 0;
    /**
     * One-shot flag: the first data drawn triggers an extra redrawChart call, after which this
     * class only clears it.
     */
    public boolean redrawChart = true;

    /**
     * Chart type codes stored in currentChartType; the receiver has a drawing branch for LINE and
     * CANDLE.
     */
    public static final int CHART_TYPE_LINE = 1;
    public static final int CHART_TYPE_BAR = 2;
    public static final int CHART_TYPE_CANDLE = 3;
    public int currentChartType = CHART_TYPE_LINE;

    // region - Event Handlers/Listeners/Callbacks
    /**
     * Retrieve our chart data from the background worker thread and call our
     * chat drawing tasks to have the data rendered.
     */
    public IChartDataReceiver chartDataReceiver = new IChartDataReceiver() {
        // A null delivery is ignored, so the previous chart and chartData stay in place.
        @Override
        public void onChartDataReceived(final ChartData chartData) {
            // chartData is stored on the delivering thread before the UI work is posted, so the
            // axis formatter can already read the new labels.
            if (chartData!=null) {

                // Save..
                ChartViewNative.this.chartData = chartData;

                // Make sure we are on the UI thread to access any views
                try {
                    // Views may only be touched on the UI thread; the surrounding try covers only
                    // the posting, because the Runnable body runs later outside it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Update the 'change' indicator
                            if (((chartData != null) && (chartData.getClosePriceList() != null) &&
                                (chartData.getClosePriceList().size() >= 2)) &&
                                (ChartViewNative.this.getPercentChangeInChartPeriod() != null)) {

                                // If "Intraday", hide the change..
                                if (chartData.getTimeSpan() == 0) {
                                    ChartViewNative.this.getPercentChangeInChartPeriod().setVisibility(View.INVISIBLE);
                                } else {
                                    // The index of the last close is size - 1; the change is
                                    // computed from the last close against the first close of the
                                    // period.
                                    int prices = chartData.getClosePriceList().size();
                                    String res = NumberFormatter.getPercentChange(chartData.getClosePriceList().get(prices - 1),
                                        chartData.getClosePriceList().get(0));

                                    // Only the sign of the formatted result picks the colour: a
                                    // leading '-' uses color_primary_dark_old, anything else
                                    // color_primary_dark_new_one.
                                    if (res.startsWith("-")) {
                                        ChartViewNative.this.getPercentChangeInChartPeriod().setTextColor(
                                                activity.getResources().getColor(R.color.color_primary_dark_old));
                                    } else {
                                        ChartViewNative.this.getPercentChangeInChartPeriod()
                                                .setTextColor(activity.getResources().getColor(R.color.color_primary_dark_new_one));
                                    }

                                    // For example, a formatted result of -2.5 becomes "Change:
                                    // -2.5%".
                                    res = "Change: " + res + "%";

                                    ChartViewNative.this.getPercentChangeInChartPeriod().setVisibility(View.VISIBLE);
                                    ChartViewNative.this.getPercentChangeInChartPeriod().setText(res);
                                }
                            }

                            // One last change; night mode..
                            if (StockTrainerApplication.isNightTheme()) {
                                ChartViewNative.this.getLineChart().getXAxis().setTextColor(
                                        activity.getResources().getColor(R.color.rhchart_xaxis));
                                ChartViewNative.this.getLineChart().getAxisRight().setTextColor(
                                        activity.getResources().getColor(R.color.rhchart_yaxis));
                            }

                            // The chosen chart is shown and the other set to GONE so it takes no
                            // layout space; which helper draws depends on currentChartType at
                            // delivery time, not when the request was made.
                            if (ChartViewNative.this.getCurrentChartType() == CHART_TYPE_LINE) {
                                ChartViewNative.this.getLineChart().setVisibility(View.VISIBLE);
                                ChartViewNative.this.getCandleStickChart().setVisibility(View.GONE);
                                ChartViewNative.this.getChartDrawHelper().drawChart(
                                        ChartViewNative.this.getLineChart(), chartData);
                            } else if (ChartViewNative.this.getCurrentChartType() == CHART_TYPE_CANDLE) {
                                ChartViewNative.this.getLineChart().setVisibility(View.GONE);
                                ChartViewNative.this.getCandleStickChart().setVisibility(View.VISIBLE);

                                // The candlestick helper gets the axis formatter and activity
                                // here, while the line chart received its formatter once in
                                // ChartSetupHelper.
                                ChartViewNative.this.getChartDrawHelperCandleStick().drawChart(
                                        ChartViewNative.this.getCandleStickChart(), chartData, ChartViewNative.this.getAxisValueFormatter(), activity);
                            }

                            // Redraw the chart once.
                            if (ChartViewNative.this.isRedrawChart()) {
                                ChartViewNative.this.setRedrawChart(false);

                                if (ChartViewNative.this.getCurrentChartType() == CHART_TYPE_LINE) {
                                    ChartViewNative.this.getChartDrawHelper().redrawChart(ChartViewNative.this.getLineChart());
                                } else if (ChartViewNative.this.getCurrentChartType() == CHART_TYPE_CANDLE) {
                                    ChartViewNative.this.getChartDrawHelperCandleStick().redrawChart();
                                }
                            }
                        }
                    });

                } catch (Exception ignored) { }
            }
        }
    };

    /**
     * Map an axis index to its label.
     */
    public IAxisValueFormatter axisValueFormatter = new IAxisValueFormatter() {
        // The axis value is truncated to a list index, for example 3.7 reads label 3.
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            try {
                // A null chartData, a null label list or an index out of range all land in the
                // catch.
                return ChartViewNative.this.getChartData().getLabelList().get((int) value);
            } catch (Exception ex) {
                ex.printStackTrace();

                // On any failure the axis shows an empty label instead of throwing inside chart
                // rendering.
                return "";
            }
        }
    };

    /**
     * Toggle time-span for line chart data request.
     */
    public CompoundButton.OnCheckedChangeListener chartTimeSpanChangeListener = new CompoundButton.OnCheckedChangeListener() {
        // Runs both when a button is checked and when it is unchecked; on uncheck span stays -1
        // and nothing below happens.
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // -1 means no matching checked button, and the request below is skipped for it.
            int span = -1;
            if (isChecked) {
                // Each button's selected state mirrors whether it is the one just checked, so only
                // that button draws as selected.
                ChartViewNative.this.getRadioIntraday().setSelected(ChartViewNative.this.getRadioIntraday() == buttonView);
                ChartViewNative.this.getRadioOneWeek().setSelected(ChartViewNative.this.getRadioOneWeek() == buttonView);
                ChartViewNative.this.getRadioOneMonth().setSelected(ChartViewNative.this.getRadioOneMonth() == buttonView);
                ChartViewNative.this.getRadioThreeMonth().setSelected(ChartViewNative.this.getRadioThreeMonth() == buttonView);
                ChartViewNative.this.getRadioSixMonth().setSelected(ChartViewNative.this.getRadioSixMonth() == buttonView);
                ChartViewNative.this.getRadioOneYear().setSelected(ChartViewNative.this.getRadioOneYear() == buttonView);
                ChartViewNative.this.getRadioTwoYear().setSelected(ChartViewNative.this.getRadioTwoYear() == buttonView);
                ChartViewNative.this.getRadioFiveYear().setSelected(ChartViewNative.this.getRadioFiveYear() == buttonView);
                ChartViewNative.this.getRadioMax().setSelected(ChartViewNative.this.getRadioMax() == buttonView);

                // The span codes run 0 to 7 in button order, and Max maps to 9; none of these
                // buttons produces 8.
                if (buttonView == ChartViewNative.this.getRadioIntraday()) {
                    // Intraday
                    span = 0;
                } else if (buttonView == ChartViewNative.this.getRadioOneWeek()) {
                    // One Week
                    span = 1;
                } else if (buttonView == ChartViewNative.this.getRadioOneMonth()) {
                    // One Month
                    span = 2;
                } else if (buttonView == ChartViewNative.this.getRadioThreeMonth()) {
                    // Three Month
                    span = 3;
                } else if (buttonView == ChartViewNative.this.getRadioSixMonth()) {
                    // Six Month
                    span = 4;
                } else if (buttonView == ChartViewNative.this.getRadioOneYear()) {
                    // One Year
                    span = 5;
                } else if (buttonView == ChartViewNative.this.getRadioTwoYear()) {
                    // Two Year
                    span = 6;
                } else if (buttonView == ChartViewNative.this.getRadioFiveYear()) {
                    // Five Year
                    span = 7;
                } else if (buttonView == ChartViewNative.this.getRadioMax()) {
                    // Max
                    span = 9;
                }
            }

            // If this isn't the one we're on, handle it..
            if ((ChartViewNative.this.getSelectedSpanTime() != span) && (span != -1)) {
                // Kick off a data request..
                ChartViewNative.this.requestChartData(span);

                // Save what we selected..
                ChartViewNative.this.setSelectedSpanTime(span);
            }
        }
    };

    /**
     * Toggle chart type and request the chart data again.
     */
    public CompoundButton.OnCheckedChangeListener chartTypeChangeListner = new CompoundButton.OnCheckedChangeListener() {
        // The type changes only on a check event, but the data request below runs on uncheck
        // events as well, always with the stored span.
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Mirrors the checked button into the selected state of the three type buttons.
                ChartViewNative.this.getRadioLineChart().setSelected(ChartViewNative.this.getRadioLineChart() == buttonView);
                ChartViewNative.this.getRadioBarChart().setSelected(ChartViewNative.this.getRadioBarChart() == buttonView);
                ChartViewNative.this.getRadioCandlestickChart().setSelected(ChartViewNative.this.getRadioCandlestickChart() == buttonView);

                if (buttonView == ChartViewNative.this.getRadioLineChart()) {
                    ChartViewNative.this.setCurrentChartType(CHART_TYPE_LINE);
                } else if (buttonView == ChartViewNative.this.getRadioBarChart()) {
                    ChartViewNative.this.setCurrentChartType(CHART_TYPE_BAR);
                } else if (buttonView == ChartViewNative.this.getRadioCandlestickChart()) {
                    ChartViewNative.this.setCurrentChartType(CHART_TYPE_CANDLE);
                }
            }

            // Kick off a data request..
            ChartViewNative.this.requestChartData(ChartViewNative.this.getSelectedSpanTime());
        }
    };

    /**
     * Clears the selected state of all three chart type buttons.
     */
    private void updateChartTypeButtons() {
        ChartViewNative.this.getRadioLineChart().setSelected(false);
        ChartViewNative.this.getRadioBarChart().setSelected(false);
        ChartViewNative.this.getRadioCandlestickChart().setSelected(false);
    }

    /**
     * Basic Technical data for line char. Let's pop up a data entry control..
     */
    public View.OnClickListener basicTechnicalDataClickListener = new View.OnClickListener() {
        // Opens a multi-choice dialog of the basic indicators; the selection is committed only on
        // the positive button.
        @Override
        public void onClick(View view) {

            try {
                // Marks the basic button as selected before the dialog opens.
                ChartViewNative.this.getRadioTechnicalDataBasic().setSelected(true);

                MaterialDialog.Builder materialDialog = null;

                // Set our array...
                ChartViewNative.this.setTempBasicIndicatorsSelectedIndex(new Integer[0]);
                ChartViewNative.this.setTempBasicIndicatorsSelectedValues(new CharSequence[0]);

                // The dialog opens with no items pre-ticked, because the first argument to
                // itemsCallbackMultiChoice is null.
                materialDialog = new MaterialDialog.Builder(ChartViewNative.this.getActivity()).
                        title(R.string.add_basic_indicators_title).content(R.string.add_basic_indicators_content).
                        items(R.array.basic_indicators_array).
                        itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {

                            // With alwaysCallMultiChoiceCallback this runs on every tap, and
                            // returning false rejects that tap.
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                boolean allowSelection = true;

                                // 4 is the limit..
                                if (which.length > 4) {
                                    allowSelection = false;
                                }

                                if (allowSelection) {
                                    ChartViewNative.this.setTempBasicIndicatorsSelectedIndex(which);
                                    ChartViewNative.this.setTempBasicIndicatorsSelectedValues(text);
                                }

                                return allowSelection;
                            }
                        }
                );
                // Negative only dismisses, and the committed selection stays as it was.
                materialDialog.positiveText(R.string.add_technical_data_button).
                        negativeText(R.string.cancel_technical_data_button).
                        neutralText(R.string.clear_technical_data_button).
                        callback(new MaterialDialog.ButtonCallback() {

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {
                                super.onNeutral(dialog);
                                // The neutral button clears the committed basic selection; the
                                // temp arrays are reset the next time the dialog opens.
                                ChartViewNative.this.resetBasicIndicators();
                            }

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);

                                // An empty or missing selection leaves the previously committed
                                // indicators untouched instead of clearing them.
                                if ((ChartViewNative.this.getTempBasicIndicatorsSelectedIndex() != null) &&
                                    (ChartViewNative.this.getTempBasicIndicatorsSelectedIndex().length > 0) &&
                                    (ChartViewNative.this.getTempBasicIndicatorsSelectedValues() != null) &&
                                    (ChartViewNative.this.getTempBasicIndicatorsSelectedValues().length > 0)) {

                                    // Commits the temp picks; the dialog passes its own arrays, so
                                    // later dialogs replace these references instead of editing
                                    // them.
                                    ChartViewNative.this.applyBasicIndicators(ChartViewNative.this.getTempBasicIndicatorsSelectedIndex(), ChartViewNative.this.getTempBasicIndicatorsSelectedValues());
                                }
                            }
                        }
                ).alwaysCallMultiChoiceCallback().show();
            } catch (Exception ex) {
                // Any failure while building or showing the dialog is printed and the click has no
                // further effect.
                ex.printStackTrace();
            }
        }
    };

    /**
     * Advanced Technical data for line char. Let's pop up a data entry control..
     */
    public View.OnClickListener advancedTechnicalDataClickListener = new View.OnClickListener() {
        // Same flow as the basic dialog but for the advanced list, with no limit on how many items
        // can be ticked.
        @Override
        public void onClick(View view) {
            try {
                ChartViewNative.this.getRadioTechnicalDataBasic().setSelected(true);

                MaterialDialog.Builder materialDialog = null;

                // Set our array...
                ChartViewNative.this.setTempAdvancedIndicatorsSelectedIndex(new Integer[0]);
                ChartViewNative.this.setTempAdvancedIndicatorsSelectedValues(new CharSequence[0]);

                materialDialog = new MaterialDialog.Builder(ChartViewNative.this.getActivity()).
                        title(R.string.add_advanced_indicators_title).items(R.array.advanced_indicators_array).
                        itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {

                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                 // Every tap is accepted, so the temp arrays always hold the
                                 // dialog's full current selection.
                                 ChartViewNative.this.setTempAdvancedIndicatorsSelectedIndex(which);
                                 ChartViewNative.this.setTempAdvancedIndicatorsSelectedValues(text);

                                return true;
                            }
                        }
                );
                materialDialog.positiveText(R.string.add_technical_data_button).
                        negativeText(R.string.cancel_technical_data_button).
                        neutralText(R.string.clear_technical_data_button).
                        callback(new MaterialDialog.ButtonCallback() {

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {
                                super.onNeutral(dialog);
                                // The neutral button clears the committed advanced selection.
                                ChartViewNative.this.resetAdvancedIndicators();
                            }

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);

                                // As in the basic dialog, an empty selection leaves the committed
                                // advanced indicators unchanged.
                                if ((ChartViewNative.this.getTempAdvancedIndicatorsSelectedIndex() != null) &&
                                        (ChartViewNative.this.getTempAdvancedIndicatorsSelectedIndex().length > 0) &&
                                        (ChartViewNative.this.getTempAdvancedIndicatorsSelectedValues() != null) &&
                                        (ChartViewNative.this.getTempAdvancedIndicatorsSelectedValues().length > 0)) {

                                    ChartViewNative.this.applyAdvancedIndicators(ChartViewNative.this.getTempAdvancedIndicatorsSelectedIndex(), ChartViewNative.this.getTempAdvancedIndicatorsSelectedValues());
                                }
                            }
                        }
                ).alwaysCallMultiChoiceCallback().show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    // endregion - Event Handlers/Listeners/Callbacks

    private void processBasicIndicators(Integer[] indices, CharSequence[] selections) {
        // Stores the committed arrays first, so they are kept even if the mapping loop below
        // throws.
        try {
            this.basicIndicatorsSelectedIndex = indices;
            this.basicIndicatorsSelectedValues = selections;

            // Each display string is matched case-insensitively against fixed literals and sorted
            // into moving averages, exponential moving averages or other indicators; sets drop
            // duplicates.
            HashSet<BasicTechnicalIndicators> basicIndicatorHashSet = new HashSet<>();
            HashSet<MovingAverageIndicator> movingAverageHashSet = new HashSet<>();
            HashSet<ExponentialMovingAverageIndicator> exponentialMovingAverageHashSet = new HashSet<>();

            // Iterate through the selections
            for (CharSequence selection : this.basicIndicatorsSelectedValues) {
                String value = selection.toString();

                // The literals must equal the strings in basic_indicators_array apart from case; a
                // string that matches none is skipped.
                if (value.equalsIgnoreCase("5-Day Moving Average")) {
                    movingAverageHashSet.add(MovingAverageIndicator.FIVE_DAY);
                } else if (value.equalsIgnoreCase("10-Day Moving Average")) {
                    movingAverageHashSet.add(MovingAverageIndicator.TEN_DAY);
                } else if (value.equalsIgnoreCase("20-Day Moving Average")) {
                    movingAverageHashSet.add(MovingAverageIndicator.TWENTY_DAY);
                } else if (value.equalsIgnoreCase("50-Day Moving Average")) {
                    movingAverageHashSet.add(MovingAverageIndicator.FIFTY_DAY);
                } else if (value.equalsIgnoreCase("100-Day Moving Average")) {
                    movingAverageHashSet.add(MovingAverageIndicator.HUNDRED_DAY);
                } else if (value.equalsIgnoreCase("200-Day Moving Average")) {
                    movingAverageHashSet.add(MovingAverageIndicator.TWO_HUNDRED_DAY);
                } else if (value.equalsIgnoreCase("5-Day Exponential Moving Average")) {
                    exponentialMovingAverageHashSet.add(ExponentialMovingAverageIndicator.FIVE_DAY);
                } else if (value.equalsIgnoreCase("10-Day Exponential Moving Average")) {
                    exponentialMovingAverageHashSet.add(ExponentialMovingAverageIndicator.TEN_DAY);
                } else if (value.equalsIgnoreCase("20-Day Exponential Moving Average")) {
                    exponentialMovingAverageHashSet.add(ExponentialMovingAverageIndicator.TWENTY_DAY);
                } else if (value.equalsIgnoreCase("50-Day Exponential Moving Average")) {
                    exponentialMovingAverageHashSet.add(ExponentialMovingAverageIndicator.FIFTY_DAY);
                } else if (value.equalsIgnoreCase("100-Day Exponential Moving Average")) {
                    exponentialMovingAverageHashSet.add(ExponentialMovingAverageIndicator.HUNDRED_DAY);
                } else if (value.equalsIgnoreCase("200-Day Exponential Moving Average")) {
                    exponentialMovingAverageHashSet.add(ExponentialMovingAverageIndicator.TWO_HUNDRED_DAY);
                } else if (value.equalsIgnoreCase("Bollinger Bands")) {
                    basicIndicatorHashSet.add(BasicTechnicalIndicators.BOLLINGER_BAND);
                } else if (value.equalsIgnoreCase("Parabolic Stop and Reverse")) {
                    basicIndicatorHashSet.add(BasicTechnicalIndicators.PARABOLIC_SAR);
                } else if (value.equalsIgnoreCase("Splits")) {
                    basicIndicatorHashSet.add(BasicTechnicalIndicators.SPLITS);
                } else if (value.equalsIgnoreCase("Volume (within Chart)")) {
                    basicIndicatorHashSet.add(BasicTechnicalIndicators.VOLUME);
                }
            }

            basicIndicatorHashSet.size();
            if (movingAverageHashSet.size() <= 0) {
                exponentialMovingAverageHashSet.size();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works like processBasicIndicators for the advanced list, with one set of indicators.
     */
    private void processAdvancedIndicators(Integer[] indices, CharSequence[] selections) {
        try {

            // Committed before mapping, so the selection is kept even if the loop fails.
            this.advancedIndicatorsSelectedIndex = indices;
            this.advancedIndicatorsSelectedValues = selections;
            HashSet<AdvancedTechnicalIndicators> advancedIndicatorHashSet = new HashSet<AdvancedTechnicalIndicators>();

            // Iterate through the selections
            for (CharSequence selection: this.advancedIndicatorsSelectedValues) {
                String value = selection.toString();
                // Matching is exact text ignoring case, so each literal must equal its entry in
                // advanced_indicators_array.
                if (value.equalsIgnoreCase("Stochastic")) {
                    advancedIndicatorHashSet.add(AdvancedTechnicalIndicators.STOCHASTIC);
                } else if (value.equalsIgnoreCase("Slow Stochastic")) {
                    advancedIndicatorHashSet.add(AdvancedTechnicalIndicators.SLOW_STOCHASTIC);
                } else if (value.equalsIgnoreCase("MACD (Moving Average Convergence Divergence")) {
                    advancedIndicatorHashSet.add(AdvancedTechnicalIndicators.MOVING_AVERAGE_CONVERGENCE_DIVERGENCE);
                } else if (value.equalsIgnoreCase("Money Flow Index")) {
                    advancedIndicatorHashSet.add(AdvancedTechnicalIndicators.MONEY_FLOW_INDEX);
                } else if (value.equalsIgnoreCase("Rate of Change")) {
                    advancedIndicatorHashSet.add(AdvancedTechnicalIndicators.RATE_OF_CHANGE);
                } else if (value.equalsIgnoreCase("Relative Strength Index")) {
                    advancedIndicatorHashSet.add(AdvancedTechnicalIndicators.RELATIVE_STRENGTH_INDEX);
                } else if (value.equalsIgnoreCase("Volume")) {
                    advancedIndicatorHashSet.add(AdvancedTechnicalIndicators.VOLUME);
                } else if (value.equalsIgnoreCase("Volume with Moving Average")) {
                    advancedIndicatorHashSet.add(AdvancedTechnicalIndicators.VOLUME_WITH_MOVING_AVERAGE);
                } else if (value.equalsIgnoreCase("Williams Percent Range")) {
                    advancedIndicatorHashSet.add(AdvancedTechnicalIndicators.WILLIAMS_PERCENTAGE_RANGE);
                }
            }

            advancedIndicatorHashSet.size();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the committed basic selection back to null, as if nothing had been applied.
     */
    private void clearBasicIndicators() {
        try {
            this.basicIndicatorsSelectedIndex = null;
            this.basicIndicatorsSelectedValues = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the committed advanced selection back to null.
     */
    private void clearAdvancedIndicators() {
        try {
            this.advancedIndicatorsSelectedIndex = null;
            this.advancedIndicatorsSelectedValues = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Look up the charts again if they are missing, and redraw the line chart.
     *
     * @param view Root composite..
     */
    public void activityResumed(View view) {
        // A line chart found again here needs ChartSetupHelper once more, with the existing marker
        // and axis formatter.
        if (this.lineChart==null) {
            this.lineChart = (LineChart) view.findViewById(R.id.lineChart);

            ChartSetupHelper chartSetupHelper = new ChartSetupHelper(this.lineChart, this.markerView, this.axisValueFormatter, false, null);
            chartSetupHelper.setupLineChart();
        }

        // The candlestick chart is only looked up again; its setup happens when the candlestick
        // helper draws it.
        if (this.candleStickChart==null) {
            this.candleStickChart = (CandleStickChart)view.findViewById(R.id.candleStickChart);
        }


        // Redraw..
        this.lineChart.invalidate();
    }

    /**
     * Initialize our composite items, and request our data.
     *
     * @param activity The host activity...
     * @param view Our root composite..
     * @param symbol Our symbol or ticker.
     * @param timeSpan time span for the data
     * @param showHeader Show / hide the header/title with the App name.
     */
    public void initialize(Activity activity, View view, String symbol, int timeSpan, boolean showHeader) {
        // Cache ...
        this.activity = activity;

        // Specify our ticker...
        this.ticker = symbol;

        // Kick off our background request for chart data..
        getChartData(timeSpan);
        // Set after the request so the span listener treats this span as current and does not
        // fetch it again when its button is checked.
        this.selectedSpanTime = timeSpan;

        // Cache our views
        this.tvHeader = (TextView) view.findViewById(R.id.headerChartView);

        // If reading the app name resource throws, a fixed title is used instead.
        try {
            tvHeader.setText(activity.getText(R.string.app_name));
        } catch (Exception ex) {
            tvHeader.setText("Stock Trainer");
        }

        // Optionally hide..
        if (!showHeader) {
            this.tvHeader.setVisibility(View.GONE);
        }

        this.percentChangeInChartPeriod = (AppCompatTextView)view.findViewById(R.id.percentChangeInChartPeriod);

        this.lineChart = (LineChart) view.findViewById(R.id.lineChart);
        this.candleStickChart = (CandleStickChart)view.findViewById(R.id.candleStickChart);
        // The marker must exist before ChartSetupHelper runs, because it is passed in here.
        this.markerView = new ChartValueMarkerView(activity, R.layout.chart_value_marker);
        ChartSetupHelper chartSetupHelper = new ChartSetupHelper(this.lineChart, this.markerView, this.axisValueFormatter, false, null);
        chartSetupHelper.setupLineChart();

        // Both indicator buttons respond to clicks, not check changes, so the dialog opens each
        // time they are tapped, even if already checked.
        this.radioTechnicalDataBasic = (RadioButton)view.findViewById(R.id.radioTechnicalDataBasic);
        this.radioTechnicalDataBasic.setSelected(true);
        this.radioTechnicalDataBasic.setOnClickListener(this.basicTechnicalDataClickListener);

        this.radioTechnicalDataAdvanced = (RadioButton)view.findViewById(R.id.radioTechnicalDataAdvanced);
        this.radioTechnicalDataAdvanced.setSelected(true);
        this.radioTechnicalDataAdvanced.setOnClickListener(this.advancedTechnicalDataClickListener);

        // Each span and type button is optional in the layout; a missing one just gets no
        // listener.
        this.radioIntraday = (RadioButton)view.findViewById(R.id.radioIntradayChart);
        if (this.radioIntraday!=null) {
            this.radioIntraday.setOnCheckedChangeListener(this.chartTimeSpanChangeListener);
        }

        this.radioOneWeek = (RadioButton)view.findViewById(R.id.radioOneWeekChart);
        if (this.radioOneWeek!=null) {
            this.radioOneWeek.setOnCheckedChangeListener(this.chartTimeSpanChangeListener);
        }

        this.radioOneMonth = (RadioButton)view.findViewById(R.id.radioOneMonthChart);
        if (this.radioOneMonth!=null) {
            this.radioOneMonth.setOnCheckedChangeListener(this.chartTimeSpanChangeListener);
        }

        this.radioThreeMonth = (RadioButton)view.findViewById(R.id.radioThreeMonthChart);
        if (this.radioThreeMonth!=null) {
            this.radioThreeMonth.setOnCheckedChangeListener(this.chartTimeSpanChangeListener);
        }

        this.radioSixMonth = (RadioButton)view.findViewById(R.id.radioSixMonthChart);
        if (this.radioSixMonth!=null) {
            this.radioSixMonth.setOnCheckedChangeListener(this.chartTimeSpanChangeListener);
        }

        this.radioOneYear = (RadioButton)view.findViewById(R.id.radioOneYearChart);
        if (this.radioOneYear!=null) {
            this.radioOneYear.setOnCheckedChangeListener(this.chartTimeSpanChangeListener);
        }

        this.radioTwoYear = (RadioButton)view.findViewById(R.id.radioTwoYearChart);
        if (this.radioTwoYear!=null) {
            this.radioTwoYear.setOnCheckedChangeListener(this.chartTimeSpanChangeListener);
        }

        this.radioFiveYear = (RadioButton)view.findViewById(R.id.radioFiveYearChart);
        if (this.radioFiveYear!=null) {
            this.radioFiveYear.setOnCheckedChangeListener(this.chartTimeSpanChangeListener);
        }

        this.radioMax = (RadioButton)view.findViewById(R.id.radioMaxChart);
        if (this.radioMax!=null) {
            this.radioMax.setOnCheckedChangeListener(this.chartTimeSpanChangeListener);
        }

        this.radioLineChart = (RadioButton)view.findViewById(R.id.radioLineChart);
        if (this.radioLineChart!=null) {
            this.radioLineChart.setOnCheckedChangeListener(this.chartTypeChangeListner);
        }

        this.radioBarChart = (RadioButton)view.findViewById(R.id.radioBarChart);
        if (this.radioBarChart!=null) {
            this.radioBarChart.setOnCheckedChangeListener(this.chartTypeChangeListner);
        }

        this.radioCandlestickChart = (RadioButton)view.findViewById(R.id.radioCandlestickChart);
        if (this.radioCandlestickChart!=null) {
            // The candlestick button's label is drawn with an icon font loaded from the app's
            // assets.
            Typeface iconFont = Typeface.createFromAsset(activity.getAssets(), "fonts/yahoo_finance_font.ttf");
            this.radioCandlestickChart.setTypeface(iconFont);
            this.radioCandlestickChart.setOnCheckedChangeListener(this.chartTypeChangeListner);
        }
    }

    // region - Accessors:

    private ChartData getChartData() {
        // Returns the last delivered data, which may be null before the first delivery.
        return this.chartData;
    }

    /**
     * Overload that starts an asynchronous fetch for the stored ticker; the result comes back
     * through chartDataReceiver.
     */
    private void getChartData(int span) {
        chartDataHelper.getChartData(this.ticker, span, this.chartDataReceiver);
    }

    private LineChart getLineChart() {
        return this.lineChart;
    }

    private CandleStickChart getCandleStickChart() { return this.candleStickChart; }

    private ChartDrawHelper getChartDrawHelper() {
        return this.chartDrawHelper;
    }

    private ChartDrawHelperCandleStick getChartDrawHelperCandleStick() {return this.chartDrawHelperCandleStick; }

    /**
     * Read and cleared only in the UI-thread part of chartDataReceiver.
     */
    private boolean isRedrawChart() {
        return this.redrawChart;
    }

    private void setRedrawChart(boolean val) {
        this.redrawChart = val;
    }

    private IAxisValueFormatter getAxisValueFormatter() {
        return this.axisValueFormatter;
    }

    private Activity getActivity() {
        return this.activity;
    }

    private RadioButton getRadioIntraday() {
        return this.radioIntraday;
    }
    private RadioButton getRadioOneWeek() {
        return this.radioOneWeek;
    }
    private RadioButton getRadioOneMonth() {
        return this.radioOneMonth;
    }
    private RadioButton getRadioThreeMonth() {
        return this.radioThreeMonth;
    }
    private RadioButton getRadioSixMonth() {
        return this.radioSixMonth;
    }
    private RadioButton getRadioOneYear() {
        return this.radioOneYear;
    }
    private RadioButton getRadioTwoYear() {
        return this.radioTwoYear;
    }
    private RadioButton getRadioFiveYear() {
        return this.radioFiveYear;
    }
    private RadioButton getRadioMax() {
        return this.radioMax;
    }

    private AppCompatTextView getPercentChangeInChartPeriod() { return this.percentChangeInChartPeriod; }

    /**
     * Used by both radio listeners so every reload goes through the same receiver.
     */
    private void requestChartData(int timeSpan) {
        this.getChartData(timeSpan);
    }

    private int getSelectedSpanTime() {
        return this.selectedSpanTime;
    }

    private void setSelectedSpanTime(int span) {
        this.selectedSpanTime = span;
    }

    /**
     * Read by the receiver when data arrives to pick the chart and helper.
     */
    private int getCurrentChartType() {
        return this.currentChartType;
    }

    private void setCurrentChartType(int chartType) {
        this.currentChartType = chartType;
    }

    private RadioButton getRadioLineChart() { return this.radioLineChart; }

    private RadioButton getRadioBarChart() { return this.radioBarChart; }

    private RadioButton getRadioCandlestickChart() { return this.radioCandlestickChart; }

    private RadioButton getRadioTechnicalDataBasic() {
        return this.radioTechnicalDataBasic;
    }

    private Integer[] getTempBasicIndicatorsSelectedIndex() {
        return this.tempBasicIndicatorsSelectedIndex;
    }

    /**
     * Replaced with empty arrays when the dialog opens and with the dialog's arrays on each
     * accepted tap.
     */
    private void setTempBasicIndicatorsSelectedIndex(Integer[] val) {
        this.tempBasicIndicatorsSelectedIndex = val;
    }

    private CharSequence[] getTempBasicIndicatorsSelectedValues() {
        return this.tempBasicIndicatorsSelectedValues;
    }

    private void setTempBasicIndicatorsSelectedValues(CharSequence[] val) {
        this.tempBasicIndicatorsSelectedValues = val;
    }

    /**
     * Called only from the positive button, after the non-empty check.
     */
    private void applyBasicIndicators(Integer[] indices, CharSequence[] text) {
        this.processBasicIndicators(indices, text);
    }

    /**
     * Called from the neutral button.
     */
    private void resetBasicIndicators() {
        this.clearBasicIndicators();
    }

    private Integer[] getTempAdvancedIndicatorsSelectedIndex() {
        return this.tempAdvancedIndicatorsSelectedIndex;
    }

    /**
     * Holds the advanced dialog's current ticks until the positive button commits them.
     */
    private void setTempAdvancedIndicatorsSelectedIndex(Integer[] val) {
        this.tempAdvancedIndicatorsSelectedIndex = val;
    }

    private CharSequence[] getTempAdvancedIndicatorsSelectedValues() {
        return this.tempAdvancedIndicatorsSelectedValues;
    }

    private void setTempAdvancedIndicatorsSelectedValues(CharSequence[] val) {
        this.tempAdvancedIndicatorsSelectedValues = val;
    }

    /**
     * Called only from the advanced dialog's positive button after its non-empty check.
     */
    private void applyAdvancedIndicators(Integer[] indices, CharSequence[] text) {
        this.processAdvancedIndicators(indices, text);
    }

    /**
     * Called from the advanced dialog's neutral button.
     */
    private void resetAdvancedIndicators() {
        this.clearAdvancedIndicators();
    }

    // endregion - Accessors:
}
