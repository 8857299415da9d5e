/*
 * Multi-select list adapter for devices: tapping a row adds or removes its DeviceEntity in
 * selectedDevices. Each bind shows the check mark only for devices in that list. Devices are
 * matched by serial number (getSN), not by object identity, so a different instance with the same
 * SN counts as selected. Callers read the result through getSelectedDevices.
 */
package app.devices.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.IdRes2;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.ArrayList;
import java.util.List;

public class  DeviceCheckAdapter extends DHBaseAdapter<DeviceEntity> {


    /**
     * Holds the current selection across rebinds, in the order the devices were tapped.
     */
    private List<DeviceEntity> selectedDevices = new ArrayList<>();

    public DeviceCheckAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    public void convert(DHBaseViewHolder viewHolder, final DeviceEntity device, int position, ViewGroup parent) {
        RelativeLayout itemRings = (RelativeLayout) viewHolder.findViewById(IdRes2.rings_list_rl);
        TextView tvRingsName = (TextView) viewHolder.findViewById(IdRes2.rings_name_tv);
        final ImageView isCheck = (ImageView) viewHolder.findViewById(IdRes2.rings_checked_iv);
        tvRingsName.setText(device.getDeviceName());
        // Cleared first so a reused row does not keep an earlier device's mark; the loop then sets
        // it on the first SN match and stops.
        isCheck.setSelected(false);
        if (selectedDevices.size() > 0) {
            for (DeviceEntity deviceEntity : selectedDevices) {
                if (deviceEntity.getSN().equals(device.getSN())) {
                    isCheck.setSelected(true);
                    break;
                } else {
                    isCheck.setSelected(false);
                }
            }
        }
        // Visibility follows the selected state, so unchecked rows keep their space but show no
        // mark.
        isCheck.setVisibility(isCheck.isSelected() ? View.VISIBLE : View.INVISIBLE);
        itemRings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedDevices.size() > 0) {
                    boolean hasDelete = false;
                    // The removal inside the for-each is followed at once by break, which ends the
                    // iteration before the list's iterator is used again.
                    for (DeviceEntity deviceEntity : selectedDevices) {
                        if (deviceEntity.getSN().equals(device.getSN())) {
                            hasDelete = true;
                            isCheck.setSelected(false);
                            selectedDevices.remove(deviceEntity);
                            break;
                        }
                    }
                    // No SN matched, so the tapped device is added; for example, selected [A] and
                    // a tap on B gives [A, B], then tapping A again gives [B].
                    if (!hasDelete) {
                        isCheck.setSelected(true);
                        selectedDevices.add(device);
                    }
                } else {
                    isCheck.setSelected(true);
                    selectedDevices.add(device);
                }
                // Redraws all rows so the check marks follow the updated list.
                notifyDataSetChanged();
            }
        });
    }

    public List<DeviceEntity> getSelectedDevices() {
        // Returns the adapter's own list, so changes the caller makes to it alter what the rows
        // show.
        return selectedDevices;
    }


}
