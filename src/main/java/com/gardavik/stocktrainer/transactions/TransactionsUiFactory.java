/*
 * Creates the transactions screen UI by inflating its layout and wrapping the view, with the same
 * layout id, in TransactionsUiV2.
 */
package com.gardavik.stocktrainer.transactions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.R;

public final class TransactionsUiFactory {

    @NonNull
    public static TransactionsUi createTransactionsUi(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater,
            @NonNull ViewGroup container) {
        final int layoutId = R.layout.transactions_fragment_two;
        // Passing the container lets its layout params apply to the root, while false leaves
        // attaching the view to the caller.
        final View view = layoutInflater.inflate(layoutId, container, false);
        return new TransactionsUiV2(activity, view, layoutId);
    }
}
