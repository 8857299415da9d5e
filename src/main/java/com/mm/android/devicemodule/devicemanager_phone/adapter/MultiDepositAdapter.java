/*
 * Shows a list of devices as check rows: each row has a check icon, the device name and a type
 * icon. Taps are passed as adapter positions to one listener set through setOnItemClickListener.
 * That listener, or other code, flips the checked flags on the shared Device objects.
 * getCheckedCount then counts the rows that are checked. The adapter keeps the list it was given
 * and never copies it. So changes made through getDevices show up at the next bind, and no notify
 * call is made here.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.entity.db.Device;

import java.util.List;

import app.res2.DimenRes;
import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.LayoutRes;

/**
 * RecyclerView adapter over a caller-owned device list. The row layout is inflated once for each
 * view holder and filled in again on every bind.
 */
public class MultiDepositAdapter extends RecyclerView.Adapter<MultiDepositAdapter.ViewHolder>{

    /**
     * Callback for row taps. It gets the adapter position at tap time, which can be
     * RecyclerView.NO_POSITION (-1) if the row is being removed.
     */
    public interface DepositItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The same list object passed to the constructor and returned by getDevices. Check state is
     * read from its elements on every bind.
     */
    private List<Device> devices;
    private Context context;
    private LayoutInflater inflater;
    private DepositItemClickListener clickListener;

