/*
 * Binds ring beans into single-type rows that show only each bean's name. A null or empty name
 * shows as blank text. Writing an empty string also clears text a reused row held before. The item
 * view type chosen by the caller is passed on to the base adapter.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.utils.StringUtils;

import app.res2.IdRes2;

public class QuickResponseAdapter extends BaseSingleTypeAdapter<RingstoneConfig.RingBean, QuickResponseAdapter.QuickResponseViewHolder> {

    public QuickResponseAdapter(int itemViewType) {
        super(itemViewType);
    }

    @Override
    public void bindDataToViewHolder(QuickResponseViewHolder viewHolder, RingstoneConfig.RingBean data, int position) {
        // An explicit empty string is set instead of skipping the write, so a reused holder never
        // keeps the previous ring's name.
        if (StringUtils.notNullNorEmpty(data.getName())) {
            viewHolder.nameText.setText(data.getName());
        } else {
            viewHolder.nameText.setText("");
        }
    }

    @Override
    public QuickResponseViewHolder buildViewHolder(View convertView) {
        return new QuickResponseViewHolder(convertView);
    }

    public static class QuickResponseViewHolder extends BaseViewHolder {
        private TextView nameText;
        public QuickResponseViewHolder(View itemView) {
            super(itemView);
            // The cast assumes the layout's tv_area_name view is a TextView.
            nameText = (TextView) itemView.findViewById(IdRes2.tv_area_name);
        }
    }
}
