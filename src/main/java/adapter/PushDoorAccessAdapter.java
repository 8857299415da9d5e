/*
 * Binds each door-access channel row through DHBaseAdapter's convert callback and tracks edits in
 * a single changed flag that the page reads with isChanged.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.mm.db.PushDoorAccessInfo;

/**
 * The door-access channels of one device with a switch each for their push subscription; remembers
 * whether the user changed any switch since the list was set.
 */
public class PushDoorAccessAdapter extends DHBaseAdapter<PushDoorAccessInfo> {

    private boolean changed;

    public PushDoorAccessAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public void setData(java.util.List<PushDoorAccessInfo> data) {
        // Reset before the list goes to the base class, so each new list starts out unchanged.
        changed = false;
        super.setData(data);
    }

    @Override
    public void convert(DHBaseViewHolder holder, final PushDoorAccessInfo item, int position, ViewGroup parent) {
        ((TextView) holder.findViewById(R.id.message_item_title)).setText(item.getName());
        ((TextView) holder.findViewById(R.id.message_item_content)).setText(item.getDeviceName());
        CheckBox check = holder.findViewById(R.id.message_item_check);
        // The old listener is removed first. Otherwise setChecked on a recycled row would fire the
        // previous row's listener and write this row's state into that other item.
        check.setOnCheckedChangeListener(null);
        check.setChecked(item.isSubscribed());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets changed only when the switch differs from the item. Switching off and back
                // on still leaves changed true, because the flag is never cleared here.
                if (item.isSubscribed() != isChecked) {
                    item.setSubscribed(isChecked);
                    changed = true;
                }
            }
        });
    }
}
