/*
 * Declares the item move and dismiss callbacks an adapter exposes.
 */
package com.gardavik.stocktrainer.recyclerviewhelper;

public interface RVHAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position, int direction);

}
