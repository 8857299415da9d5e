package com.mm.android.mobilecommon.mvp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list of T whose rows come from one layout and that works with the
 * screen's presenter P (given through initPresenter); subclasses fill a row in convert.
 */
public abstract class BaseMvpAdapter<P, T> extends BaseAdapter {

    protected Context mContext;
    protected final int layoutId;
    protected List<T> list;
    protected P mPresenter;

    public BaseMvpAdapter(int layoutId, List<T> list, Context context) {
        this.layoutId = layoutId;
        this.list = list != null ? list : new ArrayList<T>();
        this.mContext = context;
    }

    public abstract void initPresenter(P presenter);

    public abstract void convert(ViewHolder viewHolder, T item, int position, ViewGroup parent);

    public List<T> getData() {
        return list;
    }

    /** Shows the given rows instead of the current ones. */
    public void replaceData(List<T> data) {
        if (data != list) {
            list.clear();
            if (data != null) {
                list.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getViewHolder(layoutId, convertView, mContext, parent);
        convert(holder, getItem(position), position, parent);
        return holder.getView();
    }
}
