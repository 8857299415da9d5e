/*
 * Backs an expandable list in which each group is a DeviceListBean and each child is one of that
 * device's ChannelEntity items. Every getGroupView and getChildView call inflates a fresh row and
 * ignores convertView, then hands the row to bindDeviceView or bindChannelView to fill it. The
 * view fields are overwritten on each bind, so they only point at the most recently bound row.
 * Callers share the device list through the constructor, getDevices and setDevices, which store
 * and return the same list reference.
 */
package app.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceChannelAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private View itemView;
    /**
     * The constructor replaces this initial list, and it may store null, which getGroupCount and
     * getChildrenCount treat as an empty list.
     */
    private List<DeviceListBean> devices = new ArrayList<DeviceListBean>();

    private ImageView expandImageView;
    private TextView deviceNameView;
    private TextView channelNameView;
    private ImageView deviceIconView;

    public DeviceChannelAdapter(Context context, List<DeviceListBean> devices) {
        this.devices = devices;
        inflater = LayoutInflater.from(context);
    }

    public List<DeviceListBean> getDevices() {
        return devices;
    }


    /**
     * Looks up the channel name view in the row and sets its text. If channels is null, or the
     * entry at childPosition is null, the layout's own text stays in place.
     */
    public void bindChannelView(View view, List<ChannelEntity> channels, int childPosition) {
        this.channelNameView = view.findViewById(R.id.channel_name);
        if (channels != null) {
            if (channels.get(childPosition) != null) {
                this.channelNameView.setText(channels.get(childPosition).getName());
            }
        }
    }

    /**
     * Shows the device name from deviceEntity and always hides the expand image. The device icon
     * doubles as the expand indicator: the down drawable when the group is expanded and the up
     * drawable when it is collapsed.
     */
    public void bindDeviceView(View view, DeviceListBean device, boolean isExpanded, int groupPosition) {
        this.deviceNameView = view.findViewById(R.id.file_name);
        this.deviceNameView.setText(device.deviceEntity.getDeviceName());
        this.expandImageView = view.findViewById(R.id.expand_img);
        this.deviceIconView = view.findViewById(R.id.device_icon);
        this.expandImageView.setVisibility(View.GONE);
        if (isExpanded) {
            this.deviceIconView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_body_down_n);
        } else {
            this.deviceIconView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_body_up_n);
        }

    }
    public void setDevices(List<DeviceListBean> devices) {
        this.devices = devices;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the device list or the device's channel list is null.
        if (null != devices) {
            if(devices.get(groupPosition).getChannelEntities() != null) {
                return devices.get(groupPosition).getChannelEntities().get(childPosition);
            }
        }

        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        List<ChannelEntity> channels = devices.get(groupPosition).getChannelEntities();
        // A new view is inflated on every call because convertView is never reused.
        itemView = inflater.inflate(R.layout.cloud_storage_channel_item, parent, false);

        bindChannelView(itemView, channels, childPosition);

        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (null != devices) {
            // A device needs both a device entity and a channel list to show children. For
            // example, a device with three channels and a non-null entity gives 3, but the same
            // channels with a null entity give 0.
            if(devices.get(groupPosition).getDeviceEntity() != null
                    && devices.get(groupPosition).getChannelEntities() != null) {
                return devices.get(groupPosition).getChannelEntities().size();
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (null != devices) {
            if(devices.get(groupPosition) != null) {
                return devices.get(groupPosition);
            }
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        // A null list gives 0 groups, so the list view never asks for a row.
        return null == devices ? 0 : devices.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DeviceListBean deviceName = devices.get(groupPosition);
        itemView = inflater.inflate(R.layout.cloud_storage_device_item, parent, false);
        bindDeviceView(itemView, deviceName, isExpanded, groupPosition);

        return itemView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
