/*
 * Shows the user's account summary as currency-prefixed figures, transaction counts and a doughnut
 * chart splitting total value between cash and held stocks. A load starts in getAccountData, which
 * asks StockDataCache to refresh and passes this fragment as the receiver.
 * onStockCacheDataReceived keeps the delivered holdings and starts an AccountDataTask with this
 * fragment as its IMyAccountData receiver, and onReceiveMyAccountData fills the views and rebuilds
 * the chart through setData. The views are looked up in onCreateView and used by the callbacks
 * without null checks, so the layout must exist before any data arrives. stockDataArray and
 * accountData are the state shared between the callbacks and the chart builders.
 */
package com.gardavik.stocktrainer.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyAccountData;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.data.StockDataCache;
import com.gardavik.stocktrainer.eastereggs.EasterEggEnabler;
import com.gardavik.stocktrainer.interfaces.IMyAccountData;
import com.gardavik.stocktrainer.interfaces.IStockCacheDataReceiver;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.tasks.AccountDataTask;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.ScreenManager;
import com.gardavik.stocktrainer.utils.StockDataComparator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class AccountInfoFragment extends BaseHeadlessFragment
    implements IMyAccountData, IStockCacheDataReceiver, OnChartValueSelectedListener {
  /**
   * Class simple name, returned by getFragmentTag and used as the log tag.
   */
  public static final String FRAGMENT_TAG = AccountInfoFragment.class.getSimpleName();
  public TextView tvAccountHeader;
  /**
   * Value views written by onReceiveMyAccountData; they stay null until onCreateView has run.
   */
  public TextView tvStartingInvestment,
      tvMoneyEarnedFromAds,
      tvPortfolioValue,
      tvAvailableCash,
      tvPosition,
      tvTotalTransactions,
      tvPositiveTransactions,
      tvNegativeTransactions;
  /**
   * Label views, apart from tvTotalValue, which is bound to the total portfolio value view and
   * filled like the other values.
   */
  public TextView tvStartingInvestmentLabel,
      tvMoneyEarnedFromAdsLabel,
      tvPortfolioValueLabel,
      tvAvailableCashLabel,
      tvPositionLabel,
      tvTotalTransactionsLabel,
      tvPositiveTransactionsLabel,
      tvNegativeTransactionsLabel,
      tvTotalValue;

  public TextView tvTotalValueLabel;
  public PieChart pieChart;
  public String portfolioValue;
  public TextView tvMoreMoney;

  /**
   * Replaced only when the cache delivers a non-empty list, so an empty or null delivery keeps the
   * previous holdings for the chart.
   */
  public ArrayList<MyStocksData> stockDataArray = new ArrayList<MyStocksData>();
  /**
   * Starts as an empty instance and is replaced only by non-null results in
   * onReceiveMyAccountData.
   */
  public MyAccountData accountData = new MyAccountData();
  /**
   * Read once when the fragment is constructed, so a theme change afterwards does not reach this
   * instance.
   */
  public boolean nightTheme = StockTrainerApplication.isNightTheme();
  /**
   * Attached to the "more money" text; it only posts a MoreMoneyTextClickedEvent on the default
   * EventBus, and subscribers decide what happens.
   */
  public View.OnClickListener clickListener =
      new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          ALog.i(
              getFragmentTag(),
              "clickListener - MoreMoney clicked - send MoreMoneyTextClickedEvent");
          EventBus.getDefault().post(new MoreMoneyTextClickedEvent());
        }
      };

  public static class PieChartData {}

  /**
   * Update the account data
   *
   * @param accountData
   */
  @Override
  public void onReceiveMyAccountData(MyAccountData accountData) {
    // The result can arrive after the fragment is detached; getActivity is needed below for assets
    // and resources, so the update is dropped.
    if (getActivity() == null) {
      return;
    }
    if (accountData != null) {
      this.accountData = accountData;
      // With no configuration held by the application, the United States configuration supplies
      // the font and currency.
      ExchangeConfiguration exchangeConfiguration = StockTrainerApplication.getConfiguration();
      if (exchangeConfiguration == null) {
        ExchangeConfigurationFactory exchangeConfigurationFactory =
            new ExchangeConfigurationFactory();
        exchangeConfiguration =
            exchangeConfigurationFactory.createConfiguration(
                ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
      }
      // The font is applied only when the configuration names a non-empty asset path; if loading
      // it throws, the views keep their current typeface and size and the values are still filled
      // below.
      if (exchangeConfiguration.getFont() != null && exchangeConfiguration.getFont().length() > 0) {
        try {
          Typeface font =
              Typeface.createFromAsset(
                  getActivity().getResources().getAssets(), exchangeConfiguration.getFont());
          tvStartingInvestment.setTypeface(font);
          tvStartingInvestment.setTextSize(exchangeConfiguration.getFontSize());
          tvMoneyEarnedFromAds.setTypeface(font);
          tvMoneyEarnedFromAds.setTextSize(exchangeConfiguration.getFontSize());
          tvPortfolioValue.setTypeface(font);
          tvPortfolioValue.setTextSize(exchangeConfiguration.getFontSize());
          tvAvailableCash.setTypeface(font);
          tvAvailableCash.setTextSize(exchangeConfiguration.getFontSize());
          tvTotalValue.setTypeface(font);
          tvTotalValue.setTextSize(exchangeConfiguration.getFontSize());
          tvPosition.setTypeface(font);
          tvPosition.setTextSize(exchangeConfiguration.getFontSize());
          tvTotalTransactions.setTypeface(font);
          tvTotalTransactions.setTextSize(exchangeConfiguration.getFontSize());
          tvPositiveTransactions.setTypeface(font);
          tvPositiveTransactions.setTextSize(exchangeConfiguration.getFontSize());
          tvNegativeTransactions.setTypeface(font);
          tvNegativeTransactions.setTextSize(exchangeConfiguration.getFontSize());

          tvStartingInvestmentLabel.setTypeface(font);
          tvStartingInvestmentLabel.setTextSize(exchangeConfiguration.getFontSize());
          tvPortfolioValueLabel.setTypeface(font);
          tvPortfolioValueLabel.setTextSize(exchangeConfiguration.getFontSize());
          tvAvailableCashLabel.setTypeface(font);
          tvAvailableCashLabel.setTextSize(exchangeConfiguration.getFontSize());
          tvPositionLabel.setTypeface(font);
          tvPositionLabel.setTextSize(exchangeConfiguration.getFontSize());
          tvTotalTransactionsLabel.setTypeface(font);
          tvTotalTransactionsLabel.setTextSize(exchangeConfiguration.getFontSize());
          tvPositiveTransactionsLabel.setTypeface(font);
          tvPositiveTransactionsLabel.setTextSize(exchangeConfiguration.getFontSize());
          tvNegativeTransactionsLabel.setTypeface(font);
          tvNegativeTransactionsLabel.setTextSize(exchangeConfiguration.getFontSize());
          tvTotalValueLabel.setTypeface(font);
          tvTotalValueLabel.setTextSize(exchangeConfiguration.getFontSize());

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // Each amount is the currency followed by the raw string from accountData, so a currency of
      // "$" and a starting investment of "10000" show as "$10000".
      tvStartingInvestment.setText(
          "" + exchangeConfiguration.getCurrency() + accountData.getStartingInvestment());
      tvMoneyEarnedFromAds.setText(
          "" + exchangeConfiguration.getCurrency() + accountData.getMoneyEarnedFromAds());
      tvPortfolioValue.setText(
          "" + exchangeConfiguration.getCurrency() + accountData.getPortfolioValue());
      tvAvailableCash.setText(
          "" + exchangeConfiguration.getCurrency() + accountData.getAvailableCash());
      tvPosition.setText(
          "" + exchangeConfiguration.getCurrency() + accountData.getPosition());
      tvTotalTransactions.setText(accountData.getTotalTransactions());
      tvPositiveTransactions.setText(accountData.getPositiveTransactions());
      tvNegativeTransactions.setText(accountData.getNegativeTransactions());
      tvTotalValue.setText(
          "" + exchangeConfiguration.getCurrency() + accountData.getTotalValue());
      // A rising position colors the position and total value green and a falling one red; only
      // the night theme also recolors the header, so in the day theme it keeps its layout color.
      try {
        if (accountData.getPositionUp()) {
          if (nightTheme) {
            tvPosition.setTextColor(getActivity().getResources().getColor(R.color.rhgain));
            tvTotalValue.setTextColor(getActivity().getResources().getColor(R.color.rhgain));
            tvAccountHeader.setTextColor(getActivity().getResources().getColor(R.color.rhgain));
          } else {
            tvPosition.setTextColor(getActivity().getResources().getColor(R.color.DarkGreen));
            tvTotalValue.setTextColor(getActivity().getResources().getColor(R.color.DarkGreen));
          }
        } else {
          if (nightTheme) {
            tvPosition.setTextColor(getActivity().getResources().getColor(R.color.rhloss));
            tvTotalValue.setTextColor(getActivity().getResources().getColor(R.color.rhloss));
            tvAccountHeader.setTextColor(getActivity().getResources().getColor(R.color.rhloss));
          } else {
            tvPosition.setTextColor(getActivity().getResources().getColor(R.color.DarkRed));
            tvTotalValue.setTextColor(getActivity().getResources().getColor(R.color.DarkRed));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      // With no data every value view shows the error string while labels stay as they are; the
      // chart below is still rebuilt from whatever holdings are stored.
      String error = getActivity().getResources().getString(R.string.error);
      tvStartingInvestment.setText(error);
      tvMoneyEarnedFromAds.setText(error);
      tvPortfolioValue.setText(error);
      tvAvailableCash.setText(error);
      tvPosition.setText(error);
      tvTotalTransactions.setText(error);
      tvPositiveTransactions.setText(error);
      tvNegativeTransactions.setText(error);
      tvTotalValue.setText(error);
    }
    // setData runs in both branches; the chart is shown whenever it returns normally, including
    // when it skipped building because no holdings were stored, and hidden when it throws, for
    // example on an amount that does not parse.
    try {
      setData();
      pieChart.setVisibility(View.VISIBLE);
    } catch (Exception e) {
      Log.e("AccountInfoFragment", "Exception in setData" + e);
      pieChart.setVisibility(View.GONE);
    }
  }

  @Override
  public void fixMarginForAds() {
    try {
      ViewMarginFixer.updatePieChartViewMargin(pieChart, getSTMActivity().getAdHeight());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Update the stock data array etc so that it can be used to populate the Pie chart */
  @Override
  public void onStockCacheDataReceived(
      ArrayList<MyStocksData> stockData, String portfolioVal) {
    if (stockData != null && stockData.size() > 0) {
      stockDataArray = stockData;
      portfolioValue = portfolioVal;
    }
    AccountDataTask accountDataTask =
        new AccountDataTask(getActivity(), this, getApplication());
    accountDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /** Refresh the stock data */
  private void getAccountData() {
    StockDataCache.getCache().refreshStockData(getActivity(), getApplication(), this, false);
  }

  @Override
  public void onAccountReset(boolean accountReset) {
    // A false flag is ignored; only a real reset runs the base handling and reloads the data.
    if (accountReset) {
      super.onAccountReset(accountReset);
      getAccountData();
    }
  }

  public AccountInfoFragment() {
    // Name kept by the base fragment class.
    fragmentName = "Account";
  }

  @Override
  public void onRefreshClicked() {
    // Reloads the data, then reapplies the ad margin, which may have changed since the view was
    // created.
    getAccountData();
    fixMarginForAds();
  }

  /** Factory method without arguments */
  public static AccountInfoFragment newInstance() {
    return new AccountInfoFragment();
  }

  /**
   * Factory method to create a new instance of this fragment using the provided parameters.
   *
   * @param arguments Bundle argument list.
   * @return A new instance of fragment {@link AccountInfoFragment}.
   */
  public static AccountInfoFragment newInstance(Bundle arguments) {
    AccountInfoFragment fragment = new AccountInfoFragment();
    if (arguments != null) {
      fragment.setArguments(arguments);
    }
    return fragment;
  }

  @Override
  public void onResumeFragment() {
    // Works only while isFragmentRunning is set; it logs a screen event, adjusts the ad margin and
    // reloads the data.
    if (this.isFragmentRunning.get()) {
      AnalyticsTracker.sendEventToAnalytics(
          getActivity(), "ui_event", "button_press", "My Account", null);
      fixMarginForAds();
      getAccountData();
    }
  }

  @Override
  public void onPauseFragment() {
    // Placeholder.
  }

  /**
   * Binds every view used by the callbacks, wires the touch handlers, sizes the chart and sets the
   * header. The chart starts hidden until data arrives. A null inflated view is returned without
   * binding anything.
   */
  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.my_account_layout_material, container, false);
    if (view != null) {
      tvAccountHeader = (TextView) view.findViewById(R.id.myAccountHeader);
      tvMoreMoney = (TextView) view.findViewById(R.id.moreMoneyText);
      // Visibility is decided by the constant, but the listener is attached in either case.
      tvMoreMoney.setOnClickListener(clickListener);
      if (Constants.ENABLE_MORE_MONEY_MONETIZATION) {
        tvMoreMoney.setVisibility(View.VISIBLE);
      } else {
        tvMoreMoney.setVisibility(View.GONE);
      }
      tvStartingInvestmentLabel = (TextView) view.findViewById(R.id.initialInvestment);
      tvMoneyEarnedFromAdsLabel = (TextView) view.findViewById(R.id.moneyEarnedFromAds);
      tvPortfolioValueLabel = (TextView) view.findViewById(R.id.valueOfPortfolio);
      tvAvailableCashLabel = (TextView) view.findViewById(R.id.availableCash);
      tvPositionLabel = (TextView) view.findViewById(R.id.position);
      tvTotalTransactionsLabel = (TextView) view.findViewById(R.id.transactionsToDate);
      tvPositiveTransactionsLabel = (TextView) view.findViewById(R.id.gainTransactions);
      tvNegativeTransactionsLabel = (TextView) view.findViewById(R.id.loseTransactions);
      tvTotalValueLabel = (TextView) view.findViewById(R.id.totalValueLabel);
      // Touches on the starting-investment label go to an enabler of type
      // INCREASE_STARTING_BALANCE; the listener returns its result, so the enabler decides whether
      // the touch is consumed.
      final EasterEggEnabler balanceEnabler =
          new EasterEggEnabler(
              getActivity(),
              getSTMActivity().getStockTrainerApplication(),
              3,
              3000L,
              EasterEggEnabler.EasterEggType.INCREASE_STARTING_BALANCE);
      tvStartingInvestmentLabel.setOnTouchListener(
          new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              return balanceEnabler.handleTouchEvent(v, event);
            }
          });
      // The position label gets a separate enabler of type RESTORE_PORTFOLIO_FROM_TRANSACTIONS,
      // built with the same arguments and wired the same way.
      final EasterEggEnabler portfolioEnabler =
          new EasterEggEnabler(
              getActivity(),
              getSTMActivity().getStockTrainerApplication(),
              3,
              3000L,
              EasterEggEnabler.EasterEggType.RESTORE_PORTFOLIO_FROM_TRANSACTIONS);
      tvPositionLabel.setOnTouchListener(
          new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              return portfolioEnabler.handleTouchEvent(v, event);
            }
          });
      tvStartingInvestment = (TextView) view.findViewById(R.id.initialInvestmentValue);
      tvMoneyEarnedFromAds = (TextView) view.findViewById(R.id.moneyEarnedFromAdsValue);
      tvPortfolioValue = (TextView) view.findViewById(R.id.portfolioValue);
      tvAvailableCash = (TextView) view.findViewById(R.id.availableCashValue);
      tvPosition = (TextView) view.findViewById(R.id.positionValue);
      tvTotalTransactions = (TextView) view.findViewById(R.id.transactionsToDateValue);
      tvPositiveTransactions = (TextView) view.findViewById(R.id.gainTransactionsValue);
      tvNegativeTransactions = (TextView) view.findViewById(R.id.loseTransactionsValue);
      tvTotalValue = (TextView) view.findViewById(R.id.totalPortfolioValue);
      // Only the night theme recolors labels and values here; the day theme keeps the layout's
      // colors. The position value is left out because onReceiveMyAccountData colors it by gain or
      // loss.
      if (nightTheme) {
        // Set text to appropriate color.
        tvStartingInvestmentLabel.setTextColor(getResources().getColor(R.color.accent));
        tvStartingInvestment.setTextColor(getResources().getColor(R.color.accent));
        tvMoneyEarnedFromAdsLabel.setTextColor(
            getResources().getColor(R.color.rhtext_primary));
        tvMoneyEarnedFromAds.setTextColor(getResources().getColor(R.color.rhtext_primary));
        tvPortfolioValueLabel.setTextColor(getResources().getColor(R.color.accent));
        tvPortfolioValue.setTextColor(getResources().getColor(R.color.accent));
        tvAvailableCashLabel.setTextColor(getResources().getColor(R.color.rhtext_primary));
        tvAvailableCash.setTextColor(getResources().getColor(R.color.rhtext_primary));
        tvTotalValueLabel.setTextColor(getResources().getColor(R.color.accent));
        tvTotalValue.setTextColor(getResources().getColor(R.color.accent));
        tvPositionLabel.setTextColor(getResources().getColor(R.color.rhtext_primary));
        tvTotalTransactionsLabel.setTextColor(getResources().getColor(R.color.accent));
        tvTotalTransactions.setTextColor(getResources().getColor(R.color.accent));
        tvPositiveTransactionsLabel.setTextColor(getResources().getColor(R.color.rhgain));
        tvPositiveTransactions.setTextColor(getResources().getColor(R.color.rhgain));
        tvNegativeTransactionsLabel.setTextColor(getResources().getColor(R.color.rhloss));
        tvNegativeTransactions.setTextColor(getResources().getColor(R.color.rhloss));
      }
      pieChart = (PieChart) view.findViewById(R.id.pieChart);

      // Called after pieChart is bound, because the margin fixer works on the chart view.
      fixMarginForAds();
      ScreenManager screenManager = new ScreenManager(getActivity());
      int screenwidth = screenManager.getScreenWidthPixels();
      // The chart is made square at 85% of the screen width, so a 1080 px wide screen gives a 918
      // x 918 px chart.
      int dim = (int) (.85 * screenwidth);
      ViewGroup.LayoutParams lp = pieChart.getLayoutParams();
      lp.width = dim;
      lp.height = dim;
      pieChart.setLayoutParams(lp);
      pieChart.setEntryLabelColor(Color.BLACK);
      pieChart.setEntryLabelTextSize(8);
      setupPieChart();
      // Hidden after setup; the receive callback makes it visible once data is set.
      pieChart.setVisibility(View.GONE);

      // The header shows the stored email up to its first "@"; a value with no "@" is used whole,
      // followed by the account summary string.
      PreferenceStore pStore = new PreferenceStore(getActivity());
      String userName = pStore.getEmail();
      if (userName.contains("@")) {
        userName = userName.substring(0, userName.indexOf("@"));
      }
      tvAccountHeader.setText(
          "" + userName + getResources().getString(R.string.accountSummary));
    }
    return view;
  }

  /**
   * Builds the chart only when holdings are stored; onReceiveMyAccountData does not check whether
   * accountData is null. The slice layout depends on the PIE_CHART_TYPE constant. Exceptions, such
   * as a NumberFormatException from parsing the account strings, are not caught here but by
   * onReceiveMyAccountData, which hides the chart.
   */
  private void setData() {

    if (accountData != null && stockDataArray != null && stockDataArray.size() > 0) {
      PieDataSet dataSet = null;
      if (Constants.PIE_CHART_TYPE == Constants.MyAccountPieChartType.CHART_TYPE_MAX_SEGMENTS) {
        dataSet = getDataForMaxSegment();
      } else if (Constants.PIE_CHART_TYPE
          == Constants.MyAccountPieChartType.CHART_TYPE_PERCENTAGE_BASED) {
        dataSet = getDataForMinPercent();
      }
      dataSet.setSliceSpace(3f);
      dataSet.setSelectionShift(5f);

      // add a lot of colors
      ArrayList<Integer> colors = new ArrayList<>();
      for (int c : ColorTemplate.VORDIPLOM_COLORS) colors.add(c);
      for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
      for (int c : ColorTemplate.COLORFUL_COLORS) colors.add(c);
      for (int c : ColorTemplate.LIBERTY_COLORS) colors.add(c);
      for (int c : ColorTemplate.PASTEL_COLORS) colors.add(c);
      colors.add(ColorTemplate.getHoloBlue());
      dataSet.setColors(colors);

      PieData data = new PieData(dataSet);

      // With percent values enabled in setupPieChart, each label shows a slice's share of the sum
      // of all slices, not of accountData's total value.
      data.setValueFormatter(new PercentFormatter());
      data.setValueTextSize(11f);
      data.setValueTextColor(Color.BLACK);
      pieChart.setData(data);

      // undo all highlights
      pieChart.highlightValues(null);
      // An empty description suppresses the chart's default description label.
      Description desc = new Description();
      desc.setText("");
      pieChart.setDescription(desc);
      try {
        pieChart.invalidate();
      } catch (Exception e) {
        e.printStackTrace();
      }
      pieChart.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Runs once from onCreateView before any data exists. The hole and the ring around it are sized
   * as percentages of the chart radius, 40 and 43. The 1500 ms Y animation is started here, not on
   * each data update. Selection callbacks come back to this fragment, and the legend sits to the
   * right of the chart.
   */
  private void setupPieChart() {
    pieChart.setUsePercentValues(true);
    pieChart.setDragDecelerationFrictionCoef(0.95f);

    pieChart.setDrawHoleEnabled(true);
    pieChart.setHoleColor(Color.WHITE);

    pieChart.setTransparentCircleColor(Color.WHITE);
    pieChart.setHoleRadius(40f);
    pieChart.setTransparentCircleRadius(43f);

    pieChart.setDrawCenterText(true);

    pieChart.setRotationAngle(0);
    // enable rotation of the chart by touch
    pieChart.setRotationEnabled(true);

    // add a selection listener
    pieChart.setOnChartValueSelectedListener(this);

    pieChart.setCenterText("Account Summary");
    pieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
    Legend l = pieChart.getLegend();
    l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
    l.setXEntrySpace(7f);
    l.setYEntrySpace(0f);
    l.setYOffset(0f);
    if (nightTheme) {
      l.setTextColor(getResources().getColor(R.color.White));
    }
  }

  private float getPecentageOfTotalValue(float totalPortfolio, float investment) {
    // Float division, so a zero total does not throw; a non-zero investment gives Infinity and
    // zero gives NaN. For example, a total of 20000 and an investment of 1000 give 5.
    return (investment * 100) / totalPortfolio;
  }

  /**
   * Gives cash the first slice, then one slice for each stock, in the reversed comparator order,
   * until the first stock whose share of total value falls below
   * MIN_PERCENTAGE_FOR_STOCK_IN_PIE_CHART. Every stock after that point goes into "Others", so the
   * result relies on the sort putting the largest holdings first. A NaN share makes the comparison
   * false and sends everything to "Others".
   */
  private PieDataSet getDataForMinPercent() {
    ArrayList<MyStocksData> sortedStocks = new ArrayList<MyStocksData>();
    sortedStocks.addAll(stockDataArray);
    Collections.sort(sortedStocks, new StockDataComparator());
    Collections.reverse(sortedStocks);

    // The account's total value, parsed from its string form, is the base for every percentage
    // check; a non-numeric value throws to the caller.
    float totalValue = Float.parseFloat(accountData.getTotalValue());
    ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
    entries.add(new PieEntry(Float.parseFloat(accountData.getAvailableCash()), "Cash"));
    int i;
    for (i = 0;
        i < stockDataArray.size()
            && getPecentageOfTotalValue(
                    totalValue, getInvestmentForStock(sortedStocks.get(i)))
                >= Constants.MIN_PERCENTAGE_FOR_STOCK_IN_PIE_CHART;
        i++) {
      // stocks with at least 4% of the total value get their own slice
      entries.add(
          new PieEntry(
              getInvestmentForStock(sortedStocks.get(i)),
              sortedStocks.get(i).getTicker()));
    }
    // The sum of the stocks not drawn as slices; it becomes a slice only when its share is
    // strictly above MINIMUM_PERCENTAGE_FOR_OTHERS. Otherwise it is left out, and the remaining
    // slices are rescaled to fill the chart.
    float otherY = 0;
    for (; i < stockDataArray.size(); i++) {
      // lump remaining items into one doughnut slice
      otherY += getInvestmentForStock(sortedStocks.get(i));
    }
    if (getPecentageOfTotalValue(totalValue, otherY) > Constants.MINIMUM_PERCENTAGE_FOR_OTHERS) {
      entries.add(new PieEntry(otherY, "Others"));
    }
    return new PieDataSet(entries, "");
  }

  /**
   * Gives cash the first slice, then one slice for each stock in the reversed comparator order.
   * When there are more stocks than MAX_NUMBER_STOCKS_IN_PIE_CHART, only the first eight
   * (maxStocks) get their own slice, and the rest are summed into "Others". For example, 11 stocks
   * give cash, 8 stock slices and one "Others" slice made from the last 3.
   */
  private PieDataSet getDataForMaxSegment() {
    ArrayList<MyStocksData> sortedStocks = new ArrayList<MyStocksData>();
    sortedStocks.addAll(stockDataArray);
    Collections.sort(sortedStocks, new StockDataComparator());
    Collections.reverse(sortedStocks);
    ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
    int maxStocks = 8;
    entries.add(new PieEntry(Float.parseFloat(accountData.getAvailableCash()), "Cash"));
    int i = 0;
    if (sortedStocks.size() > Constants.MAX_NUMBER_STOCKS_IN_PIE_CHART) {
      for (i = 0; i < maxStocks; i++) {
        // should be a doughnut slice.
        entries.add(
            new PieEntry(
                getInvestmentForStock(sortedStocks.get(i)),
                sortedStocks.get(i).getTicker()));
      }
      float otherY = 0;
      for (; i < stockDataArray.size(); i++) {
        // lump remaining items into one doughnut slice
        otherY += getInvestmentForStock(sortedStocks.get(i));
      }

      // The combined remainder is drawn only when it is worth more than 1 currency unit.
      if (otherY > 1) {
        // should be a doughnut slice.
        entries.add(new PieEntry(otherY, "Others"));
      }
    } else {
      for (MyStocksData stockData : sortedStocks) {
        // should be a doughnut slice.
        entries.add(new PieEntry(getInvestmentForStock(stockData), stockData.getTicker()));
      }
    }

    return new PieDataSet(entries, "");
  }

  /**
   * A holding's value is its last price times its whole-number quantity, so "12.5" and "40" give
   * 500. A null stock, an unparseable price, or a quantity such as "40.0" that is not an integer
   * gives 0 after printing the stack trace.
   */
  private float getInvestmentForStock(MyStocksData stockData) {
    float ret = 0;
    if (stockData != null) {
      try {
        ret = Float.parseFloat(stockData.getLastPrice()) * Integer.parseInt(stockData.getQuantity());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return ret;
  }

  @Override
  public void onValueSelected(Entry e, Highlight h) {
    // Placeholder.
  }

  @Override
  public void onNothingSelected() {
    // Placeholder.
  }

  /**
   * Marker event with no fields, posted by clickListener.
   */
  public static class MoreMoneyTextClickedEvent {}

  /**
   * Static access to FRAGMENT_TAG, used for log messages, including inside the anonymous click
   * listener.
   */
  public static String getFragmentTag() {
    return FRAGMENT_TAG;
  }
}
