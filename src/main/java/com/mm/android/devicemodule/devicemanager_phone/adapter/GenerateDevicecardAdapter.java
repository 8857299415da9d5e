/*
 * Binds a list of Device records into selectable card rows for a RecyclerView. onCreateViewHolder
 * inflates one card layout, and the ViewHolder looks up its views once. The ViewHolder forwards
 * each card click to the OnItemClickListener2 set through setOnItemClickListener, passing the
 * row's adapter position. onBindViewHolder gives devices not from the cloud full opacity and a
 * check icon whose selected state follows isCheck(). Cloud devices are dimmed to half opacity and
 * show a fixed check icon, an ownership line and an online dot. getCheckedCount reads the same
 * list the rows are drawn from.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringHelper;

import java.util.List;

import res.DimenRes2;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes2;
import res.StringRes2;
import sdk.AppContext;

public class GenerateDevicecardAdapter extends RecyclerView.Adapter<GenerateDevicecardAdapter.ViewHolder> {

    private Context context;
    /**
     * Null until setOnItemClickListener is called; while it is null, card clicks do nothing.
     */
    private OnItemClickListener2 listener;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied: getDevices hands out this same list, and a null list shows as
     * zero rows through getItemCount.
     */
    private List<Device> devices;

    public GenerateDevicecardAdapter(Context context, List<Device> devices) {
        this.context = context;
        this.devices = devices;
        // The inflater is built once from the same context that later supplies drawables, strings
        // and dimensions.
        inflater = LayoutInflater.from(context);
    }

    /**
     * Leaves the icon untouched when getCloudDevice() is null, so a recycled holder keeps the
     * previous row's image. A type not listed below falls back to the live preview icon. Several
     * types share one icon: 2 and 4, 5 and 15, 9 and 21, 13 and 14.
     */
    private void setCloudDeviceIcon(Device cloudDevice, ImageView iconImg) {
        // Each branch calls getCloudDevice() again on the same Device, and the first matching
        // branch wins, so type 21 reaches the same icon as 9 and a type such as 17 drops to the
        // final else.
        if (cloudDevice.getCloudDevice() != null) {
            if (cloudDevice.getCloudDevice().getDeviceType() == 2) {
                iconImg.setImageDrawable(context.getDrawable(DrawableRes2.common_list_livepreview_n));
            }else if (cloudDevice.getCloudDevice().getDeviceType() == 3) {
                iconImg.setImageDrawable(context.getDrawable(DrawableRes2.common_list_nvr_n));
            }else if (cloudDevice.getCloudDevice().getDeviceType() == 4) {
                iconImg.setImageDrawable(context.getDrawable(DrawableRes2.common_list_livepreview_n));
            }else if (cloudDevice.getCloudDevice().getDeviceType() == 5) {
                iconImg.setImageDrawable(context.getDrawable(DrawableRes2.common_list_doorbell_n1));
            }else if (cloudDevice.getCloudDevice().getDeviceType() == 6) {
                iconImg.setImageDrawable(context.getDrawable(DrawableRes2.common_list_ds11_n));
            }else if (cloudDevice.getCloudDevice().getDeviceType() == 7) {
                iconImg.setImageDrawable(context.getDrawable(DrawableRes2.devicemanager_manual_choice_ball_n));
            }else if (cloudDevice.getCloudDevice().getDeviceType() == 8) {
                iconImg.setImageDrawable(context.getDrawable(DrawableRes2.common_list_c26_n));
            }else if (cloudDevice.getCloudDevice().getDeviceType() == 9 || cloudDevice.getCloudDevice().getDeviceType() == 21) {
                iconImg.setImageDrawable(context.getDrawable(DrawableRes2.devicemanager_manual_details_l46_n));
            }else if (cloudDevice.getCloudDevice().getDeviceType() == 10) {
                iconImg.setImageDrawable(context.getDrawable(DrawableRes2.common_list_ivss_n));
            }else if (cloudDevice.getCloudDevice().getDeviceType() == 11) {
                iconImg.setImageDrawable(context.getDrawable(DrawableRes2.common_list_gateway_n));
            }else if (cloudDevice.getCloudDevice().getDeviceType() == 12) {
                iconImg.setImageDrawable(context.getDrawable(DrawableRes2.common_list_vto_n));
            }else if (cloudDevice.getCloudDevice().getDeviceType() == 13) {
                iconImg.setImageDrawable(context.getDrawable(DrawableRes2.common_list__f46f_n));
            }else if (cloudDevice.getCloudDevice().getDeviceType() == 14) {
                iconImg.setImageDrawable(context.getDrawable(DrawableRes2.common_list__f46f_n));
            }else if (cloudDevice.getCloudDevice().getDeviceType() == 15) {
                iconImg.setImageDrawable(context.getDrawable(DrawableRes2.common_list_doorbell_n1));
            }else if (cloudDevice.getCloudDevice().getDeviceType() == 16) {
                iconImg.setImageDrawable(context.getDrawable(DrawableRes2.common_list_smoke_n));
            }else {
                iconImg.setImageDrawable(context.getDrawable(DrawableRes2.common_list_livepreview_n));
            }
        }
    }

    private void setLocalDeviceIcon(final Device device, ImageView icon) {
        // Local devices are keyed by getType(): types 1 to 4 each have their own icon, and type 0
        // is split by channel count, so a recorder with 4 channels gets the NVR icon while one
        // with 1 or 0 channels gets the live preview icon, as does an unlisted type such as 5.
        if (device.getType() == 0) {
            if (device.getChannelCount() > 1) {  //多通道
                icon.setImageDrawable(context.getDrawable(DrawableRes2.common_list_nvr_n));
            }else {
                icon.setImageDrawable(context.getDrawable(DrawableRes2.common_list_livepreview_n));
            }
        }else if (device.getType() == 1) {
            icon.setImageDrawable(context.getDrawable(DrawableRes2.common_list_vto_n));
        }else if (device.getType() == 2) {
            icon.setImageDrawable(context.getDrawable(DrawableRes2.common_list_gateway_n));
        }else if (device.getType() == 3) {
            icon.setImageDrawable(context.getDrawable(DrawableRes2.common_list_alarm_host_n));
        }else if (device.getType() == 4) {
            icon.setImageDrawable(context.getDrawable(DrawableRes2.common_list_access_n));
        }else {
            icon.setImageDrawable(context.getDrawable(DrawableRes2.common_list_livepreview_n));
        }
    }

    /**
     * 获取设备列表
     *
     * @return 设备列表
     */
    public List<Device> getDevices() {
        return devices;
    }

    /**
     * 根据所有设备列表计算被选中的数量
     *
     * @return 被选中的数量
     */
    public int getCheckedCount() {
        // Only devices with a positive id count, so an entry with id 0 or below is never counted
        // even if isCheck() is true; ids 3 (checked), 0 (checked) and 7 (unchecked) give 1, and an
        // empty list gives 0.
        int checked = 0;
        for (Device device : devices) {
            if (device.getId() > 0 && device.isCheck()) {
                checked++;
            }
        }
        return checked;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // RecyclerView only asks for positions below getItemCount, so this get stays in range.
        final Device device = devices.get(position);
        // Padding, background, arrow visibility and the sync view are reset on every bind because
        // holders are recycled between local and cloud rows, and each branch below sets only part
        // of the row's state.
        holder.rootView.setPadding(context.getResources().getDimensionPixelSize(DimenRes2.dp12),context.getResources().getDimensionPixelSize(DimenRes2.dp8),context.getResources().getDimensionPixelSize(DimenRes2.dp4),context.getResources().getDimensionPixelSize(DimenRes2.dp8));
        holder.rootView.setBackgroundResource(DrawableRes2.cameralist_list_bg_selector);
        holder.arrowView.setVisibility(View.VISIBLE);
        holder.localSyncView.setVisibility(View.GONE);
        // isFromCloud() picks the branch; the cloud branch reads getCloudDevice() directly for the
        // shared flag and the name, so a cloud row needs a DeviceEntity.
        if (!device.isFromCloud()) {
            holder.descExView.setVisibility(View.GONE);

            holder.arrowView.setImageResource(DrawableRes2.common_body_check_selector);
            // Both states are set explicitly so a recycled holder never keeps the previous row's
            // tick.
            if (device.isCheck()) {
                holder.arrowView.setSelected(true);
            }else {
                holder.arrowView.setSelected(false);
            }
            holder.descView.setText(device.getDeviceName());
            //判断本地设备是否可以同步到云端
            String phoneNumOrMail = AppContext.getUserProvider().getUsername();
            // The sync badge needs both getFromCloudLocal() equal to 1 and a non-empty signed-in
            // username; if either is missing, the badge is hidden.
            if (device.getFromCloudLocal() == 1 && !TextUtils.isEmpty(phoneNumOrMail)) {
                holder.stateImage.setVisibility(View.VISIBLE);
                holder.stateImage.setBackgroundResource(DrawableRes2.devicemanager_synchro_list_localdevice_n);
            }else {
                holder.stateImage.setVisibility(View.GONE);
            }
            // Reset to 1 because the cloud branch dims the same recycled views to 0.5.
            holder.rootView.setAlpha(1f);
            setLocalDeviceIcon(device, holder.marginImage);
            // INVISIBLE keeps the dot's layout space, unlike GONE, while hiding it for local rows.
            holder.onlineStatusView.setVisibility(View.INVISIBLE);
        }else {
            holder.descExView.setVisibility(View.VISIBLE);
            String descEx = "";
            // A shared device (getIsShared() == 1) shows a fixed string; otherwise the prefix
            // string is used as a String.format pattern whose placeholder receives the account
            // email after StringHelper.getSecretEmail.
            if (device.getCloudDevice().getIsShared() == 1){
                descEx =  context.getResources().getString(StringRes2.device_moudle_clouddev_othershare);
            }else{
                String phoneOrMail = AppContext.getUserProvider().getAccountEmail();

                String desc1 = context.getResources().getString(StringRes2.device_moudle_clouddev_prefiex);
                String secretPhoneOrEmail = StringHelper.getSecretEmail(phoneOrMail);
                descEx =  String.format(desc1, secretPhoneOrEmail);
            }
            holder.descExView.setText(descEx);
            // Cloud rows get a fixed check drawable instead of the selector used for local rows.
            holder.arrowView.setImageResource(DrawableRes2.common_body_check_d1);
            holder.descView.setText(device.getCloudDevice().getDeviceName());
            holder.stateImage.setVisibility(View.GONE);
            holder.rootView.setAlpha(0.5f);
            setCloudDeviceIcon(device, holder.marginImage);
            if (device.getCloudDevice() != null) {
                holder.onlineStatusView.setVisibility(View.VISIBLE);
                // Only the exact string "true" counts as online; null or any other text shows the
                // offline shape.
                holder.onlineStatusView.setBackground("true".equals(device.getCloudDevice().getIsOnline()) ? context.getDrawable(DrawableRes2.arc_online_shape) : context.getDrawable(DrawableRes2.arc_offline_shape));
            }
        }


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // still passed so the layout parameters of the card are resolved against it.
        return new ViewHolder(inflater.inflate(LayoutRes2.device_module_device_generate_card_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows rather than an exception.
        return this.devices == null ? 0 : this.devices.size();
    }

    /**
     * Looks up the card's views once per holder, so binding does no view searches. The click
     * handler is attached here rather than in onBindViewHolder and reads getAdapterPosition() at
     * click time, so it follows rows moved since binding; during a pending layout that position
     * can be NO_POSITION (-1).
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View rootView ;
        private final TextView descView ;
        private final TextView descExView ;
        private final ImageView arrowView ;
        private final ImageView stateImage ;
        private final View localSyncView ;
        private final View  lineView;
        private final ImageView marginImage;
        private  View  onlineStatusView ;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(IdRes2.root);
            descView = itemView.findViewById(IdRes2.device_item_desc);
            descExView = itemView.findViewById(IdRes2.device_item_desc_ex);
            arrowView = itemView.findViewById(IdRes2.device_arrow);
            stateImage = itemView.findViewById(IdRes2.device_state_img);
            localSyncView = itemView.findViewById(IdRes2.device_item_local_synchronize);
            lineView = itemView.findViewById(IdRes2.line);
            marginImage = itemView.findViewById(IdRes2.device_magin);
            onlineStatusView = itemView.findViewById(IdRes2.online_status);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * The position passed indexes the list returned by getDevices().
     */
    public interface OnItemClickListener2 {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        // Holders read the listener field when a click happens, so replacing it takes effect for
        // existing cards too.
        this.listener = listener;
    }
}
