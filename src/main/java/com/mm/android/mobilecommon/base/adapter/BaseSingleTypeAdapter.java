package com.mm.android.mobilecommon.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose rows all come from one layout: subclasses build their holder in
 * {@link #buildViewHolder} and fill it in {@link #bindDataToViewHolder}. A subclass may add a footer
 * row by answering view type {@link #TYPE_FOOT} in getItemViewType; it is bound by
 * {@link #bindDataToFootViewHolder}.
 */
public abstract class BaseSingleTypeAdapter<T, VH extends BaseViewHolder> extends BaseAdapter {

    public static final int TYPE_FOOT = -1;

    protected final int mLayoutId;
    protected List<T> mData = new ArrayList<>();

    public BaseSingleTypeAdapter(int layoutId) {
        mLayoutId = layoutId;
    }

    public abstract void bindDataToViewHolder(VH viewHolder, T data, int position);

    public abstract VH buildViewHolder(View view);

    /** Binds the footer row; does nothing unless a subclass has one. */
    public void bindDataToFootViewHolder(BaseViewHolder viewHolder) {
    }

    /** Creates the holder of a view type; the base knows only the item layout. */
    public BaseViewHolder createViewTypeHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return buildViewHolder(view);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        return createViewTypeHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOT) {
            bindDataToFootViewHolder(holder);
            return;
        }
        holder.bindItemClick(mOnItemClickListener);
        bindDataToViewHolder((VH) holder, getData(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refreshDatas(List datas) {
        mData = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
        notifyDataSetChanged();
    }

    /** Adds one item at the end. */
    public void appendData(T data) {
        if (data != null) {
            mData.add(data);
            notifyItemInserted(mData.size() - 1);
        }
    }

    /** Adds a page of items at the end (the related-device lists' load-more). */
    @SuppressWarnings("unchecked")
    public void appendDatas(List datas) {
        if (datas != null && !datas.isEmpty()) {
            int start = mData.size();
            mData.addAll(datas);
            notifyItemRangeInserted(start, datas.size());
        }
    }

    /** Removes the item at position (nothing when there is none). */
    public void removeData(int position) {
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
    }

    public T getData(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public List<T> getDatas() {
        return mData;
    }

    public int getDataSize() {
        return mData.size();
    }
}
