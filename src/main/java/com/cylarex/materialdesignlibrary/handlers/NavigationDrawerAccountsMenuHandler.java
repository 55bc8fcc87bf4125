package com.cylarex.materialdesignlibrary.handlers;

import android.content.Context;
import android.view.View;

import com.cylarex.materialdesignlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the "Add account" and "Manage accounts" entries below the options of the account menu.
 * An entry added with show set to false is left out.
 */
public class NavigationDrawerAccountsMenuHandler {

    private final Context context;
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<View.OnClickListener> listeners = new ArrayList<>();

    public NavigationDrawerAccountsMenuHandler(Context context) {
        this.context = context;
    }

    public NavigationDrawerAccountsMenuHandler addAddAccount(View.OnClickListener listener, boolean show) {
        if (show) {
            titles.add(context.getString(R.string.mdl_add_account));
            listeners.add(listener);
        }
        return this;
    }

    public NavigationDrawerAccountsMenuHandler addManageAccounts(View.OnClickListener listener, boolean show) {
        if (show) {
            titles.add(context.getString(R.string.mdl_manage_accounts));
            listeners.add(listener);
        }
        return this;
    }

    public List<String> getTitles() {
        return titles;
    }

    public List<View.OnClickListener> getListeners() {
        return listeners;
    }
}
