/*
 * Adds a search mode to the base toolbar by swapping the title for an EditText and back.
 * openSearch saves and clears the title, shows the field and the close icon, and asks for the soft
 * keyboard; closeSearch undoes each step and restores the saved title. The field's visibility is
 * the only record of whether search is open. searchIconShown decides whether the search icon comes
 * back on close. Text changes are relayed to a listener that can be replaced at any time, while
 * submits go to the listener fixed at construction.
 */
package com.cylarex.materialdesignlibrary.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cylarex.materialdesignlibrary.R;
import com.cylarex.materialdesignlibrary.listeners.OnSearchListener;
import com.cylarex.materialdesignlibrary.listeners.OnSearchTextChangeListener;

/**
 * Toolbar with a search field. The search icon opens the field in place of the title and the
 * close icon shuts it again. Every text change goes to the OnSearchTextChangeListener, and the
 * keyboard's search (or enter) key submits the text to the OnSearchListener. Refresh and
 * screenshot icons are shown at first; the search icon only once asked for.
 */
public class ToolbarSearch extends Toolbar {

    private final OnSearchListener onSearchListener;
    /**
     * Not final and may be null; the watcher reads it on every change, so a listener set after
     * construction takes effect at once.
     */
    private OnSearchTextChangeListener onSearchTextChangeListener;
    private final EditText searchField;
    /**
     * Lets closeSearch restore the search icon when it was asked for (true) or keep it hidden
     * (false).
     */
    private boolean searchIconShown = false;
    /**
     * Saved by openSearch and put back by closeSearch; null until the first open.
     */
    private CharSequence title;

    public ToolbarSearch(Context context, OnSearchListener onSearchListener, boolean nightTheme) {
        super(context);
        this.onSearchListener = onSearchListener;

        searchField = (EditText) findViewById(R.id.mdl_toolbar_search_field);
        if (nightTheme) {
            searchField.setBackgroundColor(getResources().getColor(R.color.mdl_search_field_night));
            searchField.setTextColor(Color.WHITE);
            searchField.setHintTextColor(Color.LTGRAY);
        } else {
            searchField.setBackgroundColor(Color.WHITE);
            searchField.setTextColor(Color.BLACK);
            searchField.setHintTextColor(Color.GRAY);
        }

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onSearchTextChangeListener != null) {
                    onSearchTextChangeListener.onSearchTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchField.setOnEditorActionListener((view, actionId, event) -> {
            // Accepts the IME search action, or a hardware enter key on its key-down only, so the
            // key-up of the same press does not submit a second time.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN)) {
                hideKeyboard();
                if (this.onSearchListener != null) {
                    this.onSearchListener.onSearched(searchField.getText().toString());
                }
                // Returning true consumes the action; any other action returns false and keeps its
                // default handling.
                return true;
            }
            return false;
        });

        findViewById(R.id.mdl_toolbar_search).setOnClickListener(view -> openSearch());
        findViewById(R.id.mdl_toolbar_search_close).setOnClickListener(view -> closeSearch());

        setIconVisible(R.id.mdl_toolbar_refresh, true);
        setIconVisible(R.id.mdl_toolbar_screenshot, true);
    }

    /**
     * Replaces the listener that receives text changes
     */
    public void setOnSearchTextChangeListener(OnSearchTextChangeListener onSearchTextChangeListener) {
        this.onSearchTextChangeListener = onSearchTextChangeListener;
    }

    public void showSearchIcon() {
        searchIconShown = true;
        // While the field is open the icon stays hidden; closeSearch shows it later because
        // searchIconShown is now true.
        if (!isSearchOpen()) {
            setIconVisible(R.id.mdl_toolbar_search, true);
        }
    }

    /**
     * Hides the search icon and closes an open search field
     */
    public void hideSearchIcon() {
        // Cleared before closeSearch so that closeSearch leaves the icon hidden; the hide below
        // covers the case where search was not open and closeSearch returned early.
        searchIconShown = false;
        closeSearch();
        setIconVisible(R.id.mdl_toolbar_search, false);
    }

    public boolean isSearchOpen() {
        // Because visibility doubles as the open state, the field's visibility should change only
        // through openSearch and closeSearch.
        return searchField.getVisibility() == View.VISIBLE;
    }

    public void openSearch() {
        // Without this guard, a second open would save the already cleared null title over the
        // real one.
        if (isSearchOpen()) {
            return;
        }
        title = getToolbar().getTitle();
        getToolbar().setTitle(null);
        searchField.setVisibility(View.VISIBLE);
        setIconVisible(R.id.mdl_toolbar_search, false);
        setIconVisible(R.id.mdl_toolbar_search_close, true);
        searchField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Clears and hides the search field and puts the title back
     */
    public void closeSearch() {
        if (!isSearchOpen()) {
            return;
        }
        hideKeyboard();
        // When the field held text, clearing it reaches the text-change listener through the
        // watcher.
        searchField.setText("");
        searchField.setVisibility(View.GONE);
        setIconVisible(R.id.mdl_toolbar_search_close, false);
        setIconVisible(R.id.mdl_toolbar_search, searchIconShown);
        getToolbar().setTitle(title);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        }
    }
}
