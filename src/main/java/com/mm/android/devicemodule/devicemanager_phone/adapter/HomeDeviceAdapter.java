/*
 * Feeds a home device list to RecyclerView in two shapes chosen by the mode string. In
 * "home_mode_list" the rows come from displayElements, a flattened tree of device rows and their
 * channel or gateway-part rows that can be expanded and collapsed; in any other mode they come
 * from the devices list. refreshDatas replaces devices and rebuilds both element lists through
 * buildElements, while refreshWithElements takes prebuilt lists. getItemViewType maps each row to
 * a numeric type, HomeDeviceViewHolderFactory creates the holder, and the holder's own bind fills
 * it. onListItemClick edits displayElements in place and redraws everything.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.BaseHomeDeviceViewHolder;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import app.devicehome.HomeDeviceViewHolderFactory;
import app.res2.DrawableRes2;
import res.IdRes2;

public class HomeDeviceAdapter extends RecyclerView.Adapter<HomeDeviceAdapter.HomeDeviceViewHolder> {
    private Context context;
    private List<Device> devices;
    private LayoutInflater inflater;
    /**
     * Compared only with "home_mode_list"; null or any other value selects the per-device layout.
     */
    private String mode;//界面列表样式
    private OnDeviceActionListener listener;
    private Activity activity;
    private RxThread rxThread;
    /**
     * Visible rows in list mode, in screen order; onListItemClick inserts and removes rows here
     * while allElements keeps every node.
     */
    private List<ListElement> displayElements = new ArrayList<>();  //展示用到的集合
    /**
     * Each device element followed by its child elements, as built by buildElements; expanding
     * copies children from here into displayElements.
     */
    private List<ListElement> allElements = new ArrayList<>();

    public HomeDeviceAdapter(Context context, List<Device> devices, String mode, Activity activity) {
        inflater = LayoutInflater.from(context);
        // Kept by reference and later cleared and refilled by refreshDatas, so the caller's list
        // must accept clear and addAll.
        this.devices = devices;
        this.context = context;
        this.mode = mode;
        this.activity = activity;
    }

    private boolean isPositionValid(@NonNull HomeDeviceViewHolder holder, boolean isFlatMode) {
        // Checks the holder's current adapter position against whichever list the mode uses;
        // NO_POSITION (-1) fails the check.
        if (isFlatMode) {
            return holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < displayElements.size();
        }else {
            return holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < devices.size();
        }
    }

    private void addElements(List<Device> datas, List<ListElement> displayElements, List<ListElement> allElements) {
        // Only a null datas stops the copy; the given element lists are appended as they are,
        // after refreshWithElements has cleared this adapter's own lists.
        if (datas == null) {
            return;
        }
        this.displayElements.addAll(displayElements);
        this.allElements.addAll(allElements);
    }

    /**
     * 点击列表图标，用来展开和关闭的事件
     *
     * @param position
     */
    public void onListItemClick(int position, ImageView imageView) {
        // position indexes displayElements, so this applies to list mode and needs a position
        // below its size.
        ListElement listElement = displayElements.get(position);
        boolean foldFavorite = true;
        for (ListElement allElement : allElements) {
            if (allElement.isExpanded()) {  //找到主设备列表在界面已展开的标志
                foldFavorite = false;
                break;
            }
        }
        LogUtil.d("HomeDeviceAdapter", "listItemClickAction is enter isMhasChild:" + listElement.isMhasChild() + "--isExpanded:" + listElement.isExpanded());
        // Rows without children do nothing, so clicks on leaf rows change nothing.
        if (listElement.isMhasChild()) {        //当前列表有子节点
            if (listElement.isExpanded()) {     //当前列表的子节点是展开状态
                listElement.setExpanded(false);
                ArrayList<ListElement> mListElements = new ArrayList<>(); //删除大于此集合的数据
                imageView.setImageDrawable(context.getResources().getDrawable(DrawableRes2.menu_body_up_n));
                // Collapsing removes the run of rows directly below that have a greater level and
                // stops at the first row of equal or lower level. With a level-0 device at 2,
                // level-1 rows at 3 and 4 and another device at 5, rows 3 and 4 go, and deeper
                // rows inside the run go with them.
                for (int i = position + 1; i < displayElements.size(); i++) {
                    if (listElement.getLevel() < displayElements.get(i).getLevel()) {
                        mListElements.add(displayElements.get(i));
                    } else {
                        break;
                    }
                }
                displayElements.removeAll(mListElements);
                notifyDataSetChanged();
            } else {                               //展开
                imageView.setImageDrawable(context.getResources().getDrawable(DrawableRes2.menu_body_down_n));
                listElement.setExpanded(true);
                int level = listElement.getLevel() + 1;
                // Scans allElements from the end and inserts each match at position + 1, so the
                // children end up in their allElements order: A, B, C are inserted as C, then B
                // before C, then A before B. A child matches when its parent id equals this row's
                // id and its favorite flag equals this row's. Each inserted child gets level + 1
                // and starts collapsed.
                for (int i = allElements.size() - 1; i > 0; i--) {
                    int isFavorite = listElement.getIsFavorite();
                    //如果id相等 收藏标志也一直 展开
                    if (listElement.getId() == allElements.get(i).getParent() && allElements.get(i).getIsFavorite() == isFavorite) {
                        allElements.get(i).setLevel(level);
                        allElements.get(i).setExpanded(false);
                        displayElements.add(position + 1, allElements.get(i));
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public List<ListElement> getAllElements() {
        return allElements;
    }

    @Override
    public int getItemCount() {
        // List mode counts visible elements; any other mode counts devices, and a null list gives
        // 0.
        if (mode != null && mode.equals("home_mode_list")) {
            return displayElements != null ? displayElements.size() : 0;
        } else {
            return devices != null ? devices.size() : 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // In list mode, a row with children is type 9, or 10 when its device id is 1000000 or
        // more. A leaf row is 12 for a gateway element and 11 otherwise, and an out-of-range
        // position falls back to 10.
        if (mode != null && mode.equals("home_mode_list")) {
            if (position >= 0 && position < displayElements.size()) {
                ListElement element = displayElements.get(position);
                if (element.isMhasChild()) {
                    Device mDevice = element.getDevice();
                    if (null != mDevice && mDevice.getId() >= 1000000) {
                        return 10;
                    }
                    return 9;
                } else {
                    if (element.isGateWay()) {
                        return 12;
                    }
                    return 11;
                }
            }
            return 10;
        } else {
            if (position >= 0 && position < devices.size()) {
                Device device = devices.get(position);
                //云设备
                if (device.getId() >= 1000000) {
                    int channelCount = device.getChannelCount();
                    if (device.getType() == 0 && (device.getGatewayCameraPartInfos() != null  && device.getGatewayCameraPartInfos().size() > 0 || device.getGatewayUsbPartInfos() != null && device.getGatewayUsbPartInfos().size() > 0)) {
                        return 13;
                    } else if (device.getCloudDevice().getDeviceType() == 17) {
                        return 15;
                    } else if (device.getCloudDevice().getDeviceType() == 18) {
                        return 17;
                    } else if (device.getCloudDevice().getDeviceType() == 11) {
                        return 14;
                    } else if (device.getCloudDevice().getDeviceType() == 19) {
                        return 16;
                    } else if (device.getCloudDevice().getDeviceType() == 20) {
                        return 18;
                    } else if (null != device.getCloudDevice() && device.getCloudDevice().getDeviceType() == 6) {
                        return 3;
                    }
                    if (channelCount > 1) {  //多通道
                        return 5;
                    } else if (channelCount == 1) { //单通道
                        return 4;
                    }
                    return 3;
                } else {
                    // Local devices: types 2 and 3 are 6, type 0 with gateway parts is 7 and type
                    // 4 is 8; otherwise more than one channel is 2, exactly one is 1, and zero or
                    // fewer is 0. A type-0 device with 3 channels and no parts returns 2.
                    int channelCount = device.getChannelCount();
                    if (device.getType() == 2 || device.getType() == 3) {
                        return 6;
                    } else if (device.getType() == 0 && (device.getGatewayCameraPartInfos() != null  && device.getGatewayCameraPartInfos().size() > 0 || device.getGatewayUsbPartInfos() != null && device.getGatewayUsbPartInfos().size() > 0)) {
                        return 7;
                    } else if (device.getType() == 4) {
                        return 8;
                    }
                    if (channelCount > 1) {  //多通道
                        return 2;
                    } else if (channelCount == 1) { //单通道
                        return 1;
                    }
                    return 0;
                }
            }
        }
        // Reached only outside list mode when the position is out of range.
        return 0;
    }


    public Context getContext() {
        return context;
    }

    public String getMode() {
        return mode;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public OnDeviceActionListener getListener() {
        return listener;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public RxThread getRxThread() {
        return rxThread;
    }

    public List<ListElement> getDisplayElements() {
        return displayElements;
    }

    public boolean isGatewayDevice(Device device) {
        // Types 2, 3 and 4 count as gateways, and buildElements gives them no channel children; a
        // null device is not a gateway.
        return device != null && (device.getType() == 2 || device.getType() == 4 || device.getType() == 3);
    }

    /**
     * ip must not be null. Only the first row with that ip is refreshed, at its display position.
     */
    public void notifyDeviceChangedByIp(String ip) {
        // Starts at -1 so no refresh is issued when no row matches.
        int indexscene = -1;
        boolean isListMode = mode != null && mode.equals("home_mode_list");
        int size = isListMode ? displayElements.size() : devices.size();
        //计算notifyItemChanged的位置
        for (int i = 0; i < size; i++) {
            // In list mode, child rows carry their parent's Device and so match the same ip; the
            // scan stops at the earliest matching row on screen.
            Device device = isListMode ? displayElements.get(i).getDevice() : devices.get(i);
            if (device != null && ip.equals(device.getIp())) {
                indexscene = i;
                break;
            }
        }
        if (indexscene != -1) {
            notifyItemChanged(indexscene);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HomeDeviceViewHolder holder, int position) {
        LogUtil.d("HomeDeviceAdapter", "onBindViewHolder is enter homeDeviceViewHolder" + holder.getAdapterPosition() + "--position:" + position + "--getLayoutPosition:" + holder.getLayoutPosition() + "--" + holder.getItemViewType());
        // Read from the holder before binding; list mode binds with the position argument and
        // other modes with this value.
        int pos = holder.getAdapterPosition();
        if (mode != null && mode.equals("home_mode_list")) {
            ((BaseHomeDeviceViewHolder) holder).bind((BaseHomeDeviceViewHolder) holder, position);
            // The expand click is installed only when the holder's position lies inside
            // displayElements and its icon is visible; otherwise an existing icon is made
            // non-clickable.
            if (isPositionValid(holder, true) && holder.icon != null && holder.icon.getVisibility() == View.VISIBLE) {
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read again at click time, so a row shifted by an earlier
                        // expand or collapse still opens the right element.
                        onListItemClick(holder.getAdapterPosition(), holder.icon);
                    }
                });
            } else if (holder.icon != null) {
                holder.icon.setClickable(false);
            }
        } else {
            // No bind happens while devices is null.
            if (null != devices) {
                ((BaseHomeDeviceViewHolder) holder).bind((BaseHomeDeviceViewHolder) holder, pos);
            }
        }
    }

    public synchronized void refreshDatas(List<Device> datas) {
        // synchronized keeps two refreshes from interleaving their clears and refills. A null
        // datas leaves the lists and the screen unchanged. If ChannelManager returns two channels
        // for one of three non-gateway devices with no gateway parts, displayElements gets 3 rows
        // and allElements 5.
        LogUtil.d("HomeDeviceAdapter", "refreshDatas is enter datas:" + datas);
        if (null != datas) {
            this.devices.clear();
            this.devices.addAll(datas);
            displayElements.clear();
            allElements.clear();
            buildElements(datas);
            notifyDataSetChanged();
        }
    }

    public synchronized void refreshWithElements(List<Device> datas, List<ListElement> displayElements, List<ListElement> allElements) {
        // Same replacement as refreshDatas, but the element lists are built by the caller instead
        // of by buildElements. Their contents are copied into this adapter's own lists, so later
        // changes to the argument lists do not reach the screen.
        LogUtil.d("HomeDeviceAdapter", "refreshDatas is enter datas:" + datas);
        if (null != datas) {
            this.devices.clear();
            this.devices.addAll(datas);
            this.displayElements.clear();
            this.allElements.clear();
            addElements(datas, displayElements, allElements);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public HomeDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtil.d("HomeDeviceAdapter", "onCreateViewHolder is enter viewType" + viewType);
        // The factory receives this adapter and the type from getItemViewType.
        return HomeDeviceViewHolderFactory.createViewHolder(this, parent, viewType);
    }


    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the row's place, not its device.
        return position;
    }

    @Override
    public void onViewRecycled(@NonNull HomeDeviceViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * onBindViewHolder casts every holder to BaseHomeDeviceViewHolder, so each holder the factory
     * returns must be one. If icon is null, no expand listener is installed.
     */
    public class HomeDeviceViewHolder extends RecyclerView.ViewHolder {
        private View footView;
        private ImageView icon;
        private  View  onlineStatusView ;

        public HomeDeviceViewHolder(View itemView, int viewType) {
            super(itemView);
            onlineStatusView=itemView.findViewById(IdRes2.online_status);
            if (mode != null && mode.equals("home_mode_list")) {
                footView = itemView.findViewById(IdRes2.foot_view);
            } else {
                footView = itemView.findViewById(IdRes2.foot_view);
            }
            // Hidden unconditionally right after the lookup, so each item layout must contain
            // foot_view.
            footView.setVisibility(View.GONE);
        }

        public View getFootView() {
            return footView;
        }


        public View getOnlineStatusView() {
            return onlineStatusView;
        }
    }


    public void setMode(String mode) {
        // getItemCount and getItemViewType read the mode, so every row is rebound after a change.
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setOnDeviceActionListener(OnDeviceActionListener listener) {
        // Stored only; getListener exposes it.
        this.listener = listener;
    }

    /**
     * Callbacks for actions on device rows; this adapter stores the implementation and hands it
     * out through getListener.
     */
    public interface OnDeviceActionListener {
        void onAscClick(Device device);

        void onGatewayPartClick(Device device, GatewayInfo gatewayInfo);

        void onArcClick(Device device);

        void onChannelClick(int channelId, String channelName, Device device, View sharedView);

        void onDeviceClick(Device device);

        void onVthClick(Device device);

        void onMoreClick(View itemMenu, Device device, int position);
    }

    /**
     * 根据设备列表构建展示用和全部的列表元素
     */
    public List<ListElement> buildElements(List<Device> datas) {
        // A null input returns allElements unchanged. Elements are appended to both lists without
        // clearing, which is why refreshDatas clears them first.
        if (datas == null) {
            return allElements;
        }
        int deviceId;
        String deviceName;
        String displayPerfix;

        // The loop walks a snapshot, so changes to datas during the build do not affect it.
        List<Device> copyDatas = new ArrayList<>();
        copyDatas.addAll(datas);
        for (Device device : copyDatas) {
            deviceId = device.getId();
            deviceName = device.getDeviceName();
            boolean isShared = false;
            int parentId = -2;
            int onLineStatus = -1;
            if (device.isFromCloud()) {
                // Cloud devices get parent id -5 and local ones -2. A cloud id of 7 becomes
                // 1000007, which the children then use as their parent id. Online status is 1 only
                // for the exact string "true", 2 otherwise, and -1 for local devices.
                parentId =  -5;
                DeviceEntity cloudDevice = device.getCloudDevice();
                //增加base，防止与本地设备ID冲突
                deviceId = cloudDevice.getId() + 1000000;
                deviceName = cloudDevice.getDeviceName();
                displayPerfix = deviceName;
                isShared = cloudDevice.getIsShared() == 1 ;
                String onLine = cloudDevice.getIsOnline();
                if ("true".equals(onLine)) {
                    onLineStatus = 1;
                } else {
                    onLineStatus = 2;
                }
            } else {
                displayPerfix = deviceName;
            }
            ListElement deviceElement = new ListElement(deviceId, -1, deviceName, false, true, parentId, displayPerfix, 0, false, onLineStatus, 0, -1);
            deviceElement.setDevice(device);
            deviceElement.setShared(isShared);
            List<ListElement> mChildListElements = new ArrayList<>();
            //网关设备除透传通道外不需要原始通道
            if (!isGatewayDevice(device)) {
                // Channels are looked up by deviceId, which for cloud devices is the offset id. An
                // entity status of 0 maps to 1 and anything else to 2; a channel without an entity
                // keeps the status left by the previous channel or by the device.
                List<Channel> channels = ChannelManager.instance().getChannelsByDidNoZero(deviceId);
                for (Channel channel : channels) {
                    if (null != channel.getChannelEntity()) {
                        if (channel.getChannelEntity().getOnlineStatus() == 0) {
                            onLineStatus = 1;
                        } else {
                            onLineStatus = 2;
                        }
                    }
                    ListElement child = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false, deviceId, displayPerfix, 1, false, onLineStatus, 0, -1);
                    child.setDevice(device);
                    // A local channel gets its preview number unless that number is -1; in every
                    // case the child is added.
                    if (!device.isFromCloud()) {
                        int previewNum = channel.getPreviewNo();
                        if (previewNum != -1) {
                            child.setPreviewNum(previewNum);
                            mChildListElements.add(child);
                        } else {
                            mChildListElements.add(child);
                        }
                    } else {
                        mChildListElements.add(child);
                    }
                }
            }
            // A type-0 device with USB or camera parts gets one child per part, USB parts first.
            // Each child is numbered from 0 within its own kind and has deviceId as its parent.
            if (device.getType() == 0 && (device.getGatewayCameraPartInfos() != null  && device.getGatewayCameraPartInfos().size() > 0 || device.getGatewayUsbPartInfos() != null && device.getGatewayUsbPartInfos().size() > 0)) {
                //兼容网关设备 把usb设备显示在网关下
                if (device.getGatewayUsbPartInfos() != null  && device.getGatewayUsbPartInfos().size() > 0) {
                    for (int j = 0; j < device.getGatewayUsbPartInfos().size(); j++) {
                        ListElement listElement = new ListElement(j, deviceId, true, false, 1, false, device.getGatewayUsbPartInfos().get(j), true);
                        listElement.setDevice(device);
                        mChildListElements.add(listElement);
                    }
                }
                //兼容网关设备 子通道显示在网关下
                if (device.getGatewayCameraPartInfos() != null  && device.getGatewayCameraPartInfos().size() > 0) {
                    for (int j = 0; j < device.getGatewayCameraPartInfos().size(); j++) {
                        ListElement listElement = new ListElement(j, deviceId, true, false, 1, false, device.getGatewayCameraPartInfos().get(j), true);
                        listElement.setDevice(device);
                        mChildListElements.add(listElement);
                    }
                }

            }
            // The device row enters both lists but its children only allElements, so every device
            // starts collapsed and its children appear only after onListItemClick expands it.
            displayElements.add(deviceElement);
            allElements.add(deviceElement);
            allElements.addAll(mChildListElements);
        }
        return allElements;
    }

}
