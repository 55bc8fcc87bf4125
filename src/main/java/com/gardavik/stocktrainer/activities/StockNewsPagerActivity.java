/*
 * Pages through a list of news items, showing one NewsPagerFragment per item in a ViewPager. The
 * caller passes three things in the intent: a parcelable list under NEWS_LIST_KEY, a title under
 * NEWS_LIST_TITLE_KEY and a starting index under SELECTED_NEW_INDEX_KEY. NewsSlidePagerAdapter
 * builds each page from the model at that position. The action bar title shows "title - n of
 * total" and is refreshed every time a new page is selected.
 */
package com.gardavik.stocktrainer.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.NewsItemModel;
import com.gardavik.stocktrainer.fragments.NewsPagerFragment;

import java.util.List;

public class StockNewsPagerActivity extends AppCompatActivity {

    /**
     * Callers must use these exact keys when they fill the launching intent.
     */
    public static final String NEWS_LIST_KEY = "newsList";
    public static final String NEWS_LIST_TITLE_KEY = "newsListTitle";
    public static final String SELECTED_NEW_INDEX_KEY = "selectedNewsIndex";

    public ViewPager mPager;
    public List<NewsItemModel> newsModels;
    public String listTitle;
    public Toolbar toolbar;

    /**
     * Any exception from the action bar is printed and swallowed, so a failed title update never
     * stops paging.
     */
    private void setTitle(String title) {
        try {
            if (toolbar != null && getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle intent) {
        // The theme must be set before super.onCreate and setContentView, or it would not apply to
        // the inflated layout.
        if(StockTrainerApplication.theme != null){
            setTheme(StockTrainerApplication.theme.style);
        }

        super.onCreate(intent);
        setContentView(R.layout.activity_news_pager);

        toolbar = findViewById(R.id.toolbar);
        try {
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setTitle("" + getString(R.string.app_name));
                if (StockTrainerApplication.isNightTheme()) {
                    // In the night theme the toolbar gets the rhactionbar color in place of its
                    // layout color.
                    toolbar.setBackgroundColor(getResources().getColor(R.color.rhactionbar));
                }
            }

            if (getSupportActionBar() != null) {
                // Elevation 0 removes the action bar shadow above the pager.
                getSupportActionBar().setElevation(0);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        // The list must be sent as a parcelable ArrayList of NewsItemModel. If the extra is
        // missing, newsModels is null and the pager has no pages.
        newsModels = getIntent().getParcelableArrayListExtra(NEWS_LIST_KEY);
        listTitle = getIntent().getStringExtra(NEWS_LIST_TITLE_KEY);

        mPager = findViewById(R.id.pager);

        PagerAdapter pagerAdapter = new NewsSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);

        // If no index was sent, paging starts at the first item.
        int selectedIndex = getIntent().getIntExtra(SELECTED_NEW_INDEX_KEY, 0);

        // The adapter is attached first, so this index is applied against the real page count.
        mPager.setCurrentItem(selectedIndex);

        // The index is shown counting from 1: with index 2 and 5 items, the title reads "title - 3
        // of 5".
        setTitle(listTitle + " - " + (selectedIndex + 1) + " of " + newsModels.size());

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // The same formula runs on every page change, so the count follows swipes.
                setTitle(listTitle + " - " + (position + 1) + " of " + newsModels.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    public class NewsSlidePagerAdapter extends FragmentStatePagerAdapter {

        public NewsSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages rather than an exception.
            return newsModels == null ? 0 : newsModels.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built for each requested position. FragmentStatePagerAdapter may
            // destroy pages that are off screen and ask for them again later.
            return NewsPagerFragment.newInstance(newsModels.get(position));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts like the back button and closes the pager.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
