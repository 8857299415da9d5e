package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder of a ListView row for {@link DHBaseAdapter}: made once per row view (kept as its tag) and
 * caching the child views looked up by id.
 */
public class DHBaseViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private DHBaseViewHolder(View convertView) {
        mConvertView = convertView;
        mConvertView.setTag(this);
    }

    /** The holder of convertView, or a new row inflated from layoutId when there is none. */
    public static DHBaseViewHolder getViewHolder(int layoutId, View convertView, Context context, ViewGroup parent) {
        if (convertView != null && convertView.getTag() instanceof DHBaseViewHolder) {
            return (DHBaseViewHolder) convertView.getTag();
        }
        return new DHBaseViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
