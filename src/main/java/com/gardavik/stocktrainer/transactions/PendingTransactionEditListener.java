/*
 * Receives the adapter position of a pending row whose edit control was tapped.
 */
package com.gardavik.stocktrainer.transactions;

public interface PendingTransactionEditListener {
   void onEditPendingTransaction(int position);
}
