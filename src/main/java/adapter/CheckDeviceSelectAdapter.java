/*
 * Fills each row of the push-check device picker through DHBaseAdapter's convert callback, setting
 * only the device name text.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.db.Device;

/** The devices CheckToolDeviceSelectActivity offers for the push check, one name per row. */
public class CheckDeviceSelectAdapter extends DHBaseAdapter<Device> {

    public CheckDeviceSelectAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, Device item, int position, ViewGroup parent) {
        TextView name = holder.findViewById(R.id.check_device_name);
        // A null device gives an empty row instead of an exception.
        name.setText(item == null ? "" : item.getDeviceName());
    }
}
