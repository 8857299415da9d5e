/*
 * Binds a list of AreaRoomBean areas into rows that show the area name, a select mark and a
 * divider, and keeps at most one chosen row. The chosen index lives in selectedPosition, and a row
 * tap or setSelectedPosition stores it and rebinds every row through notifyDataSetChanged. Each
 * bind then compares its own position with that index, so the mark moves from the old row to the
 * new one. getSelectedItem reads the data at that index from the base adapter.
 */
package com.mm.android.deviceaddphone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

import app.res.IdRes2;

public class AddDetectorAreaSelectAdapter extends BaseSingleTypeAdapter<AreaRoomBean, AddDetectorAreaSelectAdapter.AddDetectorAreaSelectViewHolder> {
    /**
     * -1 means nothing is chosen yet; no row position equals it, so every select mark starts
     * hidden.
     */
    private int selectedPosition = -1;
    public AddDetectorAreaSelectAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindDataToViewHolder(AddDetectorAreaSelectViewHolder holder, AreaRoomBean item, int position) {
        holder.nameText.setText(item.getName());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler captures the position given to this bind; rebinding the whole list
                // afterwards is what hides the mark on the row chosen before.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        if(selectedPosition == position){
            holder.selectIcon.setVisibility(View.VISIBLE);
        }else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        // no divider under the last item
        if(position == getDataSize() - 1){
            holder.dividerLine.setVisibility(View.GONE);
        }else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AddDetectorAreaSelectViewHolder buildViewHolder(View view) {
        return new AddDetectorAreaSelectViewHolder(view);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
    /**
     * Reads the data at the stored index, so a row must have been chosen or an index set first;
     * the default -1 means no choice.
     */
    public AreaRoomBean getSelectedItem(){
        return getData(selectedPosition);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public static class AddDetectorAreaSelectViewHolder extends BaseViewHolder{

        private View dividerLine;
        private ImageView selectIcon;
        private TextView nameText;
        private View itemLayout;
        public AddDetectorAreaSelectViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(IdRes2.gate_area_item);
            nameText = (TextView) itemView.findViewById(IdRes2.gate_area_name);
            selectIcon = (ImageView) itemView.findViewById(IdRes2.gate_area_select);
            dividerLine = itemView.findViewById(IdRes2.gate_area_line);
        }
    }
}
