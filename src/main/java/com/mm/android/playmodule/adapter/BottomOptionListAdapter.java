/*
 * Fills a single-type list with ringtone entries, writing each entry's name into the row's
 * tv_area_name text view. The holder finds that view once when it is built, and binding only sets
 * its text.
 */
package com.mm.android.playmodule.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

import resources.IdRes2;

public class BottomOptionListAdapter extends BaseSingleTypeAdapter<RingstoneConfig.RingBean, BottomOptionListAdapter.BottomOptionListViewHolder> {


    public BottomOptionListAdapter(int itemViewLayout) {
        super(itemViewLayout);
    }

    @Override
    public void bindDataToViewHolder(BottomOptionListViewHolder holder, RingstoneConfig.RingBean data, int position) {
        // A null entry skips binding, so the row keeps whatever text it already shows.
        if (data != null) {
            holder.areaName.setText(data.getName());
        }
    }

    @Override
    public BottomOptionListViewHolder buildViewHolder(View view) {
        return new BottomOptionListViewHolder(view);
    }

    public static class BottomOptionListViewHolder extends BaseViewHolder {

        private TextView areaName;

        public BottomOptionListViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding a recycled row does no view search.
            areaName = itemView.findViewById(IdRes2.tv_area_name);
        }
    }
}
