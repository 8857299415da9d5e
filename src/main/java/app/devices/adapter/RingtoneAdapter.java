/*
 * Single-choice list adapter for ringtone entries that tracks the choice as a row position rather
 * than as a flag on the data. Each bind shows the mark only on the row at selectedPosition, and a
 * tap on another row moves the position and redraws.
 */
package app.devices.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res2.IdRes2;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

public class RingtoneAdapter extends DHBaseAdapter<RingstoneConfig.RingBean> {

    /**
     * Starts at 0, so the first row is marked until a tap or setSelectedPosition changes it.
     */
    private int selectedPosition = 0;

    public RingtoneAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    public void convert(DHBaseViewHolder viewHolder, final RingstoneConfig.RingBean data, final int position, ViewGroup
            parent) {
        TextView ringName = (TextView) viewHolder.findViewById(IdRes2.ring_name);
        ImageView select = (ImageView) viewHolder.findViewById(IdRes2.sound_select);
        ringName.setText(data.getName());
        select.setVisibility(View.INVISIBLE);
        if (position == selectedPosition) {
            select.setVisibility(View.VISIBLE);
        }
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing, which skips a needless
                // redraw.
                if (selectedPosition != position) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Does not call notifyDataSetChanged, so the new mark appears only on the next redraw.
        this.selectedPosition = selectedPosition;
    }
}
