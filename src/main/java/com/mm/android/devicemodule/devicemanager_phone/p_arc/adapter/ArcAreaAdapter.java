package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

/**
 * The hub's areas as a single-choice list (moving an accessory to an area): each row shows the
 * area's name and, for the chosen one, a mark. A tap chooses the row and tells the listener.
 */
public class ArcAreaAdapter extends BaseSingleTypeAdapter<AreaRoomBean, BaseViewHolder> {

    /** Told the position of the area chosen. */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    private OnItemSelectedListener onItemSelectedListener;

    public ArcAreaAdapter(int layoutId) {
        super(layoutId);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder viewHolder, AreaRoomBean data, int position) {
        TextView name = viewHolder.findViewById(R.id.tv_arc_area_name);
        ImageView select = viewHolder.findViewById(R.id.iv_arc_area_select);
        name.setText(data.getName());
        select.setVisibility(data.isSelected() ? View.VISIBLE : View.INVISIBLE);
        viewHolder.itemView.setOnClickListener(v -> {
            int pos = viewHolder.getAdapterPosition();
            if (pos < 0) {
                return;
            }
            for (int i = 0; i < getDataSize(); i++) {
                getData(i).setSelected(i == pos);
            }
            notifyDataSetChanged();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(pos);
            }
        });
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return new BaseViewHolder(view);
    }
}
