package com.mm.android.playphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Subclasses supply the item view and the binding; the list is kept by reference, not copied.
 */
public abstract class BaseRecyclerAdapter<V extends BaseViewHolder, T>
        extends RecyclerView.Adapter<V> {

    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull V holder, int position) {
        // Positions at or past the list size are left unbound, so the holder keeps whatever it
        // showed before.
        if (position < items.size()) {
            bindItem(holder, items.get(position), position);
        }
    }

    @NonNull
    @Override
    public V onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 默认创建 BaseViewHolder
        View view = createItemView(parent, viewType);
        return (V) new BaseViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is shown.
        return items != null ? items.size() : 0;
    }

    /**
     * 子类实现：创建 Item 视图
     */
    protected abstract View createItemView(ViewGroup parent, int viewType);

    /**
     * 子类实现：绑定数据到视图
     */
    protected abstract void bindItem(V holder, T item, int position);
}
