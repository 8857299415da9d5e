/*
 * Lists AreaRoomBean areas as a multi-select list. Each row shows its name, a divider except on
 * the last row, and a mark whose visibility follows the item's selected flag. Tapping a row flips
 * that flag on the bean itself.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res2.IdRes2;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

public class TimeDefenceAreaAdapter extends DHBaseAdapter<AreaRoomBean> {
    public TimeDefenceAreaAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, final AreaRoomBean item, int posistion, ViewGroup parent) {
        //名字
        TextView name = (TextView) holder.findViewById(IdRes2.gate_area_name);
        name.setText(item.getName());
        //分割线
        View gate_area_line = holder.findViewById(IdRes2.gate_area_line);
        if (posistion == getData().size() - 1) {
            gate_area_line.setVisibility(View.GONE);
        } else {
            gate_area_line.setVisibility(View.VISIBLE);
        }
        final ImageView selectView = (ImageView) holder.findViewById(IdRes2.time_defence_select);
        if (item.isSelected()) {
            selectView.setVisibility(View.VISIBLE);
        } else {
            selectView.setVisibility(View.GONE);
        }
        holder.findViewById(IdRes2.time_defence_area_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored on the bean, so it survives rebinding. The mark is
                // updated at once, and notifyDataSetChanged then rebinds every row from the beans.
                item.setSelected(!item.isSelected());
                selectView.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
                notifyDataSetChanged();
            }
        });
    }
}
