// Stand-in for skocken efficientadapter 2.2.1+ (com.skocken.efficientadapter.lib.adapter.EfficientAdapter),
// which is not served at a fitting version. The listener types of the adapters.
package com.skocken.efficientadapter.lib.adapter;

import android.view.View;

public interface EfficientAdapter<T> {

    interface OnItemClickListener<T> {
        void onItemClick(EfficientAdapter<T> adapter, View view, T object, int position);
    }

    interface OnItemLongClickListener<T> {
        void onLongItemClick(EfficientAdapter<T> adapter, View view, T object, int position);
    }
}
