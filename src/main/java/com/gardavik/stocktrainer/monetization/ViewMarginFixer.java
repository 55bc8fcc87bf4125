package com.gardavik.stocktrainer.monetization;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.utils.Constants;
import com.github.mikephil.charting.charts.PieChart;

/**
 * Helper class for modifying margins of certain views.
 */
public class ViewMarginFixer {
  public static final String TAG = "ViewMarginFixer";

  /**
   * Minimum bottom margin reserved for a banner.
   */
  public static final int BANNER_HEIGHT = 135;


  /**
   * Update the bottom margin of a ListView to make sure the ListView is not blocked
   * by a banner.
   *
   * @param listView The ListView of interest.
   * @param originalBottomMargin The original bottom margin.
   */
  public static void updateListViewMargin(@NonNull ListView listView,
                                          int originalBottomMargin) {
    try {
        // Margins change only when AD_NETWORK_TO_USE is positive. Otherwise the view's layout is
        // left as it is.
        if (Constants.AD_NETWORK_TO_USE > 0 && listView != null) {
            int padding = 30;

            // The cast throws if the layout params are not MarginLayoutParams. The catch below
            // then leaves the margin unchanged.
            ViewGroup.MarginLayoutParams marginParams =
                    (ViewGroup.MarginLayoutParams) listView.getLayoutParams();

            marginParams.bottomMargin = padding + Math.max(BANNER_HEIGHT, originalBottomMargin);

            // Assigning the params again makes the view take up the new margin.
            listView.setLayoutParams(marginParams);
        }
    } catch (Exception exception) {
        exception.printStackTrace();
    }
  }

  /**
   * Update the bottom margin of a PieChart to make sure the view is not blocked
   * by a banner.
   *
   * @param pieChart The PieChart of interest.
   * @param originalBottomMargin The original bottom margin.
   */
  public static void updatePieChartViewMargin(@NonNull PieChart pieChart,
                                              int originalBottomMargin) {
    try {
        // Same rule as updateListViewMargin: change only when AD_NETWORK_TO_USE is positive.
        if (Constants.AD_NETWORK_TO_USE > 0 && pieChart != null) {
            int padding = 30;

            ViewGroup.MarginLayoutParams marginParams =
                    (ViewGroup.MarginLayoutParams) pieChart.getLayoutParams();

            marginParams.bottomMargin = padding + Math.max(BANNER_HEIGHT, originalBottomMargin);

            pieChart.setLayoutParams(marginParams);
        }
    } catch (Exception exception) {
        exception.printStackTrace();
    }
  }

  /**
   * Update the bottom margin of a RecyclerView to make sure the RecyclerView is not blocked
   * by a banner.
   *
   * @param recyclerView The RecyclerView of interest.
   * @param originalBottomMargin The original bottom margin.
   */
  public static void updateRecyclerViewMargin(@NonNull RecyclerView recyclerView,
                                              int originalBottomMargin) {
    try {
        // Same rule as updateListViewMargin: change only when AD_NETWORK_TO_USE is positive.
        if (Constants.AD_NETWORK_TO_USE > 0 && recyclerView != null) {
            int padding = 30;

            ViewGroup.MarginLayoutParams marginParams =
                    (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();

            marginParams.bottomMargin = padding + Math.max(BANNER_HEIGHT, originalBottomMargin);

            recyclerView.setLayoutParams(marginParams);
        }
    } catch (Exception exception) {
        exception.printStackTrace();
    }
  }

  /**
   * Update the bottom margin of a WebView to make sure the WebView is not blocked
   * by a banner.
   *
   * @param webView The WebView of interest.
   * @param originalBottomMargin The original bottom margin.
   */
  public static void updateWebViewMargin(@NonNull WebView webView,
                                              int originalBottomMargin) {
    try {
        // Same rule as updateListViewMargin: change only when AD_NETWORK_TO_USE is positive.
        if (Constants.AD_NETWORK_TO_USE > 0 && webView != null) {
            int padding = 30;

            ViewGroup.MarginLayoutParams marginParams =
                    (ViewGroup.MarginLayoutParams) webView.getLayoutParams();

            marginParams.bottomMargin = padding + Math.max(BANNER_HEIGHT, originalBottomMargin);

            webView.setLayoutParams(marginParams);
        }
    } catch (Exception exception) {
        exception.printStackTrace();
    }
  }
}
