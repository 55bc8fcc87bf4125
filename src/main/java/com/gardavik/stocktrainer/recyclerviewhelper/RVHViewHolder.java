/*
 * Callbacks a view holder implements to react to being selected and cleared.
 */
package com.gardavik.stocktrainer.recyclerviewhelper;

public interface RVHViewHolder {


    void onItemSelected(int position);


    void onItemClear();
}
