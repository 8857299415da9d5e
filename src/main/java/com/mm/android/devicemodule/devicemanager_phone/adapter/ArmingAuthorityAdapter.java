/*
 * Binds area or room entries to rows of a combined text widget. The widget's left text shows the
 * entry's name and its right selection icon reflects the entry's selected flag, so the list shows
 * which areas the arming authority covers.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;

import res.IdRes2;

public class ArmingAuthorityAdapter extends BaseSingleTypeAdapter<AreaRoomBean, ArmingAuthorityAdapter.ArmingAuthorityViewHolder> {
    public ArmingAuthorityAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindDataToViewHolder(ArmingAuthorityViewHolder viewHolder, AreaRoomBean areaRoomBean, int position) {
        viewHolder.authorityTextView.setLeftText(areaRoomBean.getName());
        // The selection icon is driven only by the entity's flag. Toggling a row must update that
        // flag and refresh the adapter, or the next bind restores the old state.
        viewHolder.authorityTextView.setRightIvSelect(areaRoomBean.isSelected());
    }

    @Override
    public ArmingAuthorityViewHolder buildViewHolder(View convertView) {
        return new ArmingAuthorityViewHolder(convertView);
    }

    public static class ArmingAuthorityViewHolder extends BaseViewHolder {
        private DHBasicTextView authorityTextView;

        public ArmingAuthorityViewHolder(View view) {
            super(view);
            authorityTextView = (DHBasicTextView) view.findViewById(IdRes2.dbtv_item_arming_authority);
        }
    }
}
