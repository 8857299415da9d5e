package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The untyped face of the app's RecyclerView adapters: the list is replaced with
 * {@link #refreshDatas} and item clicks go to an {@link BaseViewHolder.OnItemClickListener}.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener extends BaseViewHolder.OnItemClickListener {
    }

    public Context mContext;
    protected BaseViewHolder.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener listener) {
        mOnItemClickListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mContext == null) {
            mContext = recyclerView.getContext();
        }
    }

    /** Replaces the whole list and redraws. */
    public abstract void refreshDatas(List datas);
}
