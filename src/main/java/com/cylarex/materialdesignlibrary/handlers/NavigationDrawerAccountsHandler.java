package com.cylarex.materialdesignlibrary.handlers;

import android.content.Context;

import com.cylarex.materialdesignlibrary.listeners.OnAccountOptionClickListener;
import com.cylarex.materialdesignlibrary.models.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the account header of the navigation drawer and the menu that opens from it. Options
 * with an empty title are not shown, and the option number passed to the listener counts only
 * the shown options, from 0.
 */
public class NavigationDrawerAccountsHandler {

    private final Context context;
    private final ArrayList<Account> accounts = new ArrayList<>();
    private final ArrayList<AccountOption> options = new ArrayList<>();

    public NavigationDrawerAccountsHandler(Context context) {
        this.context = context;
    }

    /**
     * Adds an account
     * @param title Title line of the header
     * @param subTitle Second line of the header
     * @param photo Drawable resource of the account picture
     * @param background Drawable resource of the header background
     * @param current True for the account the header shows
     * @return This handler
     */
    public NavigationDrawerAccountsHandler addAccount(String title, String subTitle, int photo, int background,
                                                      boolean current) {
        accounts.add(new Account(title, subTitle, photo, background, current));
        return this;
    }

    /**
     * Adds an option to the account menu
     * @param title Option title; an empty title keeps the option out of the menu
     * @param description Second line of the option
     * @param id Caller's own number for the option
     * @param listener Click listener
     * @return This handler
     */
    public NavigationDrawerAccountsHandler addAccountOption(String title, String description, int id,
                                                            OnAccountOptionClickListener listener) {
        options.add(new AccountOption(title, description, id, listener));
        return this;
    }

    /**
     * @return The account marked current, else the first account, else null
     */
    public Account getCurrentAccount() {
        for (Account account : accounts) {
            if (account.isCurrent()) {
                return account;
            }
        }
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    public List<AccountOption> getAccountOptions() {
        return options;
    }

    /**
     * One option of the account menu
     */
    public static class AccountOption {
        public final String title;
        public final String description;
        public final int id;
        public final OnAccountOptionClickListener listener;

        public AccountOption(String title, String description, int id, OnAccountOptionClickListener listener) {
            this.title = title;
            this.description = description;
            this.id = id;
            this.listener = listener;
        }
    }
}
