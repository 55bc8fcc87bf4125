/*
 * Implements the top movers UI on a ListView. The constructor creates the radio-button listener,
 * looks up the widgets and builds the adapter in setupView, then binds list item clicks. Button
 * changes are mapped to a MOVER_TYPE and passed to buttonCheckedListener, item taps are resolved
 * against the adapter's data and passed to itemClickHandler, and presenter updates switch between
 * the list and a message text. The listener must be created before setupView, because setupView
 * attaches moverTypeChangeListener to the buttons and would otherwise attach null.
 */
package com.gardavik.stocktrainer.topmovers;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.TopMovingStock;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ContextUtils;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.pnikosis.materialishprogress.ProgressWheel;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

/**
 * Top movers view with list view coolness.
 */
public final class TopMoversUiV1 extends TopMoversUi {

  public WebView cookieLoaderWebView;
  public CompoundButton.OnCheckedChangeListener moverTypeChangeListener;
  public ProgressWheel progressWheel;
  public TextView textNoMovers;
  public RadioButton topGainersButton;
  public ListView topMoversListView;
  public RadioButton topLosersButton;
  public TopMoversAdapter topMoversAdapter = null;
  public WebView topMoversWebView;
  public RadioButton topVolumeButton;

  public TopMoversUiV1(Activity activity, View view, int layoutId) {
    super(activity, view, layoutId);
    initListeners();
    setupView(view);
    bindItemClickListener();
  }


  /**
   * Setup the view.
   */
  private void setupView(@NonNull View topMoversView) {

    // Setup the exchange.
    ExchangeConfiguration exchangeConfiguration =
        StockTrainerApplication.getConfiguration();
    // Without a configuration from the application, the United States configuration is used so
    // that the layout choice below still has a value.
    if (exchangeConfiguration == null) {
      ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();
      exchangeConfiguration = factory
          .createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
    }

    // Attach the view elements.
    SegmentedGroup topMovesTypeSegment = topMoversView
        .findViewById(R.id.topMoverTypeSegment);
    topGainersButton = topMoversView.findViewById(R.id.topGainersButton);
    topLosersButton = topMoversView.findViewById(R.id.topLosersButton);
    topVolumeButton = topMoversView.findViewById(R.id.topVolumeButton);
    topMoversWebView = topMoversView.findViewById(R.id.topMoversWebView);
    cookieLoaderWebView = topMoversView.findViewById(R.id.cookieLoaderWebView);
    textNoMovers = topMoversView.findViewById(R.id.textNoMovers);
    topMoversListView = topMoversView.findViewById(R.id.topMoversListView);
    progressWheel = topMoversView.findViewById(R.id.progress_wheel);

    // Check if the theme is on, and adjust accordingly.
    if (StockTrainerApplication.isNightTheme()) {
      // The night theme recolours only the empty-message text.
      textNoMovers
          .setTextColor(ContextUtils.getColorFromRes(R.color.rhprimary, activity));
    }

    // Capture the radio button selections.
    topGainersButton.setOnCheckedChangeListener(moverTypeChangeListener);
    topLosersButton.setOnCheckedChangeListener(moverTypeChangeListener);
    topVolumeButton.setOnCheckedChangeListener(moverTypeChangeListener);

    // Tint failures are ignored, which leaves the segment in its default colours.
    if (StockTrainerApplication.theme != null) {
      try {
        topMovesTypeSegment.setTintColor(
            ContextUtils.getColorFromRes(StockTrainerApplication.theme.primaryColor,
                activity));
      } catch (Exception ex) {
        // Do nothing.
      }
    }

    // Initialize the adapters
    if (!exchangeConfiguration.getUseInternationalLayout()) {
      // The row layout depends on the exchange: the standard row is used unless the configuration
      // asks for the international layout.
      topMoversAdapter = new TopMoversAdapter(activity, R.layout.top_movers_list_item,
          activity);
    } else {
      topMoversAdapter = new TopMoversAdapter(activity,
          R.layout.top_movers_list_item_international, activity);
    }
    topMoversListView.setAdapter(topMoversAdapter);

  }


