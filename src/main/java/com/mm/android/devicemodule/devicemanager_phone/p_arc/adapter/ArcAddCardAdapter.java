package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;

/**
 * The hub's users to link a new card to (ArcCardLinkUserListActivity): one row per user (the area
 * row layout: name and a check mark), a single choice.
 */
public class ArcAddCardAdapter extends BaseSingleTypeAdapter<ArcUserBean, BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;
    private int selected = -1;

    public ArcAddCardAdapter(int layoutId) {
        super(layoutId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder viewHolder, ArcUserBean data, int position) {
        TextView name = viewHolder.findViewById(R.id.tv_arc_area_name);
        ImageView select = viewHolder.findViewById(R.id.iv_arc_area_select);
        name.setText(data.getName());
        select.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        viewHolder.itemView.setOnClickListener(v -> {
            int pos = viewHolder.getAdapterPosition();
            if (pos < 0) {
                return;
            }
            selected = pos;
            notifyDataSetChanged();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(pos);
            }
        });
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return new BaseViewHolder(view);
    }
}
