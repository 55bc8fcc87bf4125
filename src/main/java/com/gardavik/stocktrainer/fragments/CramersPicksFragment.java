/*
 * Shows a list of stock picks fetched on a background task, with a legend, or a fallback message
 * when nothing comes back. Fetching runs through fragmentResumed, which is called from onResume
 * when this is the activity's current fragment and from onResumeFragment while it is running;
 * refresh fetches directly. Results come back through onStockPicksReceived, which installs a new
 * adapter, caches the list in lastResults and bumps a static counter on
 * StockTrainerMaterialActivity. That counter and lastResults decide whether a later resume reuses
 * the cached list or fetches again. Tapping a row looks up quotes and news for its ticker.
 */
package com.gardavik.stocktrainer.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.adapters.CramersPicksAdapter;
import com.gardavik.stocktrainer.data.StockPicks;
import com.gardavik.stocktrainer.interfaces.IStockPickReceiver;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.tasks.StockPicksTwoStepTask;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.StockQuoteAndNewsRetriever;

import java.util.ArrayList;

public class CramersPicksFragment extends BaseHeadlessFragment implements IStockPickReceiver
{
    public static final String FRAGMENT_TAG = CramersPicksFragment.class.getSimpleName();

    /**
     * Static accessor used by the click listener, so each tap reads whichever adapter the latest
     * result installed rather than one captured when the listener was built.
     */
    public static CramersPicksAdapter getStockPickInfoAdapter(CramersPicksFragment fragment)
    {
        return fragment.stockPickInfoAdapter;
    }
    /**
     * Most recent non-empty pick list, kept so fragmentResumed can show it again without a new
     * fetch; it is never set to an empty or null list.
     */
    public ArrayList<StockPicks> lastResults;
    /**
     * Replaced by a new adapter on each non-empty result and null until the first one.
     */
    public CramersPicksAdapter stockPickInfoAdapter;
    public ListView stockPickListView = null;
    public TextView noStockPicksTextView = null;
    public LinearLayout legendLayout = null;

    public CramersPicksFragment()
    {
        this.fragmentName = "Recommendations";
    }

    private void fragmentResumed()
    {
        // The static counter is 0 until some instance has shown a non-empty result. For example,
        // on the first resume it is 0, so picks are fetched; after one successful result it is 1,
        // and a later resume shows lastResults again. Because the counter is static, a new
        // instance can see a non-zero counter while its own lastResults is still null, which is
        // why the else branch can still fetch.
        if (StockTrainerMaterialActivity.isNewCreationCramersPicks == 0)
        {
            // This is a brand new fragment so no data has been retrieved
            // yet.  Lets go get it.
            requestStockPicks();
        } else
        {
            // We've already retrieved the picks during earlier use and have the
            // information already.  (We store it when its retrieved.)  Reusing it
            // makes the UX much better.
            if (lastResults != null && lastResults.size() > 0)
            {
                onStockPicksReceived(lastResults);
            } else
            {
                // In the case we don't have a last picks yet, we still want to retrieve
                // the last cramers picks for display.
                requestStockPicks();
            }
        }
    }

    public static CramersPicksFragment newInstance(Bundle extras)
    {
        CramersPicksFragment fragment = new CramersPicksFragment();

        // Pass on any extras we don't do anything with for now.
        if (extras != null)
        {
            // Arguments are attached only when extras exist, so getArguments stays null otherwise.
            fragment.setArguments(extras);
        }
        return fragment;
    }

