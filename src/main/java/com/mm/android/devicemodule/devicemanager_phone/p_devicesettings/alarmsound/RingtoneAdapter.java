/*
 * Binds ringtone entries to list rows. Each row shows the name and hides its bottom divider on the
 * last row. A check icon appears on the row whose ring index equals the stored selection, but only
 * when the select icon is enabled. Swipe actions are offered only for rows whose ring mode is
 * "custom", and only when swiping was enabled at construction.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

import java.util.List;

import res.IdRes2;

public class RingtoneAdapter extends CommonSwipeAdapter<RingstoneConfig.RingBean> {

    /**
     * Compared with each item's getIndex(), not with the row position. For example, selectedIndex
     * 3 marks the item whose index is 3 wherever it appears.
     */
    private int selectedIndex;
    private boolean showSelectIcon;
    private boolean swipeEnabled;

    public RingtoneAdapter(int layoutId, List<RingstoneConfig.RingBean> list, int selectedIndex, boolean showSelectIcon, boolean isSwipe, Context context, OnMenuItemClickListener listener) {
        super(layoutId, list, context, listener);
        this.selectedIndex = selectedIndex;
        this.showSelectIcon = showSelectIcon;
        this.swipeEnabled = isSwipe;
    }

    @Override
    public void convert(ViewHolder viewHolder, RingstoneConfig.RingBean item, int position, ViewGroup parent) {
        View bottomLine = viewHolder.findViewById(IdRes2.bottom_line);
        TextView ringnameTv = (TextView) viewHolder.findViewById(IdRes2.ringtone_name_tv);
        ImageView selectIv = (ImageView) viewHolder.findViewById(IdRes2.ringtone_select_iv);
        if (position == getCount() - 1) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
        ringnameTv.setText(item.getName());
        if (item.getIndex() == selectedIndex && showSelectIcon) {
            selectIv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so row layout does not shift when
            // the selection moves.
            selectIv.setVisibility(View.INVISIBLE);
        }

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only stores the value. Rows show the new check mark the next time they are bound.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return TextUtils.equals(mList.get(position).getRingMode(), RingstoneConfig.RingType.custom.name()) && swipeEnabled;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return IdRes2.swipe;
    }
}
