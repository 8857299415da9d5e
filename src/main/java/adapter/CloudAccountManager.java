/*
 * A BaseAdapter over a list of Device objects, drawn with the platform's simple_list_item_1 row,
 * so each row is a single text1 view holding the device name.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the alarm tab's cancel-alarm popup: the devices whose alarm can be cancelled, by
 * name. A tap hands the Device to the presenter.
 */
public class CloudAccountManager extends BaseAdapter {

    private final Context context;
    /**
     * Never null, because the constructor and updateData both turn null into an empty list. A
     * non-null list is kept by reference, so later changes to it show after the next
     * notifyDataSetChanged.
     */
    private List<Device> devices;

    public CloudAccountManager(Context context, List<Device> devices) {
        this.context = context;
        this.devices = devices == null ? new ArrayList<Device>() : devices;
    }

    /** Shows the presenter's current list. */
    public void updateData(List<Device> devices) {
        this.devices = devices == null ? new ArrayList<Device>() : devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Device itself, typed as Object, so a click handler has to cast it.
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(devices.get(position).getDeviceName());
        return convertView;
    }
}
