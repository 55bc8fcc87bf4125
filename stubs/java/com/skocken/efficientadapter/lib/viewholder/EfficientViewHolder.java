// Stand-in for skocken efficientadapter 2.2.1+ (com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder),
// which is not served at a fitting version. A RecyclerView holder bound to one object at a time,
// with cached view lookups.
package com.skocken.efficientadapter.lib.viewholder;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class EfficientViewHolder<T> extends RecyclerView.ViewHolder {

    private final SparseArray<View> viewCache = new SparseArray<>();

    public EfficientViewHolder(View itemView) {
        super(itemView);
    }

    /** Fills the views from the object now bound to this holder. */
    protected abstract void updateView(Context context, T object);

    /** Whether a click on the item is reported to the adapter's OnItemClickListener. */
    public boolean isClickable() {
        return true;
    }

    /** Whether a long click on the item is reported to the adapter's OnItemLongClickListener. */
    public boolean isLongClickable() {
        return true;
    }

    /** findViewById on the item view, remembering each answer. */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewByIdEfficient(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return (V) view;
    }

    /** Called by the adapter to show object in this holder. */
    public void onBindView(T object) {
        updateView(itemView.getContext(), object);
    }
}