  @Override
  public void initListeners() {

    // The lambda reads the button fields when it fires, and setupView fills them before attaching
    // it. An uncheck keeps the default TOP_GAINERS with checked false, so switching from gainers
    // to losers reports (TOP_GAINERS, false) for the old button and (TOP_LOSERS, true) for the new
    // one. The receiver must therefore go by the flag, not the type alone.
    moverTypeChangeListener = (compoundButton, isChecked) -> {
      Constants.MOVER_TYPE moverType = Constants.MOVER_TYPE.TOP_GAINERS;
      boolean checked = false;
      if (isChecked) {
        // Marks only the button that fired as selected, so the selected state follows the checked
        // button.
        topGainersButton.setSelected(topGainersButton == compoundButton);
        topLosersButton.setSelected(topLosersButton == compoundButton);
        topVolumeButton.setSelected(topVolumeButton == compoundButton);
        if (compoundButton == topGainersButton) {
          moverType = Constants.MOVER_TYPE.TOP_GAINERS;
        } else if (compoundButton == topLosersButton) {
          moverType = Constants.MOVER_TYPE.TOP_LOSERS;
        } else if (compoundButton == topVolumeButton) {
          moverType = Constants.MOVER_TYPE.TOP_VOLUME;
        }
        checked = true;
      }

      if (buttonCheckedListener != null) {
        buttonCheckedListener.onTopMoversButtonChecked(moverType, checked);
      }
    };
  }

  @Override
  public void bindItemClickListener() {
    topMoversListView.setOnItemClickListener((adapterView, view, i, l) -> {
      // Ignores the tap when the adapter or its data is missing, or when the position is at or
      // past the end of the data; for example, index 5 is dropped when the data holds 5 rows.
      if (topMoversAdapter != null
          && topMoversAdapter.getData() != null
          && i < topMoversAdapter.getData().size()) {
        TopMovingStock _stock = (TopMovingStock) topMoversAdapter.getData().get(i);
        if (itemClickHandler != null) {
          itemClickHandler.onTopMoverItemClicked(_stock);
        }
      }
    });
  }

  @Override
  public WebView getCookieHolderWebView() {
    return cookieLoaderWebView;
  }

  @Override
  public WebView getWebView() {
    return topMoversWebView;
  }

  @Override
  public void showProgress(boolean show) {
    // Visibility errors are swallowed, for example when the layout has no progress wheel.
    try {
      if (show) {
        progressWheel.setVisibility(View.VISIBLE);
      } else {
        progressWheel.setVisibility(View.GONE);
      }
    } catch (Exception ex) {
      // NOOP
    }
  }

  @Override
  public void updateAdViewMargins(int pixels) {
    try {
      // Failures are printed rather than thrown, so a margin update does not propagate an
      // exception to the fragment.
      ViewMarginFixer.updateListViewMargin(topMoversListView, pixels);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  @Override
  public void updateTopMoversButton(Constants.MOVER_TYPE moverType) {
    // setChecked fires moverTypeChangeListener when the state actually changes, so a type set by
    // the presenter comes back through buttonCheckedListener. A null type leaves the buttons as
    // they are.
    if (moverType != null) {
      switch (moverType) {
        case TOP_GAINERS:
          topGainersButton.setChecked(true);
          break;
        case TOP_LOSERS:
          topLosersButton.setChecked(true);
          break;
        case TOP_VOLUME:
          topVolumeButton.setChecked(true);
          break;
      }
    }
  }

  @Override
  public void updateViewWithEmptyTopMoversMessage(String message) {
    textNoMovers
        .setText(message);
    textNoMovers.setVisibility(View.VISIBLE);
    // INVISIBLE keeps the list's space in the layout while the message shows.
    topMoversListView.setVisibility(View.INVISIBLE);
  }

  @Override
  public void updateViewWithNoInternetMessage(String message) {
    textNoMovers
        .setText(message);
    textNoMovers.setVisibility(View.VISIBLE);
    topMoversListView.setVisibility(View.INVISIBLE);
  }

  @Override
  public void updateViewWithTopMoversList(ArrayList<TopMovingStock> topMovers,
      Constants.MOVER_TYPE moverType) {
    try {
      // Hides the message, shows the list and hands the rows to the adapter. Any exception is
      // swallowed, which can leave the visibility changes applied without the new data.
      textNoMovers.setVisibility(View.GONE);
      topMoversListView.setVisibility(View.VISIBLE);
      topMoversAdapter
          .updateData(topMovers, moverType);
    } catch (Exception ex) {
      // NOOP
    }
  }
}
