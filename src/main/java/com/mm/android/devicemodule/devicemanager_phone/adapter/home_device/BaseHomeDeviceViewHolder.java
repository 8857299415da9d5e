package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.List;

import sdk.AppContext;

/**
 * Base of the home device tiles and rows. The adapter calls bind; it takes the row's device (the
 * element's device in list mode, the device at that position otherwise), binds what every tile
 * shares (name, more button, play-all, the tile tap) and then calls bindViewHolder, where each
 * holder binds its own views. The holders look their views up into these fields; a field whose
 * view is not in a holder's layout stays null and is skipped.
 */
public abstract class BaseHomeDeviceViewHolder extends HomeDeviceAdapter.HomeDeviceViewHolder {
    protected final HomeDeviceAdapter adapter;
    protected final Context context;
    protected final Activity activity;
    protected final String mode;
    protected final HomeDeviceAdapter.OnDeviceActionListener listener;
    /** The adapter's devices, one per tile in picture mode. */
    protected final List<Device> devices;
    /** The adapter's shown rows: in list mode devices with their open channels, else one per device. */
    protected final List<ListElement> elements;
    protected RxThread rxThread;
    /** The device of the row being bound. */
    protected Device device;

    protected View rootView;
    protected View cardView;
    protected View containerView;
    protected View itemContainer;
    protected View imageContainer;
    protected View offlineContainer;
    protected View onlineStatusView;
    protected View cardOnlineStatusView;
    protected TextView deviceName;
    protected TextView deviceNameView;
    protected TextView visibleChannelText;
    protected ImageView moreButton;
    protected ImageView expandIcon;
    protected ImageView deviceImage;
    protected ImageView channelImage;
    protected ImageView batteryImage;
    protected ImageView linkStatusImage;
    protected View playAllLayout;
    protected TextView depositingText;
    protected RecyclerView channelList;
    protected RecyclerView fittingsView;
    protected View arcFittingsContainer;
    protected HorizontalScrollView scrollView;

    protected View shareToOtherLayout;
    protected ImageView accountImage;
    protected TextView mailText;
    protected View depositToOtherLayout;
    protected TextView depositText;
    protected View shareFromOtherLayout;
    protected TextView shareFormText;
    protected TextView accountChannelNumTitle;
    protected TextView accountChannelNum;
    protected TextView depositChannelNumTitle;
    protected TextView depositChannelNum;
    protected TextView shareFromChannelNumTitle;
    protected TextView shareFromChannelNum;

    public BaseHomeDeviceViewHolder(HomeDeviceAdapter adapter, View itemView, int viewType) {
        adapter.super(itemView, viewType);
        this.adapter = adapter;
        this.context = adapter.getContext();
        this.activity = adapter.getActivity();
        this.mode = adapter.getMode();
        this.listener = adapter.getListener();
        this.devices = adapter.getDevices();
        this.elements = adapter.getDisplayElements();
        this.rxThread = adapter.getRxThread();
    }

    /** The holder's own binding, after bind has set device and the shared views. */
    public abstract void bindViewHolder(BaseHomeDeviceViewHolder holder, int position);

    public final void bind(final BaseHomeDeviceViewHolder holder, final int position) {
        boolean listMode = "home_mode_list".equals(mode);
        if (listMode) {
            if (position < 0 || position >= elements.size()) {
                return;
            }
            device = elements.get(position).getDevice();
        } else {
            if (position < 0 || position >= devices.size()) {
                return;
            }
            device = devices.get(position);
        }
        if (device == null) {
            return;
        }
        if (!listMode && holder.deviceName != null) {
            DeviceEntity cloudDevice = device.getCloudDevice();
            holder.deviceName.setText(device.isFromCloud() && cloudDevice != null ? cloudDevice.getDeviceName() : device.getDeviceName());
        }
        if (holder.moreButton != null) {
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClick(v, device, holder.getAdapterPosition());
                    }
                }
            });
        }
        if (holder.playAllLayout != null) {
            holder.playAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeviceClick(device);
                    }
                }
            });
        }
        if (!listMode && holder.rootView != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeviceClick(device);
                    }
                }
            });
        }
        bindViewHolder(holder, position);
    }

    /**
     * The share line under a cloud tile: shared to me (the sharing account), deposited (the
     * deposit), or my own device (my account). Each shows the visible and all channel counts when
     * the device has more than one channel. A local device shows none.
     */
    protected void updateDeviceInfo() {
        setVisible(shareToOtherLayout, false);
        setVisible(depositToOtherLayout, false);
        setVisible(shareFromOtherLayout, false);
        DeviceEntity cloudDevice = device.getCloudDevice();
        if (cloudDevice == null) {
            return;
        }
        String channelNum = cloudDevice.getChannelAllCount() > 1
                ? cloudDevice.getChannelCount() + "/" + cloudDevice.getChannelAllCount() : null;
        if (cloudDevice.getIsShared() == 1) {
            setVisible(shareFromOtherLayout, true);
            setText(shareFormText, cloudDevice.getFromAccount());
            setChannelNum(shareFromChannelNumTitle, shareFromChannelNum, channelNum);
        } else if (!TextUtils.isEmpty(device.getDeposit())) {
            setVisible(depositToOtherLayout, true);
            setText(depositText, device.getDeposit());
            setChannelNum(depositChannelNumTitle, depositChannelNum, channelNum);
        } else {
            setVisible(shareToOtherLayout, true);
            setText(mailText, AppContext.getAccountProvider().getAccountEmail());
            setChannelNum(accountChannelNumTitle, accountChannelNum, channelNum);
        }
    }

    /** Indents a list row by its level (16 dp a level) and dims it when its device is offline. */
    protected void bindContainer(View container, int position, List<ListElement> rows) {
        if (container == null || position < 0 || position >= rows.size()) {
            return;
        }
        ListElement row = rows.get(position);
        int indent = UIUtils.dp2px(context, 16f) * row.getLevel();
        container.setPadding(indent, container.getPaddingTop(), container.getPaddingRight(), container.getPaddingBottom());
        Device rowDevice = row.getDevice();
        boolean offline = rowDevice != null && rowDevice.getCloudDevice() != null
                && "false".equals(rowDevice.getCloudDevice().getIsOnline());
        container.setAlpha(offline ? 0.5f : 1f);
    }

    protected boolean isPositionValid(RecyclerView.ViewHolder holder, boolean isListMode) {
        int position = holder.getAdapterPosition();
        return position >= 0 && position < (isListMode ? elements.size() : devices.size());
    }

    protected void onListItemClick(int position, ImageView imageView) {
        adapter.onListItemClick(position, imageView);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    private static void setChannelNum(TextView title, TextView num, String text) {
        setVisible(title, text != null);
        setVisible(num, text != null);
        setText(num, text);
    }
}
