package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list of T, every row inflated from one layout; subclasses fill a row in
 * {@link #convert}.
 */
public abstract class DHBaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected final int mLayoutId;
    private List<T> mData = new ArrayList<>();

    public DHBaseAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public abstract void convert(DHBaseViewHolder holder, T item, int position, ViewGroup parent);

    public List<T> getData() {
        return mData;
    }

    /** Shows the given list (kept, not copied); null shows none. */
    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DHBaseViewHolder holder = DHBaseViewHolder.getViewHolder(mLayoutId, convertView, mContext, parent);
        convert(holder, getItem(position), position, parent);
        return holder.getConvertView();
    }
}
