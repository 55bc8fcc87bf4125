package com.cylarex.materialdesignlibrary.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylarex.materialdesignlibrary.R;
import com.cylarex.materialdesignlibrary.handlers.NavigationDrawerAccountsHandler;
import com.cylarex.materialdesignlibrary.handlers.NavigationDrawerAccountsMenuHandler;
import com.cylarex.materialdesignlibrary.handlers.NavigationDrawerBottomHandler;
import com.cylarex.materialdesignlibrary.handlers.NavigationDrawerTopHandler;
import com.cylarex.materialdesignlibrary.handlers.ViewPagerHandler;
import com.cylarex.materialdesignlibrary.models.Account;
import com.cylarex.materialdesignlibrary.models.ListItem;
import com.cylarex.materialdesignlibrary.views.ANavigationDrawerAccountsLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activity with a navigation drawer and view pager tabs.
 *
 * onCreate builds, in this order: the pages from getViewPagerHandler (which also fills
 * navigationDrawerViewPagerMap), the account header and its menu, the top items, the bottom
 * items, then selects the default page and drawer item and shows the banner.
 *
 * The drawer holds the account header (a click opens the account menu in place of the top items),
 * the top items and the bottom items. Top positions count every entry, sections included, from 0.
 * A click on a top item runs the item's own listener; an item without one opens the page mapped
 * to its title in navigationDrawerViewPagerMap (one-based page numbers); any other item goes to
 * unableToHandleListItemTopClick.
 *
 * A banner (AdMob view or an image) sits over the bottom of the pages; getAdHeight tells the pages
 * how much room it takes.
 */
public abstract class NavigationDrawerWithViewPagerTabsActivity extends AActivity {

    public static final String TAG = "NavDrawerViewPagerTabs";

    public ViewPager mViewPager = null;

    /**
     * Drawer item title mapped to its one-based view pager page.
     */
    public Map<String, Integer> navigationDrawerViewPagerMap = new HashMap<>();

    /**
     * When true, performNavigationDrawerItemClick only moves the drawer selection to the item; the
     * item's action (its listener or its page) is not run again. Subclasses that call
     * performNavigationDrawerItemClick to keep the drawer in step with the pager set it before
     * super.onCreate.
     */
    public boolean applyNavDrawerClickFix = false;

    public TabLayout mTabLayout = null;
    public DrawerLayout mDrawerLayout = null;
    public ActionBarDrawerToggle mDrawerToggle = null;
    public ANavigationDrawerAccountsLayout mAccountsLayout = null;

    private LinearLayout drawerTopItems;
    private LinearLayout drawerAccountOptions;
    private List<ListItem> topItems;
    private WebView cookieLoaderWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (overlayStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        super.onCreate(savedInstanceState, R.layout.mdl_navigation_drawer_with_view_pager_tabs_activity);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.mdl_drawer_layout);
        mDrawerLayout.setFitsSystemWindows(overlayStatusBar());

