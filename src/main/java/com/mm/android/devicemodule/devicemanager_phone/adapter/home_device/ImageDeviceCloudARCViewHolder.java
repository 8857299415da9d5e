/*
 * Binds one home-list row for an ARC alarm gateway and works with ArcPartsHandler and its click
 * listeners. bindViewHolder first sets the depositing badge. bindArcState then paints the online
 * or offline styling, the power and link icons and the card click, all synchronously. loadArcParts
 * reads the gateway's parts on an RxThread and posts them to a new ArcPartsHandler, which fills
 * the horizontal parts list later on the handler's thread. Both steps read the holder's device
 * field, not the element at the bound position, and one RxThread is created lazily and kept for
 * later binds.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import java.util.Iterator;
import java.util.List;

import store.AlarmPartStore;

import sdk.AppContext;

import app.res2.DrawableRes2;
import res.IdRes2;

public class ImageDeviceCloudARCViewHolder extends BaseHomeDeviceViewHolder {
    private final View offlineContainer;

    public ImageDeviceCloudARCViewHolder(HomeDeviceAdapter adapter, View itemView, int type) {
        super(adapter, itemView, type);
        this.moreButton = (ImageView) itemView.findViewById(IdRes2.item_iv_device_more);
        this.deviceName = (TextView) itemView.findViewById(IdRes2.item_tv_device_name);
        this.fittingsView = (RecyclerView) itemView.findViewById(IdRes2.item_rv_device_fittings);
        this.arcFittingsContainer = itemView.findViewById(IdRes2.item_rl_arc_fittings_container);
        super.offlineContainer = itemView.findViewById(IdRes2.item_rl_device_offline_container);
        this.batteryImage = (ImageView) itemView.findViewById(IdRes2.item_iv_device_arc_battery_img);
        this.linkStatusImage = (ImageView) itemView.findViewById(IdRes2.item_iv_device_arc_link_status_img);
        this.depositingText = (RoundTextView) itemView.findViewById(IdRes2.rtv_depositing_text);
        this.cardView = itemView.findViewById(IdRes2.card_view);
        // The card's own status view, searched within cardView. onlineStatusView below is searched
        // from itemView, and bindArcState gives both the same background.
        this.cardOnlineStatusView = this.cardView.findViewById(IdRes2.online_status);
        // This is looked up inside cardView, so it is the card's own offline overlay. bindArcState
        // toggles this view, not the offlineContainer field found from itemView.
        this.offlineContainer = this.cardView.findViewById(IdRes2.item_rl_device_offline_container);
        this.onlineStatusView = itemView.findViewById(IdRes2.online_status);
        this.deviceNameView = (TextView) itemView.findViewById(IdRes2.device_name);
        this.scrollView = (HorizontalScrollView) itemView.findViewById(IdRes2.scroll_view);
        this.shareToOtherLayout = (RelativeLayout) itemView.findViewById(IdRes2.share_to_other_ll);
        this.accountImage = (ImageView) itemView.findViewById(IdRes2.account_iv);
        this.mailText = (TextView) itemView.findViewById(IdRes2.item_tv_device_mail);
        this.depositToOtherLayout = (RelativeLayout) itemView.findViewById(IdRes2.deposit_to_other_ll);
        this.depositText = (TextView) itemView.findViewById(IdRes2.item_tv_device_deposit);
        this.shareFromOtherLayout = (RelativeLayout) itemView.findViewById(IdRes2.share_from_other_ll);
        this.shareFormText = (TextView) itemView.findViewById(IdRes2.item_tv_device_form_share);
    }

    /**
     * Sets the power icon (iv_state_tagimg2) and the link icon (iv_state_tagimg1) inside the card
     * from the cloud entity, then shows both only for an online device. A branch that picks no
     * image leaves the bitmap the view already had, for example when powerType or batteryPercent
     * is null.
     */
    private void updateStateIcons(BaseHomeDeviceViewHolder holder, DeviceEntity deviceEntity) {
        if (deviceEntity == null) {
            return;
        }
        Integer batteryPercent = deviceEntity.getBatteryPercent();
        Integer powerType = deviceEntity.getPowerType();
        ImageView tagImage = (ImageView) holder.cardView.findViewById(IdRes2.iv_state_tagimg2);
        if (!(powerType == null || batteryPercent == null)) {
            // Power type 0 shows the offline power image whatever the battery value. Any other
            // power type picks an image by battery level.
            if (powerType.intValue() == 0) {
                tagImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_electricity_offline));
            } else if (batteryPercent.intValue() > 80 && batteryPercent.intValue() <= 100) {
                tagImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_electricity_5_n));
            } else if (batteryPercent.intValue() > 60 && batteryPercent.intValue() <= 80) {
                tagImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_electricity_4_n));
            } else if (batteryPercent.intValue() > 40 && batteryPercent.intValue() <= 60) {
                tagImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_electricity_3_n));
            } else if (batteryPercent.intValue() <= 20 || batteryPercent.intValue() > 40) {
                tagImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_electricity_1_n));
            } else {
                tagImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_electricity_2_n));
            }
        }
        ImageView linkStateImage = (ImageView) holder.cardView.findViewById(IdRes2.iv_state_tagimg1);
        // With no current network reported, the link icon falls back to the interface states in
        // the order Ethernet, Wi-Fi, cellular. Each counts only when its state equals "Connect",
        // ignoring case. If none is connected, the icon is left as it was.
        if (deviceEntity.getCurrIntoNet() == null) {
            if (!(deviceEntity.getEthState() == null || !"Connect".equalsIgnoreCase(deviceEntity.getEthState()))) {
                linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_cable_n));
            } else if (deviceEntity.getWifiState() == null || !"Connect".equalsIgnoreCase(deviceEntity.getWifiState())) {
                if (deviceEntity.getCellularState() != null && "Connect".equalsIgnoreCase(deviceEntity.getCellularState())) {
                    // Strengths 1 and 2 share the lowest bar image, and 3 to 5 map to bars two to
                    // four. Any other value shows the failed-signal image, and the Wi-Fi switches
                    // use the same mapping.
                    switch (deviceEntity.getCellulIntensity()) {
                        case 1:
                        case 2:
                            linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_signal_1_n));
                            break;
                        case 3:
                            linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_signal_2_n));
                            break;
                        case 4:
                            linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_signal_3_n));
                            break;
                        case 5:
                            linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_signal_4_n));
                            break;
                        default:
                            linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_signal_fail_n));
                            break;
                    }
                }
            } else {
                switch (deviceEntity.getWifiIntensity()) {
                    case 1:
                    case 2:
                        linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_wifi_1_n));
                        break;
                    case 3:
                        linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_wifi_2_n));
                        break;
                    case 4:
                        linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_wifi_3_n));
                        break;
                    case 5:
                        linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_wifi_4_n));
                        break;
                    default:
                        linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_wifi_fail_n));
                        break;
                }
            }
        } else if ("LAN".equals(deviceEntity.getCurrIntoNet())) {
            linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_cable_n));
        } else if ("Wifi".equals(deviceEntity.getCurrIntoNet())) {
            switch (deviceEntity.getWifiIntensity()) {
                case 1:
                case 2:
                    linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_wifi_1_n));
                    break;
                case 3:
                    linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_wifi_2_n));
                    break;
                case 4:
                    linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_wifi_3_n));
                    break;
                case 5:
                    linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_wifi_4_n));
                    break;
                default:
                    linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_wifi_fail_n));
                    break;
            }
        } else if ("SIMCard".equals(deviceEntity.getCurrIntoNet())) {
            switch (deviceEntity.getCellulIntensity()) {
                case 1:
                case 2:
                    linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_signal_1_n));
                    break;
                case 3:
                    linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_signal_2_n));
                    break;
                case 4:
                    linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_signal_3_n));
                    break;
                case 5:
                    linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_signal_4_n));
                    break;
                default:
                    linkStateImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.alarmbox_body_signal_fail_n));
                    break;
            }
        }
        // Both icons follow isOnline, which must equal "true" exactly. Any other value, including
        // null, hides them.
        if ("true".equals(deviceEntity.getIsOnline())) {
            linkStateImage.setVisibility(View.VISIBLE);
            tagImage.setVisibility(View.VISIBLE);
            return;
        }
        linkStateImage.setVisibility(View.GONE);
        tagImage.setVisibility(View.GONE);
    }

    /**
     * Starts the add-alarm-part flow for this gateway with request code 100, passing its cloud
     * entity under "aboutGateDevice". Both fittings-container listeners call it.
     */
    final void openGateDevice(Device device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("aboutGateDevice", device.getCloudDevice());
        AppContext.getNavigationProvider().startAddAlarmPart(this.activity, 100, bundle);
    }

    /**
     * Fetches the gateway's parts off the calling thread and hands them to ArcPartsHandler, which
     * updates the views. Does nothing when the layout has no fittings container. A device with no
     * cloud entity has no parts: the handler gets no list and dims the container.
     */
    private void loadArcParts(@NonNull BaseHomeDeviceViewHolder holder, Device device) {
        if (holder.arcFittingsContainer != null) {
            ArcPartsHandler handler = new ArcPartsHandler(this, device, holder);
            if (device.getCloudDevice() == null) {
                handler.obtainMessage(1, null).sendToTarget();
                return;
            }
            BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() {
                    // The cloud device is non-null here: a device without one returned above.
                    List<AlarmPartEntity> arcDeviceGateWayParts = AlarmPartStore.getInstance().getAlarmParts(ImageDeviceCloudARCViewHolder.this.context, device.getCloudDevice().getSN());
                    LogUtil.i("check arc device: " + device.getCloudDevice().getSN() + " arcDeviceGateWayParts: " + arcDeviceGateWayParts);
                    // Drop the first ARK30K-W2 part from the list
                    Iterator<AlarmPartEntity> it = arcDeviceGateWayParts.iterator();
                    // i tracks the index of the element that it.next() just returned, so remove(i)
                    // deletes that element. For example, models [A, ARK30K-W2, ARK30K-W2] remove
                    // index 1 and leave [A, ARK30K-W2]; the match ignores case.
                    int i = 0;
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if ("ARK30K-W2".equalsIgnoreCase(it.next().getModel())) {
                            // The list is changed directly rather than through the iterator, so
                            // the loop stops right after. Calling a fail-fast iterator such as
                            // ArrayList's again after this change would throw
                            // ConcurrentModificationException.
                            arcDeviceGateWayParts.remove(i);
                            break;
                        } else {
                            i++;
                        }
                    }
                    // Posts with what 1, which handleMessage ignores; only obj is read.
                    handler.obtainMessage(1, arcDeviceGateWayParts).sendToTarget();
                }
            };
            // The RxThread is created on first use and reused by later binds of this holder.
            if (this.rxThread == null) {
                this.rxThread = new RxThread();
            }
            this.rxThread.createThread(task);
        }
    }

    /**
     * Online means the cloud entity's isOnline equals "true"; a device with no cloud entity counts
     * as offline. The state icons are updated only when an entity exists.
     */
    private void bindArcState(BaseHomeDeviceViewHolder holder, Device device) {
        boolean isOnline;
        if (device.getCloudDevice() == null) {
            isOnline = false;
        } else {
            isOnline = "true".equals(device.getCloudDevice().getIsOnline());
        }
        DeviceEntity deviceEntity = device.getCloudDevice();
        if (device.getCloudDevice() != null) {
            updateStateIcons(holder, deviceEntity);
        }
        // The two branches set the same views to opposite states. The card's offline overlay is
        // hidden or shown, the status backgrounds get the online or offline shape, the device
        // image is enabled or disabled, and the two state icons are at full or half opacity.
        if (isOnline) {
            this.offlineContainer.setVisibility(View.GONE);
            holder.onlineStatusView.setBackground(this.context.getResources().getDrawable(DrawableRes2.arc_online_shape));
            holder.cardOnlineStatusView.setBackground(this.context.getResources().getDrawable(DrawableRes2.arc_online_shape));
            holder.cardView.findViewById(IdRes2.device_image).setEnabled(true);
            holder.cardView.findViewById(IdRes2.iv_state_tagimg1).setAlpha(1.0f);
            holder.cardView.findViewById(IdRes2.iv_state_tagimg2).setAlpha(1.0f);
        } else {
            this.offlineContainer.setVisibility(View.VISIBLE);
            holder.onlineStatusView.setBackground(this.context.getResources().getDrawable(DrawableRes2.arc_offline_shape));
            holder.cardOnlineStatusView.setBackground(this.context.getResources().getDrawable(DrawableRes2.arc_offline_shape));
            holder.cardView.findViewById(IdRes2.device_image).setEnabled(false);
            holder.cardView.findViewById(IdRes2.iv_state_tagimg1).setAlpha(0.5f);
            holder.cardView.findViewById(IdRes2.iv_state_tagimg2).setAlpha(0.5f);
        }
        holder.deviceNameView.setText(device.getDeviceName());
        // A new listener is set on each bind. It reads the listener field at click time, so a
        // listener assigned after binding is still used, and a null one makes the click do
        // nothing.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImageDeviceCloudARCViewHolder.this.listener != null) {
                    ImageDeviceCloudARCViewHolder.this.listener.onArcClick(device);
                }
            }
        });
    }

    @Override
    public void bindViewHolder(BaseHomeDeviceViewHolder holder, int position) {
        if (holder.depositingText != null) {
            if (this.elements.get(position) == null || this.elements.get(position).getDevice().getCloudDevice() == null || (!"share".equalsIgnoreCase(this.elements.get(position).getDevice().getCloudDevice().getShareState()) && TextUtils.isEmpty(this.elements.get(position).getDevice().getDeposit()))) {
                holder.depositingText.setVisibility(View.GONE);
            } else {
                holder.depositingText.setVisibility(View.VISIBLE);
            }
        }
        // Unlike the badge, both calls use the holder's device field rather than the element at
        // position. bindArcState finishes before it returns, while the parts list appears only
        // once the handler receives the posted message.
        bindArcState(holder, this.device);
        loadArcParts(holder, this.device);
    }
}
