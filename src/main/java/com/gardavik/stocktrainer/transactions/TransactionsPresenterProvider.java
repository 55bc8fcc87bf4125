/*
 * Gives callers the shared presenter, delegating to the implementation's lazily created instance.
 */
package com.gardavik.stocktrainer.transactions;

import androidx.annotation.NonNull;

public final class TransactionsPresenterProvider {
    @NonNull
    public static TransactionsPresenter getPresenter() {
        return TransactionsPresenterImpl.getPresenter();
    }
}