        // With an overlaid action bar the drawer opens over the toolbar, so the toolbar moves
        // inside the drawer layout's content.
        if (overlayActionBar()) {
            ((ViewGroup) mToolbar.getParent()).removeView(mToolbar);
            ((ViewGroup) findViewById(R.id.mdl_toolbar_container_overlay)).addView(mToolbar,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        setupViewPager();
        setupNavigationDrawer();

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar.getToolbar(),
                R.string.mdl_drawer_open, R.string.mdl_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        mViewPager.setCurrentItem(defaultViewPagerPageSelectedPosition());
        selectNavigationDrawerItem(defaultNavigationDrawerItemSelectedPosition());

        updateBannerAdView();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    private void setupViewPager() {
        final ViewPagerHandler viewPagerHandler = getViewPagerHandler();

        mViewPager = (ViewPager) findViewById(R.id.mdl_view_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return viewPagerHandler.getFragment(position);
            }

            @Override
            public int getCount() {
                return viewPagerHandler.getCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return viewPagerHandler.getTitle(position);
            }
        });

        mTabLayout = (TabLayout) findViewById(R.id.mdl_tabs);
        if (expandTabs()) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        mTabLayout.setTabTextColors(getResources().getColor(R.color.mdl_tab_text),
                getResources().getColor(R.color.mdl_tab_text_selected));
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.mdl_tab_text_selected));
        LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        tabStrip.setDividerDrawable(getResources().getDrawable(R.drawable.mdl_tab_divider));
        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void setupNavigationDrawer() {
        boolean nightTheme = isNightTheme();
        findViewById(R.id.mdl_drawer).setBackgroundColor(getResources().getColor(
                nightTheme ? R.color.mdl_drawer_background_night : R.color.mdl_drawer_background));

        // Account header and its menu
        NavigationDrawerAccountsHandler accountsHandler = getNavigationDrawerAccountsHandler();
        NavigationDrawerAccountsMenuHandler accountsMenuHandler = getNavigationDrawerAccountsMenuHandler();

        mAccountsLayout = (ANavigationDrawerAccountsLayout) findViewById(R.id.mdl_accounts_layout);
        Account account = accountsHandler != null ? accountsHandler.getCurrentAccount() : null;
        mAccountsLayout.setAccount(account);
        mAccountsLayout.setOptionalText(getOptionalText());
        mAccountsLayout.setOnClickListener(v -> {
            if (drawerAccountOptions.getVisibility() == View.VISIBLE) {
                closeTopAccountLayout();
            } else {
                openTopAccountLayout();
            }
        });
        if (account != null) {
            onNavigationDrawerAccountChange(account);
        }

        drawerAccountOptions = (LinearLayout) findViewById(R.id.mdl_drawer_account_options);
        if (accountsHandler != null) {
            int option = 0;
            for (NavigationDrawerAccountsHandler.AccountOption accountOption : accountsHandler.getAccountOptions()) {
                if (TextUtils.isEmpty(accountOption.title)) {
                    continue;
                }
                final int optionNumber = option++;
                View row = addRow(drawerAccountOptions, R.layout.mdl_navigation_drawer_account_option,
                        accountOption.title, nightTheme);
                TextView description = (TextView) row.findViewById(R.id.mdl_drawer_item_description);
                description.setText(accountOption.description);
                row.setOnClickListener(v -> {
                    if (accountOption.listener != null) {
                        accountOption.listener.onAccountOptionClicked(accountOption.title, optionNumber);
                    }
                });
            }
        }
        if (accountsMenuHandler != null) {
            for (int i = 0; i < accountsMenuHandler.getTitles().size(); i++) {
                View row = addRow(drawerAccountOptions, R.layout.mdl_navigation_drawer_item,
                        accountsMenuHandler.getTitles().get(i), nightTheme);
                row.setOnClickListener(accountsMenuHandler.getListeners().get(i));
            }
        }

        // Top items
        drawerTopItems = (LinearLayout) findViewById(R.id.mdl_drawer_top_items);
        NavigationDrawerTopHandler topHandler = getNavigationDrawerTopHandler();
        topItems = topHandler.getItems();
        for (int i = 0; i < topItems.size(); i++) {
            final ListItem item = topItems.get(i);
            final int position = i;
            if (item.isSection()) {
                addRow(drawerTopItems, R.layout.mdl_navigation_drawer_section, item.getTitle(), nightTheme);
            } else {
                View row = addRow(drawerTopItems, R.layout.mdl_navigation_drawer_item, item.getTitle(), nightTheme);
                row.setOnClickListener(v -> onNavigationDrawerTopItemClicked(v, item, position));
            }
        }

        // Bottom items
        LinearLayout drawerBottomItems = (LinearLayout) findViewById(R.id.mdl_drawer_bottom_items);
        NavigationDrawerBottomHandler bottomHandler = getNavigationDrawerBottomHandler();
        if (bottomHandler != null) {
            for (int i = 0; i < bottomHandler.getTitles().size(); i++) {
                View row = addRow(drawerBottomItems, R.layout.mdl_navigation_drawer_item,
                        bottomHandler.getTitles().get(i), nightTheme);
                row.setOnClickListener(bottomHandler.getListeners().get(i));
            }
        }
    }

    private View addRow(LinearLayout parent, int layoutResId, String title, boolean nightTheme) {
        View row = LayoutInflater.from(this).inflate(layoutResId, parent, false);
        TextView titleView = (TextView) row.findViewById(R.id.mdl_drawer_item_title);
        titleView.setText(title);
        if (layoutResId != R.layout.mdl_navigation_drawer_section) {
            titleView.setTextColor(getResources().getColor(
                    nightTheme ? R.color.mdl_drawer_text_night : R.color.mdl_drawer_text));
        }
        parent.addView(row);
        return row;
    }

    private void onNavigationDrawerTopItemClicked(View view, ListItem item, int position) {
        if (isDebug()) {
            Log.d(TAG, "Drawer item clicked: " + position + " " + item.getTitle());
        }
        selectNavigationDrawerItem(position);
        closeNavigationDrawer();

        if (replaceActionBarTitleByNavigationDrawerItemTitle()) {
            mToolbar.getToolbar().setTitle(item.getTitle());
        }

        if (item.getListener() != null) {
            item.getListener().onNavigationDrawerItemClicked(item.getTitle());
        } else if (navigationDrawerViewPagerMap.containsKey(item.getTitle())) {
            mViewPager.setCurrentItem(navigationDrawerViewPagerMap.get(item.getTitle()) - 1);
        } else {
            unableToHandleListItemTopClick(view, item, position);
        }
    }

    /**
     * Marks the top item at the position as selected; sections and positions outside the list
     * select nothing.
     */
    private void selectNavigationDrawerItem(int position) {
        for (int i = 0; i < drawerTopItems.getChildCount(); i++) {
            View row = drawerTopItems.getChildAt(i);
            row.setSelected(i == position && !topItems.get(i).isSection());
        }
    }

    /**
     * Clicks the top drawer item at the position (sections included, from 0). With
     * applyNavDrawerClickFix the item is only selected.
     */
    public void performNavigationDrawerItemClick(int position) {
        if (drawerTopItems == null || position < 0 || position >= drawerTopItems.getChildCount()) {
            return;
        }
        if (applyNavDrawerClickFix) {
            selectNavigationDrawerItem(position);
        } else {
            drawerTopItems.getChildAt(position).performClick();
        }
    }

    public void addNavigationViewPagerMapping(String navigationDrawerItemTitle, int viewPagerPage) {
        navigationDrawerViewPagerMap.put(navigationDrawerItemTitle, viewPagerPage);
    }

    public void closeNavigationDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    private void openTopAccountLayout() {
        drawerTopItems.setVisibility(View.GONE);
        drawerAccountOptions.setVisibility(View.VISIBLE);
        mAccountsLayout.setAccountMenuOpen(true);
    }

    /**
     * Puts the top items back in place of the account menu
     */
    public void closeTopAccountLayout() {
        if (drawerAccountOptions == null) {
            return;
        }
        drawerAccountOptions.setVisibility(View.GONE);
        drawerTopItems.setVisibility(View.VISIBLE);
        mAccountsLayout.setAccountMenuOpen(false);
    }

    public void changeTabStripColor(int color) {
        mTabLayout.setBackgroundColor(color);
    }

    public void hideTabStripDividers() {
        ((LinearLayout) mTabLayout.getChildAt(0)).setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
    }

    /*
     * Banner
     */

    /**
     * @return Height in pixels the banner takes over the bottom of the pages, 0 when none shows
     */
    public int getAdHeight() {
        View container = findViewById(R.id.mdl_ad_banner_container);
        if (container == null || container.getVisibility() != View.VISIBLE) {
            return 0;
        }
        return container.getHeight();
    }

    public ImageView getBannerAdTtg() {
        return (ImageView) findViewById(R.id.mdl_ad_banner_ttg);
    }

    /**
     * Shows the banner of getAdNetwork: 3 the image banner, 1 and 2 a loaded ad banner, anything
     * else none.
     */
    public void updateBannerAdView() {
        int adNetwork = getAdNetwork();
        View adView = findViewById(R.id.mdl_ad_banner_google);
        if (adNetwork == 3) {
            adView.setVisibility(View.GONE);
            getBannerAdTtg().setVisibility(View.VISIBLE);
        } else if (adNetwork > 0) {
            getBannerAdTtg().setVisibility(View.GONE);
            loadAdBanner();
        } else {
            adView.setVisibility(View.GONE);
            getBannerAdTtg().setVisibility(View.GONE);
        }
    }

    /**
     * Loads an AdMob banner when getAdNetwork is 1, reporting to getAdListenerForAdMob. Other
     * networks have no banner view here.
     */
    public void loadAdBanner() {
        if (getAdNetwork() != 1) {
            return;
        }
        AdView adView = (AdView) findViewById(R.id.mdl_ad_banner_google);
        adView.setAdListener(getAdListenerForAdMob());
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Hides the ad banner after a failed load
     */
    public void adBannerLoadFailed() {
        findViewById(R.id.mdl_ad_banner_google).setVisibility(View.GONE);
    }

    /**
     * Puts the survey banner into the image banner
     */
    public void loadSurveyAdInBanner() {
        getBannerAdTtg().setImageResource(R.drawable.mdl_survey_banner);
    }

    /**
     * Loads the page in a WebView that is not shown and hands the cookies set for the URL to the
     * callback once the page has finished loading.
     */
    public void loadCookieLoaderWebPage(String url, CookieLoaderPageLoadedCallback callback) {
        if (cookieLoaderWebView == null) {
            cookieLoaderWebView = new WebView(this);
            cookieLoaderWebView.getSettings().setJavaScriptEnabled(true);
        }
        cookieLoaderWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                Set<String> cookies = new LinkedHashSet<>();
                String cookieString = CookieManager.getInstance().getCookie(pageUrl);
                if (cookieString != null) {
                    for (String cookie : cookieString.split(";")) {
                        if (cookie.trim().length() > 0) {
                            cookies.add(cookie.trim());
                        }
                    }
                }
                callback.onCookiesReady(cookies, pageUrl);
            }
        });
        cookieLoaderWebView.loadUrl(url);
    }

    /*
     * Set up by subclasses
     */

    public abstract ViewPagerHandler getViewPagerHandler();

    public abstract NavigationDrawerAccountsHandler getNavigationDrawerAccountsHandler();

    public abstract NavigationDrawerAccountsMenuHandler getNavigationDrawerAccountsMenuHandler();

    public abstract NavigationDrawerTopHandler getNavigationDrawerTopHandler();

    public abstract NavigationDrawerBottomHandler getNavigationDrawerBottomHandler();

    /**
     * Called when the drawer header shows an account
     */
    public abstract void onNavigationDrawerAccountChange(Account account);

    /**
     * Called for a top item that has no listener and no mapped page
     */
    public abstract void unableToHandleListItemTopClick(View view, ListItem item, int itemPosition);

    /**
     * @return Top drawer position selected at start
     */
    public abstract int defaultNavigationDrawerItemSelectedPosition();

    /**
     * @return View pager page (from 0) shown at start
     */
    public abstract int defaultViewPagerPageSelectedPosition();

    /**
     * @return True to show the title of a clicked top item in the toolbar
     */
    public abstract boolean replaceActionBarTitleByNavigationDrawerItemTitle();

    /**
     * @return True for a drawer that opens over the toolbar, false for one below it
     */
    public abstract boolean overlayActionBar();

    /**
     * @return True for a drawer that reaches under the status bar
     */
    public abstract boolean overlayStatusBar();

    /**
     * @return True for tabs that share the width, false for scrolling tabs
     */
    public abstract boolean expandTabs();

    /**
     * @return True to log drawer clicks
     */
    public abstract boolean isDebug();

    /**
     * @return True for the dark drawer
     */
    public abstract boolean isNightTheme();

    /**
     * @return Clickable text under the account header; empty for none
     */
    public abstract String getOptionalText();

    /**
     * @return Banner network: -1 none, 1 AdMob, 2 another ad network, 3 image banner
     */
    public abstract int getAdNetwork();

    /**
     * @return Listener for the AdMob banner
     */
    public abstract AdListener getAdListenerForAdMob();
}
