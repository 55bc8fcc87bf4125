/*
 * Opens news for the user: either the in-app news screen for a ticker, or an article URL in
 * whatever app handles ACTION_VIEW. Failures are reported with a toast, and then the calling
 * activity's back action is triggered.
 */
package com.gardavik.stocktrainer.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.gardavik.stocktrainer.activities.StockNewsMaterialActivity;

public class NewsFeedUtils {
    public static final String SHOW_NEWS_FEED_FOR_TOP_MOVERS = "false";
    public static final String SHOW_NEWS_FEED_FOR_STOCK_QUOTES = "true";

    /**
     * Passes the ticker to StockNewsMaterialActivity as the "ticker" extra without checking it, so
     * null is passed through.
     */
    public static synchronized void showNewsFeed(Activity activity, String ticker) {
        Intent intent = new Intent(activity, StockNewsMaterialActivity.class);
        intent.putExtra ("ticker", ticker);
        activity.startActivity (intent);
    }

    public static synchronized void showNewsInBrowser(Activity activity, String newsUrl) {
        if (newsUrl != null && !newsUrl.isEmpty()) {
            try {
                if (newsUrl.startsWith("http") || newsUrl.startsWith("https")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsUrl));
                    activity.startActivity(intent);
                } else {
                    String sNewsUrl = "http://" + newsUrl;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sNewsUrl));
                    activity.startActivity(intent);
                }
            }
            catch (Exception e) {
                // startActivity throws when no app can open the URL. The toast and back press are
                // themselves guarded, so a second failure is only printed.
                e.printStackTrace();
                try {
                    Toast.makeText(activity, "Unable to load the news article for this feed.",
                            Toast.LENGTH_LONG).show();
                    activity.onBackPressed();
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }

            }
        }
        else {
            // A null or empty URL is reported without trying to open anything.
            Toast.makeText(activity, "Unable to load the News",
                    Toast.LENGTH_LONG).show();
            activity.onBackPressed();
      }
    }
}
