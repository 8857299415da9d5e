/*
 * Binds each AreaRoomBean row of a DHBaseAdapter list: the item's name goes into a text view, and
 * the divider line shows under every row except the last.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res2.IdRes2;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

public class AreaAdapter extends DHBaseAdapter<AreaRoomBean> {

    public AreaAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, AreaRoomBean item, int posistion, ViewGroup parent) {
        //名字
        TextView name = (TextView) holder.findViewById(IdRes2.gate_area_name);
        name.setText(item.getName());
        //分割线
        View gate_area_line = holder.findViewById(IdRes2.gate_area_line);
        // The last row has posistion equal to size minus one (4 in a 5-item list), so its divider
        // is removed. Visibility is set in both branches, so the line's state comes only from this
        // row's position.
        if (posistion == getData().size() - 1) {
            gate_area_line.setVisibility(View.GONE);
        } else {
            gate_area_line.setVisibility(View.VISIBLE);
        }
    }
}
