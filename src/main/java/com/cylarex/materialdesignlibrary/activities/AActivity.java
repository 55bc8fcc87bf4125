package com.cylarex.materialdesignlibrary.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cylarex.materialdesignlibrary.R;
import com.cylarex.materialdesignlibrary.handlers.ActionBarHandler;
import com.cylarex.materialdesignlibrary.views.Toolbar;
import com.cylarex.materialdesignlibrary.views.ToolbarSearch;

/**
 * Base of the library's activities. It sets the given layout and puts the toolbar chosen by
 * getActionBarHandler into the layout's R.id.mdl_toolbar_container. Taps on the toolbar icons go
 * to the on...Clicked methods, which do nothing unless overridden.
 */
public abstract class AActivity extends AppCompatActivity {

    /**
     * Null until onCreate(Bundle, int) has run.
     */
    public Toolbar mToolbar = null;

    /**
     * On create with a layout
     * @param savedInstanceState Bundle (optional)
     * @param layoutResID Layout holding a ViewGroup with id mdl_toolbar_container
     */
    public void onCreate(Bundle savedInstanceState, int layoutResID) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);

        mToolbar = getActionBarHandler().getToolbar();
        mToolbar.getToolbar().setTitle(getTitle());
        ViewGroup toolbarContainer = (ViewGroup) findViewById(R.id.mdl_toolbar_container);
        toolbarContainer.addView(mToolbar, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mToolbar.findViewById(R.id.mdl_toolbar_refresh).setOnClickListener(v -> onRefreshItemClicked());
        mToolbar.findViewById(R.id.mdl_toolbar_screenshot).setOnClickListener(v -> onScreenshotItemClicked());
        mToolbar.findViewById(R.id.mdl_toolbar_more_money).setOnClickListener(v -> onMoreMoneyClicked());
        mToolbar.findViewById(R.id.mdl_toolbar_country_selector).setOnClickListener(v -> onCountrySelectorClicked());
        mToolbar.findViewById(R.id.mdl_toolbar_survey).setOnClickListener(v -> onSurveyItemClicked());

        if (startWithSearchInToolbar() && mToolbar instanceof ToolbarSearch) {
            ((ToolbarSearch) mToolbar).showSearchIcon();
            ((ToolbarSearch) mToolbar).openSearch();
        }
    }

    /**
     * Get the handler that chooses the toolbar
     * @return ActionBarDefaultHandler or ActionBarSearchHandler
     */
    public abstract ActionBarHandler getActionBarHandler();

    /**
     * @return True to open the search field of a search toolbar at start
     */
    public boolean startWithSearchInToolbar() {
        return false;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setToolbarColor(int color) {
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(color);
        }
    }

    public void onRefreshItemClicked() {
    }

    public void onScreenshotItemClicked() {
    }

    public void onMoreMoneyClicked() {
    }

    public void onCountrySelectorClicked() {
    }

    public void onSurveyItemClicked() {
    }

    public void showSearchIcon() {
        if (mToolbar instanceof ToolbarSearch) {
            ((ToolbarSearch) mToolbar).showSearchIcon();
        }
    }

    /**
     * Also closes an open search field
     */
    public void hideSearchIcon() {
        if (mToolbar instanceof ToolbarSearch) {
            ((ToolbarSearch) mToolbar).hideSearchIcon();
        }
    }

    public void showRefreshIcon() {
        setToolbarIconVisible(R.id.mdl_toolbar_refresh, true);
    }

    public void hideRefreshIcon() {
        setToolbarIconVisible(R.id.mdl_toolbar_refresh, false);
    }

    public void showScreenshotIcon() {
        setToolbarIconVisible(R.id.mdl_toolbar_screenshot, true);
    }

    public void hideScreenshotIcon() {
        setToolbarIconVisible(R.id.mdl_toolbar_screenshot, false);
    }

    public void showMoreMoneyIcon() {
        setToolbarIconVisible(R.id.mdl_toolbar_more_money, true);
    }

    public void hideMoreMoneyIcon() {
        setToolbarIconVisible(R.id.mdl_toolbar_more_money, false);
    }

    public void hideSurveyIcon() {
        setToolbarIconVisible(R.id.mdl_toolbar_survey, false);
    }

    public void showCountrySelectorIcon() {
        setToolbarIconVisible(R.id.mdl_toolbar_country_selector, true);
    }

    public void hideCountrySelectorIcon() {
        setToolbarIconVisible(R.id.mdl_toolbar_country_selector, false);
    }

    /**
     * Sets the image of the country selector icon (it stays hidden until shown)
     */
    public void changeCountrySelectorIcon(Drawable drawable) {
        if (mToolbar != null) {
            ((ImageView) mToolbar.findViewById(R.id.mdl_toolbar_country_selector)).setImageDrawable(drawable);
        }
    }

    private void setToolbarIconVisible(int iconId, boolean visible) {
        if (mToolbar != null) {
            mToolbar.setIconVisible(iconId, visible);
        }
    }
}