    /**
     * Kicks off the async task to retrieve the newest stock picks.
     */
    private void requestStockPicks()
    {
        // Passes this fragment as the receiver for the task's results, along with the current
        // activity.
        StockPicksTwoStepTask stockPicksTwoStepTask = new StockPicksTwoStepTask(this, getActivity());
        // Runs on AsyncTask's shared thread pool instead of the default serial executor, so the
        // fetch does not wait behind other queued tasks.
        stockPicksTwoStepTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void fixMarginForAds()
    {
        try
        {
            // Any failure, including a null host from getSTMActivity or a list view that has not
            // been looked up yet, is printed and ignored, leaving the margin unchanged.
            ViewMarginFixer.updateListViewMargin(stockPickListView, getSTMActivity().getAdHeight());
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.stock_pick_list_layout, container, false);
        if (v != null)
        {
            stockPickListView = (ListView) v.findViewById(R.id.stockPickListView);
            // Called only after the list view lookup, because the margin is applied to that view.
            fixMarginForAds();

            noStockPicksTextView = (TextView) v.findViewById(R.id.textNoPicksFound);
            legendLayout = (LinearLayout) v.findViewById(R.id.recommendationLegend);
            // INVISIBLE keeps the legend's space in the layout while hiding it until picks arrive.
            legendLayout.setVisibility(View.INVISIBLE);

            // The night theme recolors the empty-state text, the legend background and each legend
            // label.
            if (StockTrainerApplication.isNightTheme())
            {
                noStockPicksTextView.setTextColor(getResources().getColor(R.color.rhprimary));
                legendLayout.setBackgroundColor(getResources().getColor(R.color.rhstock_header));
                ((TextView) legendLayout.findViewById(R.id.buyRecommendationText)).setTextColor(getResources().getColor(R.color.rhtext_primary));
                ((TextView) legendLayout.findViewById(R.id.sellRecommendationText)).setTextColor(getResources().getColor(R.color.rhtext_primary));
                ((TextView) legendLayout.findViewById(R.id.neutralRecommendationText)).setTextColor(getResources().getColor(R.color.rhtext_primary));
                ((TextView) legendLayout.findViewById(R.id.positiveRecommendationText)).setTextColor(getResources().getColor(R.color.rhtext_primary));
                ((TextView) legendLayout.findViewById(R.id.negativeRecommendationText)).setTextColor(getResources().getColor(R.color.rhtext_primary));
            }

            // Must come after the list view lookup, because the handler is attached to that view.
            setupListItemClickHandler();
        }

        return v;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRefreshClicked()
    {
        fixMarginForAds();
        // Refresh always fetches and skips the cached lastResults check in fragmentResumed.
        requestStockPicks();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Only the activity's current fragment loads data on resume, so fragments that are held
        // but not shown stay idle.
        if (isCurrentFragment())
        {
            fragmentResumed();
        }
    }

    @Override
    public void onResumeFragment()
    {
        // Ignored unless the fragment is between onResume and onPause, so switching the menu to a
        // paused fragment neither logs analytics nor fetches.
        if (isFragmentRunning.get())
        {
            AnalyticsTracker.sendEventToAnalytics(getActivity(), "menu_event", "menu_option_selected", "Cramers Picks", null);
            fixMarginForAds();
            fragmentResumed();
        }
    }

    @Override
    public void onStockPicksReceived(ArrayList<StockPicks> picks)
    {
        // Results can arrive after the fragment is detached; without this guard, getResources
        // would throw.
        if (getActivity() != null && isAdded())
        {
            if (picks != null && picks.size() > 0)
            {
                noStockPicksTextView.setVisibility(View.GONE);
                stockPickListView.setVisibility(View.VISIBLE);
                legendLayout.setVisibility(View.VISIBLE);

                stockPickInfoAdapter = new CramersPicksAdapter(getActivity(), R.layout.stock_pick_list_item, picks, getActivity());
                stockPickListView.setAdapter(stockPickInfoAdapter);
                stockPickListView.invalidate();
                lastResults = picks;
                // Counts every non-empty result, not only the first, so only zero versus non-zero
                // matters to fragmentResumed.
                StockTrainerMaterialActivity.isNewCreationCramersPicks++;
            } else
            {
                // An empty or null result shows the no-connection message when offline and the
                // no-picks message otherwise, then hides the list and legend.
                if(!NetworkUtils.isOnline(getActivity()))
                {
                    noStockPicksTextView.setText(getResources().getString(R.string.noInternetConnection));
                } else
                {
                    noStockPicksTextView.setText(getResources().getString(R.string.noCramerPicksFound));
                }
                noStockPicksTextView.setVisibility(View.VISIBLE);

                stockPickListView.setVisibility(View.GONE);
                legendLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the click handler for the ListView.
     */
    public void setupListItemClickHandler()
    {
        stockPickListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
            {
                // The position is checked against the adapter's data size before the get, so an
                // out-of-range position is ignored instead of throwing.
                if (getStockPickInfoAdapter(CramersPicksFragment.this) != null &&
                        getStockPickInfoAdapter(CramersPicksFragment.this).getData() != null &&
                        position < getStockPickInfoAdapter(CramersPicksFragment.this).getData().size())
                {
                    StockPicks currentStockPick = (StockPicks) getStockPickInfoAdapter(CramersPicksFragment.this).getData().get(position);
                    // The lookup needs both a non-empty ticker and a non-empty company name; a
                    // pick missing either is ignored.
                    if (currentStockPick != null &&
                            currentStockPick.getTicker() != null && !currentStockPick.getTicker().isEmpty() &&
                            currentStockPick.getCompanyName() != null && !currentStockPick.getCompanyName().isEmpty())
                    {
                        new StockQuoteAndNewsRetriever(getActivity()).retrieveQuotesAndNews(currentStockPick.getTicker(), currentStockPick.getCompanyName());
                    }
                }
            }
        });
    }

    /**
     * Creates an instance with no arguments, unlike the Bundle overload.
     */
    public static CramersPicksFragment newInstance()
    {
        return new CramersPicksFragment();
    }

    @Override
    public void onPauseFragment()
    {
    }
}