    public MultiDepositAdapter(Context context, List<Device> devices) {
        this.context = context;
        this.devices = devices;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the adapter's own list, not a copy. Callers that toggle isCheck on its elements must
     * notify the adapter for the rows to redraw.
     */
    public List<Device> getDevices() {
        return this.devices;
    }

    /**
     * Counts only devices that are both checked and have an id above zero. For example, checked
     * devices with ids 0, 5 and 7 give 2.
     */
    public int getCheckedCount() {
        int checkedCount = 0;
        for (Device device : devices) {
            // Checked entries whose id is zero or negative are left out of the count.
            if (device.getId() > 0 && device.isCheck()) {
                checkedCount++;
            }
        }

        return checkedCount;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every view property below is set on each bind, because a recycled holder would otherwise
        // keep a state left over from another row.
        Device device = devices.get(position);
        // Padding of 12dp left, 8dp top, 4dp right and 8dp bottom, read from dimension resources
        // so it scales with screen density.
        holder.itemRoot.setPadding(context.getResources().getDimensionPixelSize(DimenRes.dp12),
                context.getResources().getDimensionPixelSize(DimenRes.dp8),
                context.getResources().getDimensionPixelSize(DimenRes.dp4),
                context.getResources().getDimensionPixelSize(DimenRes.dp8));

        holder.itemRoot.setBackgroundResource(DrawableRes2.cameralist_list_bg_selector);
        // The arrow view is reused as a checkbox: it is made visible, given a check selector
        // drawable, and its selected state marks the checked state.
        holder.arrowImage.setVisibility(View.VISIBLE);
        // The sync indicator, the extra description line and the state icon are hidden, so only
        // the name and icons show in this list.
        holder.syncView.setVisibility(View.GONE);
        holder.descExText.setVisibility(View.GONE);
        holder.arrowImage.setImageResource(DrawableRes2.common_body_check_selector);
        // Both branches are needed: setting only true would leave a recycled holder showing a
        // check for an unchecked device.
        if (device.isCheck()) {
            holder.arrowImage.setSelected(true);
        }else {
            holder.arrowImage.setSelected(false);
        }
        holder.descText.setText(device.getDeviceName());
        holder.stateImage.setVisibility(View.GONE);
            // Full opacity is set on every bind so no row appears dimmed.
            holder.itemRoot.setAlpha(1f);
        setDeviceIcon(device, holder.marginImage);
    }

    // Picks the list icon from the cloud device type; unknown types leave the image empty
    private void setDeviceIcon(Device device, ImageView imageView) {
        // Cleared first, so a device with no cloud device or an unmatched type shows no icon
        // instead of one left by a recycled row.
        imageView.setImageDrawable(null);
        if (device.getCloudDevice() != null) {
            // Some types share an icon: 2 and 4; 5 and 15; 13 and 14; 9 and 21; 18 and 22. Type
            // values such as 1 or 23 match no branch.
            if (device.getCloudDevice().getDeviceType() == 2) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.common_list_livepreview_n));
            } else if (device.getCloudDevice().getDeviceType() == 3) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.common_list_nvr_n));
            } else if (device.getCloudDevice().getDeviceType() == 4) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.common_list_livepreview_n));
            } else if (device.getCloudDevice().getDeviceType() == 5) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.common_list_doorbell_n1));
            } else if (device.getCloudDevice().getDeviceType() == 6) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.common_list_ds11_n));
            } else if (device.getCloudDevice().getDeviceType() == 7) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.devicemanager_manual_choice_ball_n));
            } else if (device.getCloudDevice().getDeviceType() == 8) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.common_list_c26_n));
            } else if (device.getCloudDevice().getDeviceType() == 9 || device.getCloudDevice().getDeviceType() == 21) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.devicemanager_manual_details_l46_n));
            } else if (device.getCloudDevice().getDeviceType() == 10) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.common_list_ivss_n));
            } else if (device.getCloudDevice().getDeviceType() == 11) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.common_list_gateway_n));
            } else if (device.getCloudDevice().getDeviceType() == 12) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.common_list_vto_n));
            } else if (device.getCloudDevice().getDeviceType() == 13) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.common_list__f46f_n));
            } else if (device.getCloudDevice().getDeviceType() == 14) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.common_list__f46f_n));
            } else if (device.getCloudDevice().getDeviceType() == 15) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.common_list_doorbell_n1));
            } else if (device.getCloudDevice().getDeviceType() == 16) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.common_list_smoke_n));
            } else if (device.getCloudDevice().getDeviceType() == 17) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.devicemanager_manual_details_access_n));
            } else if (device.getCloudDevice().getDeviceType() == 19) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.common_list_vth_n));
            } else if (device.getCloudDevice().getDeviceType() == 18) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.devicemanager_manual_details_wired_camera_n));
            } else if (device.getCloudDevice().getDeviceType() == 20) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.common_list_asc_n));
            } else if (device.getCloudDevice().getDeviceType() == 22) {
                imageView.setImageDrawable(context.getDrawable(DrawableRes2.devicemanager_manual_details_wired_camera_n));
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row to the parent
        // itself.
        return new ViewHolder(inflater.inflate(LayoutRes.device_module_device_generate_card_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return devices == null ? 0 : devices.size();
    }

    /**
     * Inner, not static, class, so its click handler can read the adapter's current clickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View itemRoot;
        private final TextView descText;
        private final TextView descExText;
        private final ImageView arrowImage;
        private final ImageView stateImage;
        private final ImageView marginImage;
        private final View syncView;
        private final View dividerView;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once for each holder and cached in final fields for later binds.
            itemRoot = itemView.findViewById(IdRes2.root);
            descText = itemView.findViewById(IdRes2.device_item_desc);
            descExText = itemView.findViewById(IdRes2.device_item_desc_ex);
            arrowImage = itemView.findViewById(IdRes2.device_arrow);
            stateImage = itemView.findViewById(IdRes2.device_state_img);
            syncView = itemView.findViewById(IdRes2.device_item_local_synchronize);
            dividerView = itemView.findViewById(IdRes2.line);
            marginImage = itemView.findViewById(IdRes2.device_magin);

            // The listener is read when the tap happens, so setOnItemClickListener can be called
            // before or after holders are created.
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // getAdapterPosition is read at tap time, so the index stays correct after
                        // inserts or removals made since the bind.
                        clickListener.onItemClick(getAdapterPosition());
                    }
                }
            });

        }
    }

    /**
     * Passing null turns tap handling off, because the click handler checks for null.
     */
    public void setOnItemClickListener(DepositItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
