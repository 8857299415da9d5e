package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

/**
 * The hub's areas (sub-systems) to assign an accessory to: each row shows the area's name, and one
 * row is chosen at a time (a tap chooses it). The choice is the areas' own selected flag: the presenter
 * moves the accessory into the flagged area, and a flagged area can't be deleted.
 */
public class AllocationAreaAdapter extends BaseSingleTypeAdapter<AreaRoomBean, BaseViewHolder> {

    private int selectedPosition = -1;

    public AllocationAreaAdapter(int layoutId) {
        super(layoutId);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        for (int i = 0; i < getDataSize(); i++) {
            getData(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }

    /** The chosen area; null when none is chosen. */
    public AreaRoomBean getSelectedItem() {
        return selectedPosition >= 0 && selectedPosition < getDataSize() ? getData(selectedPosition) : null;
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder viewHolder, AreaRoomBean data, int position) {
        TextView name = viewHolder.findViewById(R.id.tv_arc_area_name);
        ImageView select = viewHolder.findViewById(R.id.iv_arc_area_select);
        name.setText(data.getName());
        select.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        viewHolder.itemView.setOnClickListener(v -> {
            int pos = viewHolder.getAdapterPosition();
            if (pos >= 0) {
                setSelectedPosition(pos);
            }
        });
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return new BaseViewHolder(view);
    }
}
