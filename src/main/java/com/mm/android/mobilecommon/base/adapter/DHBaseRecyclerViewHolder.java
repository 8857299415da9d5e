/*
 * When convert looks up child views on a reused row, each id is searched in the row only the first
 * time, because the row keeps the same children.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holder of {@link DHBaseRecyclerViewAdapter}: caches the row's child views looked up by id. */
public class DHBaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public DHBaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // An id that is not in the row stores null, so it is searched for again on the next
            // call.
            mViews.put(id, view);
        }
        return (V) view;
    }

    public View getConvertView() {
        return itemView;
    }
}
