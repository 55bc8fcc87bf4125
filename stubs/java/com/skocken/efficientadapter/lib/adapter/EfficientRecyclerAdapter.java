// Stand-in for skocken efficientadapter 2.2.1+ (com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter),
// which is not served at a fitting version. A RecyclerView adapter over a list, inflating one layout
// and creating the holder class through its (View) constructor.
package com.skocken.efficientadapter.lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class EfficientRecyclerAdapter<T> extends RecyclerView.Adapter<EfficientViewHolder<T>>
        implements EfficientAdapter<T> {

    private final int layoutResId;
    private final Class<? extends EfficientViewHolder<? extends T>> viewHolderClass;
    private final List<T> objects;
    private boolean notifyOnChange = true;
    private OnItemClickListener<T> onItemClickListener;
    private OnItemLongClickListener<T> onItemLongClickListener;

    public EfficientRecyclerAdapter(int layoutResId,
                                    Class<? extends EfficientViewHolder<? extends T>> viewHolderClass,
                                    List<T> objects) {
        this.layoutResId = layoutResId;
        this.viewHolderClass = viewHolderClass;
        this.objects = objects != null ? objects : new ArrayList<T>();
    }

    /** When true (the default), clear() and updateWith() notify the RecyclerView themselves. */
    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.onItemLongClickListener = listener;
    }

    public void clear() {
        int count = objects.size();
        objects.clear();
        if (notifyOnChange && count > 0) {
            notifyItemRangeRemoved(0, count);
        }
    }

    /**
     * Puts each object of the list in place of an equal object already held, or appends it when
     * there is none.
     */
    public void updateWith(List<T> list) {
        for (T object : new ArrayList<>(list)) {
            int index = objects.indexOf(object);
            if (index >= 0) {
                objects.set(index, object);
                if (notifyOnChange) {
                    notifyItemChanged(index);
                }
            } else {
                objects.add(object);
                if (notifyOnChange) {
                    notifyItemInserted(objects.size() - 1);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public EfficientViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        final EfficientViewHolder<T> holder;
        try {
            Constructor<? extends EfficientViewHolder<? extends T>> constructor =
                    viewHolderClass.getConstructor(View.class);
            holder = (EfficientViewHolder<T>) constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(
                    viewHolderClass.getName() + " needs a public (View) constructor", e);
        }
        if (holder.isClickable()) {
            view.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(this, v, objects.get(position), position);
                }
            });
        }
        if (holder.isLongClickable()) {
            view.setOnLongClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (onItemLongClickListener == null || position == RecyclerView.NO_POSITION) {
                    return false;
                }
                onItemLongClickListener.onLongItemClick(this, v, objects.get(position), position);
                return true;
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull EfficientViewHolder<T> holder, int position) {
        holder.onBindView(objects.get(position));
    }
}
