/*
 * Each row gets a DHBaseRecyclerViewHolder inflated from mLayoutId, and each bind sets a click
 * listener before handing the item to convert. The click listener field is read when a click
 * happens, so setting it later still takes effect for rows already shown.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of T for the given RecyclerView, every row inflated from one
 * layout; subclasses fill a row in {@link #convert}. Row clicks go to the
 * {@link RecylerViewItemClickListener}.
 */
public abstract class DHBaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<DHBaseRecyclerViewHolder> {

    public interface RecylerViewItemClickListener {
        void onRecylerViewItemClick(ViewGroup parent, View view, int position);
    }

    protected final Context mContext;
    protected final RecyclerView mRecyclerView;
    protected final int mLayoutId;
    private List<T> mData = new ArrayList<>();
    private RecylerViewItemClickListener mItemClickListener;

    public DHBaseRecyclerViewAdapter(RecyclerView recyclerView, int layoutId) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        mLayoutId = layoutId;
    }

    public abstract void convert(DHBaseRecyclerViewHolder holder, T item, int position);

    public void setRecylerViewItemClickListener(RecylerViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    public List<T> getData() {
        return mData;
    }

    /** Shows the given list (kept, not copied); null shows none. */
    public void setData(List<T> data) {
        // Keeps the caller's list, so later changes to it show only after a notify call; null
        // becomes an empty list.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public DHBaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the RecyclerView's context from the constructor, passing parent only for
        // layout params without attaching.
        return new DHBaseRecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final DHBaseRecyclerViewHolder holder, int position) {
        // A new listener on each bind replaces the one left from the holder's previous row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time because the row may have moved since it was bound;
                // NO_POSITION, for example after its item was removed, drops the click.
                int pos = holder.getAdapterPosition();
                if (mItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    // Passes the RecyclerView given to the constructor as the parent, not the
                    // clicked view's own parent.
                    mItemClickListener.onRecylerViewItemClick(mRecyclerView, v, pos);
                }
            }
        });
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
