/*
 * Implements the top movers UI on a RecyclerView with a VegaLayoutManager. The constructor builds
 * the radio-button listener first, then setupView looks up the widgets, creates a
 * TopMoversAdapterV2 over an empty list with clickListener and attaches it. bindItemClickListener
 * does nothing here, because item taps arrive through the adapter. Button changes become
 * MOVER_TYPE callbacks on buttonCheckedListener, taps become itemClickHandler callbacks, and
 * presenter updates swap between the list and an empty-state text and image. List updates may
 * arrive on any thread and are reposted to the activity's UI thread.
 */
package com.gardavik.stocktrainer.topmovers;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.TopMovingStock;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ContextUtils;
import com.gardavik.stocktrainer.utils.ThreadChecker;
import com.gardavik.stocktrainer.vegalayoutmanager.VegaLayoutManager;
import com.pnikosis.materialishprogress.ProgressWheel;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public final class TopMoversUiV2 extends TopMoversUi {

  public WebView cookieLoaderWebView;
  public CompoundButton.OnCheckedChangeListener moverTypeChangeListener;
  public ProgressWheel progressWheel;
  public AppCompatTextView noTopMoversTextView;
  public AppCompatImageView noTopMoversImageView;
  public RadioButton topGainersButton;
  public RecyclerView topMoversRecyclerView;
  public RadioButton topLosersButton;
  public TopMoversAdapterV2 topMoversAdapter;
  public WebView topMoversWebView;
  public RadioButton topVolumeButton;

  public TopMoversUiV2(Activity activity, View view, int layoutId) {
    super(activity, view, layoutId);
    // Field initializers such as clickListener run before this body, so the adapter created in
    // setupView receives a non-null listener.
    initListeners();
    setupView(view);
    bindItemClickListener();
  }

  // Event handling stuff.
  public final TopMoversViewHolderClickListener
      clickListener = (itemView, position) -> {


    // Drops the tap when there is no activity, when the holder is no longer bound to an adapter
    // position, or when no handler is registered.
    if (activity == null || position == RecyclerView.NO_POSITION || itemClickHandler == null) {
      return;
    }
    // The position indexes the adapter's data list, so a tap on row 3 maps to get(3), the fourth
    // stock.
    TopMovingStock topMovingStock = (TopMovingStock) topMoversAdapter.getData()
        .get(position);
    itemClickHandler.onTopMoverItemClicked(topMovingStock);
  };

  private void setupRecyclerView() {
    topMoversRecyclerView.hasFixedSize();
    VegaLayoutManager layoutManager = new VegaLayoutManager();

    // The RecyclerView needs a layout manager before it will lay out any rows from the adapter.
    topMoversRecyclerView.setLayoutManager(layoutManager);
    topMoversRecyclerView.setAdapter(topMoversAdapter);

  }

  /**
   * Setup the view.
   */
  private void setupView(@NonNull View topMoversView) {

    // Attach the view elements.
    SegmentedGroup topMovesTypeSegment = topMoversView
        .findViewById(R.id.topMoverTypeSegment);
    topGainersButton = topMoversView.findViewById(R.id.topGainersButton);
    topLosersButton = topMoversView.findViewById(R.id.topLosersButton);
    topVolumeButton = topMoversView.findViewById(R.id.topVolumeButton);

    // Capture webviews and views for use.
    topMoversWebView = topMoversView.findViewById(R.id.topMoversWebView);
    cookieLoaderWebView = topMoversView.findViewById(R.id.cookieLoaderWebView);
    noTopMoversTextView = topMoversView
        .findViewById(R.id.noTopMoversTextView);
    noTopMoversImageView = topMoversView
        .findViewById(R.id.noTopMoversImageView);
    topMoversRecyclerView = topMoversView
        .findViewById(R.id.topMoversRecyclerView);
    progressWheel = topMoversView.findViewById(R.id.progress_wheel);

    // Check if the theme is on, and adjust accordingly.
    if (StockTrainerApplication.isNightTheme()) {
      // The night theme uses the secondary text colour for the empty-state message.
      noTopMoversTextView
          .setTextColor(
              ContextUtils.getColorFromRes(R.color.rhtext_secondary, activity));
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

    // Initialize the adapter if it wasn't setup in this class.
    if (topMoversAdapter == null) {
      // Starts from an empty list so the RecyclerView has an adapter before the first update
      // arrives.
      ArrayList<TopMovingStock> topMoversList = new ArrayList<>();
      topMoversAdapter = new TopMoversAdapterV2(topMoversList, activity,
          clickListener);
    }
    // Setup the recycler view with the adapter.
    setupRecyclerView();
  }

  @Override
  public void bindItemClickListener() {
    // Item clicks arrive through the adapter's click listener.
  }

  @Override
  public void initListeners() {

    // Uses the same mapping as the V1 UI. A check reports the button's type with true; an uncheck
    // reports TOP_GAINERS with false, so receivers must go by the flag. The button fields are read
    // when the lambda fires, after setupView has filled them.
    moverTypeChangeListener = (compoundButton, isChecked) -> {
      Constants.MOVER_TYPE moverType = Constants.MOVER_TYPE.TOP_GAINERS;
      boolean checked = false;
      if (isChecked) {
        // Only the button that fired is marked selected.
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
  public WebView getCookieHolderWebView() {
    return cookieLoaderWebView;
  }

  @Override
  public WebView getWebView() {
    return topMoversWebView;
  }

  @Override
  public void showProgress(boolean show) {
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
      // Uses the RecyclerView variant of the margin helper; failures are printed and ignored.
      ViewMarginFixer.updateRecyclerViewMargin(topMoversRecyclerView, pixels);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  @Override
  public void updateTopMoversButton(Constants.MOVER_TYPE moverType) {
    // A change fires moverTypeChangeListener, so a type set by the presenter is echoed back
    // through buttonCheckedListener. A null type, or a button that is already checked, changes
    // nothing.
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
    noTopMoversTextView
        .setText(message);
    noTopMoversTextView.setVisibility(View.VISIBLE);
    noTopMoversImageView.setVisibility(View.VISIBLE);
    // INVISIBLE hides the rows while keeping the list's layout space; the image and text are shown
    // together.
    topMoversRecyclerView.setVisibility(View.INVISIBLE);
  }

  @Override
  public void updateViewWithNoInternetMessage(String message) {
    noTopMoversTextView
        .setText(message);
    noTopMoversTextView.setVisibility(View.VISIBLE);
    noTopMoversImageView.setVisibility(View.VISIBLE);
    topMoversRecyclerView.setVisibility(View.INVISIBLE);
  }

  @Override
  public void updateViewWithTopMoversList(ArrayList<TopMovingStock> topMovers,
      Constants.MOVER_TYPE moverType) {
    try {
      // Any failure here is swallowed by the outer catch. Calls from a background thread are
      // posted to the activity's UI thread first.
      if (!new ThreadChecker().isMainThread()) {
        activity.runOnUiThread(() -> updateViewWithTopMoversList(topMovers, moverType));
        return;
      }
      noTopMoversTextView.setVisibility(View.GONE);
      noTopMoversImageView.setVisibility(View.GONE);
      topMoversRecyclerView.setVisibility(View.VISIBLE);
      topMoversAdapter.updateData(topMovers, moverType);
      // If the RecyclerView has no adapter, a new TopMoversAdapterV2 over the incoming list and
      // clickListener is created and attached. The field then points to it, so clickListener reads
      // positions from the new data.
      if (topMoversRecyclerView.getAdapter() == null) {
        topMoversAdapter = new TopMoversAdapterV2(topMovers, activity, clickListener);
        topMoversRecyclerView.setAdapter(topMoversAdapter);
      }
      if (topMoversAdapter != null) {
        try {
          topMoversAdapter
              .updateData(topMovers, moverType);
          // Requests a redraw of the RecyclerView once the adapter holds the new rows.
          topMoversRecyclerView.invalidate();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    } catch (Exception ex) {
      // NOOP
    }
  }
}
