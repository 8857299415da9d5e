package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list of T whose rows come from one layout; subclasses fill a row in
 * {@link #convert}. Menu item clicks of a row are reported to the {@link OnMenuItemClickListener}.
 * The rows carry no swipe menu of their own, so {@link #resetSwipes} finds none open.
 */
public abstract class CommonSwipeAdapter<T> extends android.widget.BaseAdapter {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, int id, int type);
    }

    protected Context mContext;
    protected final int mLayoutId;
    protected List<T> mData;
    protected OnMenuItemClickListener mMenuItemClickListener;

    public CommonSwipeAdapter(int layoutId, List<T> list, Context context) {
        this(layoutId, list, context, null);
    }

    public CommonSwipeAdapter(int layoutId, List<T> list, Context context, OnMenuItemClickListener listener) {
        mLayoutId = layoutId;
        mData = list == null ? new ArrayList<T>() : list;
        mContext = context;
        mMenuItemClickListener = listener;
    }

    public abstract void convert(ViewHolder viewHolder, T item, int position, ViewGroup parent);

    public List<T> getData() {
        return mData;
    }

    /** Shows the given list instead (kept, not copied); the caller notifies. */
    public void replaceData(List<T> list) {
        mData = list == null ? new ArrayList<T>() : list;
    }

    /** Closes any open row menu; true when one was open. */
    public boolean resetSwipes() {
        return false;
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
        ViewHolder holder = ViewHolder.getViewHolder(mLayoutId, convertView, mContext, parent);
        convert(holder, getItem(position), position, parent);
        return holder.getView();
    }
}
