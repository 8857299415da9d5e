/*
 * Shows each LAN search result in the platform's two-line simple_list_item_2 row. text1 holds the
 * type, or the name when the type is empty, and text2 joins serial and IP. The device list is kept
 * by reference from the constructor, so changes made to it show after notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceSearchInfo;

import java.util.ArrayList;
import java.util.List;

/** The devices a LAN search found (add-device online search): type or name, with SN and address below. */
public class DeviceSearchAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<DeviceSearchInfo> devices;

    public DeviceSearchAdapter(Context context, List<DeviceSearchInfo> devices) {
        this.inflater = LayoutInflater.from(context);
        this.devices = devices == null ? new ArrayList<DeviceSearchInfo>() : devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; the list has a single view type, so any
        // convertView fits.
        View view = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        DeviceSearchInfo info = devices.get(position);
        String title = !TextUtils.isEmpty(info.getDeviceType()) ? info.getDeviceType() : info.getName();
        ((TextView) view.findViewById(android.R.id.text1)).setText(title);
        StringBuilder detail = new StringBuilder();
        if (!TextUtils.isEmpty(info.getSn())) {
            detail.append(info.getSn());
        }
        if (!TextUtils.isEmpty(info.getIp())) {
            if (detail.length() > 0) {
                detail.append("  ");
            }
            detail.append(info.getIp());
        }
        ((TextView) view.findViewById(android.R.id.text2)).setText(detail.toString());
        return view;
    }
}
