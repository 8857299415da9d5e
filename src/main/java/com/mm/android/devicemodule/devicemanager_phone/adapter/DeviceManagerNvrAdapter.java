/*
 * Backs a RecyclerView list of found devices, each a DeviceNvrInfo whose status decides how its
 * row looks and what a tap does. The shared mode field switches between mode 0 and the select
 * modes. In mode 0 a tap on a linkable row (status 0) goes to the listener, and other statuses
 * open an unbind or initialize dialog. In the select modes a tap toggles a row's selected flag, up
 * to maxSelectCount. setSelectMode changes the mode, reshapes the flags and redraws, and convert
 * reads mode and flags through applyItemState. classifyDevice and resolveIconType turn type
 * strings into the row's icon.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceNvrInfo;
import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceSearchInfo;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerListActivity;
import com.mm.android.mobilecommon.base.adapter.DHBaseRecyclerViewAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseRecyclerViewHolder;
import com.mm.android.mobilecommon.dialog.alert.AlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

public class DeviceManagerNvrAdapter extends DHBaseRecyclerViewAdapter<DeviceNvrInfo> {
    /**
     * Receives add, delete, edit-IP and init events; it may stay null, and every call site checks
     * it before use.
     */
    private DeviceManagerListActivity.OnDeviceItemListener listener;
    private int pendingCount = 0;
    /**
     * 0 is the plain mode; any other value makes taps toggle selection. Read on each tap and by
     * convert, so change it through setSelectMode to get the rows redrawn.
     */
    private int mode = 0;
    /**
     * Rebuilt on every tap to hold just the tapped row; in mode 0 this same list object is what
     * onAddSelected receives.
     */
    private List<DeviceNvrInfo> selectedItems = new ArrayList<>();
    /**
     * Cap on checked rows in the select modes. It stays 0 until setSelectMode or setMaxSelectCount
     * runs, and with 0 every tap on an unchecked linkable row shows the limit toast, since any
     * count is at least 0.
     */
    private int maxSelectCount;

    public DeviceManagerNvrAdapter(RecyclerView recyclerView, int layoutId) {
        super(recyclerView, layoutId);
        // One listener serves the whole list; the tapped row is read from the current data at the
        // reported position.
        this.setRecylerViewItemClickListener(new RecylerViewItemClickListener() {
            @Override
            public void onRecylerViewItemClick(ViewGroup parent, View view, final int position) {
                // Cleared and refilled before the mode check, so in every mode the list holds only
                // this row.
                DeviceManagerNvrAdapter.this.selectedItems.clear();
                DeviceNvrInfo clicked = DeviceManagerNvrAdapter.this.getData().get(position);
                DeviceManagerNvrAdapter.this.selectedItems.add(clicked);
                if (DeviceManagerNvrAdapter.this.mode == 0) {
                    // Linkable rows go straight to the listener; status 1 or 3 opens the unbind
                    // dialog, status 2 the initialize dialog, and any other status does nothing.
                    if(DeviceManagerNvrAdapter.this.getData().get(position).getStatus() == 0){
                        if(listener != null){
                            listener.onAddSelected(DeviceManagerNvrAdapter.this.selectedItems);
                        }
                    } else{
                        if (DeviceManagerNvrAdapter.this.getData().get(position).getStatus() == 1 || DeviceManagerNvrAdapter.this.getData().get(position).getStatus() == 3) {
                            DeviceManagerNvrAdapter.this.showUnbindDialog(position);
                        } else if (DeviceManagerNvrAdapter.this
                                .getData().get(position).getStatus() == 2) {
                            DeviceManagerNvrAdapter.this.showInitDialog(position);
                        }
                    }
                } else {
                    // In the select modes only linkable rows respond; taps on rows with other
                    // statuses are ignored.
                    if (DeviceManagerNvrAdapter.this.getData().get(position).getStatus() == 0) {
                        // Counts checked rows across the whole data list, not only the visible
                        // ones, to compare with the cap.
                        int selectedCount = 0;
                        Iterator iterator = DeviceManagerNvrAdapter.this.getData().iterator();

                        while(iterator.hasNext()) {
                            DeviceNvrInfo item = (DeviceNvrInfo)iterator.next();
                            if (item.selected) {
                                ++selectedCount;
                            }
                        }

                        // At the cap an unchecked row cannot be added and only the toast shows,
                        // while a checked row can still be unchecked. With a cap of 3 and 3
                        // checked, tapping a fourth linkable row leaves it unchecked.
                        if (selectedCount >= DeviceManagerNvrAdapter.this.maxSelectCount) {
                            if (!DeviceManagerNvrAdapter.this.getData().get(position).selected) {
                                Toast.makeText(DeviceManagerNvrAdapter.this.mContext, DeviceManagerNvrAdapter.this.mContext.getResources().getString(Strings.device_limit), Toast.LENGTH_SHORT).show();
                            } else {
                                // The tapped view and the model flag change together without a
                                // notify, so a later rebind through applyItemState draws the same
                                // state.
                                view.findViewById(Ids.selectImg).setSelected(false);
                                DeviceManagerNvrAdapter.this.getData().get(position).selected = false;
                            }
                        } else if (DeviceManagerNvrAdapter.this.getData().get(position).selected) {
                            view.findViewById(Ids.selectImg).setSelected(false);
                            DeviceManagerNvrAdapter.this.getData().get(position).selected = false;
                        } else {
                            view.findViewById(Ids.selectImg).setSelected(true);
                            DeviceManagerNvrAdapter.this.getData().get(position).selected = true;
                        }
                    }

                }
            }
        });
    }

    /**
     * Sets mode and cap, then reshapes the selected flags to match. Modes 0 and 3 clear every
     * flag, mode 2 checks linkable rows up to the free slots, and mode 1 or any other value keeps
     * the flags as they are. The mode and cap are stored before any early return, and every path
     * ends in a full redraw.
     */
    public void setSelectMode(int selectMode, int maxCount) {
        this.mode = selectMode;
        this.maxSelectCount = maxCount;

        Iterator iterator;
        DeviceNvrInfo item;
        if (selectMode == 0) {
            iterator = this.getData().iterator();

            while (iterator.hasNext()) {
                item = (DeviceNvrInfo) iterator.next();
                item.selected = false;
            }
        } else if (selectMode == 2) {
            // Free slots are the cap minus the rows already checked, counted over the whole list.
            int limit = this.maxSelectCount;
            Iterator dataIterator = this.getData().iterator();

            int count;
            DeviceNvrInfo info;
            for (count = 0; dataIterator.hasNext(); ) {
                info = (DeviceNvrInfo) dataIterator.next();
                if (info.selected) {
                    ++count;
                }
            }

            // remaining number of items that may still be selected
            count = limit - count;
            // With no free slot the toast shows, the list is redrawn for the new mode and limit,
            // and the method returns. A limit of 5 with 5 rows checked gives 0 here.
            if (count <= 0) {
                Toast.makeText(this.mContext, this.mContext.getResources().getString(Strings.device_limit), Toast.LENGTH_SHORT).show();
                this.notifyDataSetChanged();
                return;
            }

            int added = 0;

            // Walks the list in order, checking linkable rows until added reaches the free slots
            // and unchecking every non-linkable row. Rows after the break keep their flags. A
            // linkable row that was already checked stays checked and does not count toward added.
            // With a limit of 5, 2 checked and 3 free, three more linkable rows end up checked.
            for (int index = 0; index < this.getData().size(); ++index) {
                info = this.getData().get(index);
                if (info.getStatus() == 0) {
                    if (added >= count) {
                        break;
                    }
                    if (!info.selected) {
                        info.selected = true;
                        ++added;
                    }
                } else {
                    info.selected = false;
                }
            }
        } else if (selectMode == 3) {
            iterator = this.getData().iterator();

            while (iterator.hasNext()) {
                item = (DeviceNvrInfo) iterator.next();
                item.selected = false;
            }
        }

        // The redraw lets convert apply the new mode's check-image visibility and dimming to every
        // row.
        this.notifyDataSetChanged();
    }

    /**
     * Can be set at any time; taps and dialog buttons read the field when they fire.
     */
    public void setListener(DeviceManagerListActivity.OnDeviceItemListener itemListener) {
        this.listener = itemListener;
    }

    /**
     * Changes only the cap, with no redraw and no change to any flag; the next tap in a select
     * mode compares against it.
     */
    public void setMaxSelectCount(int maxCount) {
        this.maxSelectCount = maxCount;
    }

    /**
     * Sets the check image and row opacity for one bound row. Modes 1, 2 and 3 all show the image
     * and dim rows whose status is not 0 to half opacity; mode 0 hides it at full opacity. Any
     * other mode value leaves visibility and opacity as the reused holder last had them. The check
     * state follows the item's selected flag.
     */
    private void applyItemState(DHBaseRecyclerViewHolder holder, int status, int selectMode, DeviceSearchInfo info) {
        if (selectMode == 0) {
            this.setItemAlpha(holder, 1.0F);
            holder.findViewById(Ids.selectImg).setVisibility(View.GONE);
        } else if (selectMode == 1) {
            holder.findViewById(Ids.selectImg).setVisibility(View.VISIBLE);
            if (status != 0) {
                this.setItemAlpha(holder, 0.5F);
            } else {
                this.setItemAlpha(holder, 1.0F);
            }
        } else if (selectMode == 2) {
            holder.findViewById(Ids.selectImg).setVisibility(View.VISIBLE);

            if (status == 0) {
                this.setItemAlpha(holder, 1.0F);
            } else {
                this.setItemAlpha(holder, 0.5F);
            }
        } else if (selectMode == 3) {
            holder.findViewById(Ids.selectImg).setVisibility(View.VISIBLE);

            if (status != 0) {
                this.setItemAlpha(holder, 0.5F);
            } else {
                this.setItemAlpha(holder, 1.0F);
            }
        }

        if (info.selected) {
            holder.findViewById(Ids.selectImg).setSelected(true);
        } else {
            holder.findViewById(Ids.selectImg).setSelected(false);
        }

    }

    /**
     * Opacity goes on the row's root view so the whole row dims together.
     */
    private void setItemAlpha(DHBaseRecyclerViewHolder holder, float alpha) {
        holder.findViewById(Ids.rootView).setAlpha(alpha);
    }

    /**
     * Opens a non-cancelable dialog for a row with status 1 or 3. The DHCP button reports the row
     * through onDeleteItem and the setting button through onEditIp; cancel only closes it.
     */
    private void showUnbindDialog(final int position) {
        final AlertDialog dialog = (new AlertDialog.Builder(this.mContext)).setWidthAndHeight(-2, -2).setContentView(Layouts.nvr_unbind_dialog).setCancelable(false).create();
        dialog.setText(Ids.titleTv, this.mContext.getResources().getString(Strings.nvr_unbind));
        dialog.setText(Ids.msgTv, this.mContext.getResources().getString(Strings.nvr_unbind_msg));
        dialog.setText(Ids.dhcpTv, this.mContext.getResources().getString(Strings.nvr_open_dhcp));
        dialog.setText(Ids.settingTv, this.mContext.getResources().getString(Strings.nvr_setting_high));
        dialog.setText(Ids.cancelTv, this.mContext.getResources().getString(Strings.common_cancel));
        // Each button dismisses the dialog first, then looks up the row at the position captured
        // when the dialog opened.
        dialog.setOnClickListener(Ids.dhcpTv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDeleteItem(DeviceManagerNvrAdapter.this.getData().get(position));
                }

            }
        });
        dialog.setOnClickListener(Ids.settingTv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onEditIp(DeviceManagerNvrAdapter.this.getData().get(position));
                }

            }
        });
        dialog.setOnClickListener(Ids.cancelTv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens a non-cancelable dialog for a row with status 2; confirm reports the row through
     * onInitDevice and cancel only closes it.
     */
    private void showInitDialog(final int position) {
        final AlertDialog dialog = (new AlertDialog.Builder(this.mContext)).setWidthAndHeight(-2, -2).setContentView(Layouts.nvr_uninitial_dialog).setCancelable(false).create();
        dialog.setText(Ids.title, this.mContext.getResources().getString(Strings.add_devices_init));
        dialog.setText(Ids.msg, this.mContext.getResources().getString(Strings.nvr_uninitialized));
        dialog.setOnClickListener(Ids.common_alertdialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(Ids.common_alertdialog_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onInitDevice(DeviceManagerNvrAdapter.this.getData().get(position));
                }

            }
        });
        dialog.show();
    }

    // Maps the device type and model to a device category key.
    public static String classifyDevice(DeviceSearchInfo info) {
        // Device-type substrings are tested in order and the first match wins, so a type
        // containing IPC never reaches the later checks. Only the IPC, BSC and ARC branches look
        // at the detail type.
        String category = "";
        if (info.getDeviceType().contains("IPC")) {
            // A type containing IPC with a detail containing C26 gives the C26 key; an IPC with
            // none of the listed models falls back to WIRED_CAMERA.
            if (info.getDetailType().contains("L26")) {
                category = DeviceManagerLinedChannelAdapter.L26;
            } else if (info.getDetailType().contains("C26")) {
                category = DeviceManagerLinedChannelAdapter.C26;
            } else if (info.getDetailType().contains("DH-HY-SAV849HA-E")) {
                category = DeviceManagerLinedChannelAdapter.SAV849HA_E;
            } else if (info.getDetailType().contains("DHI-HY-SAV849HAP-E")) {
                category = DeviceManagerLinedChannelAdapter.SAV849HAP_E;
            } else if (info.getDetailType().contains("DHI-HY-SAV849HAN-E")) {
                category = DeviceManagerLinedChannelAdapter.SAV849HAN_E;
            } else {
                category = DeviceManagerLinedChannelAdapter.WIRED_CAMERA;
            }
        } else if (info.getDeviceType().contains("NVR")) {
            // NVR, DVR, XVR, IVSS and HCVR types all share the NVR key.
            category = DeviceManagerLinedChannelAdapter.NVR;
        } else if (info.getDeviceType().contains("DVR")) {
            category = DeviceManagerLinedChannelAdapter.NVR;
        } else if (info.getDeviceType().contains("XVR")) {
            category = DeviceManagerLinedChannelAdapter.NVR;
        } else if (info.getDeviceType().contains("IVSS")) {
            category = DeviceManagerLinedChannelAdapter.NVR;
        } else if (info.getDeviceType().contains("HCVR")) {
            category = DeviceManagerLinedChannelAdapter.NVR;
        } else if (info.getDeviceType().contains("VTO") || info.getDeviceType().contains("VTH")) {
            category = DeviceManagerLinedChannelAdapter.VTO;
        } else if (info.getDeviceType().contains("BSC")) {
            // A BSC with neither ASI nor ASC in its detail, like an ARC with none of the listed
            // models, returns the initial value unchanged.
            if (info.getDetailType().contains("ASI") || info.getDetailType().contains("ASC")) {
                category = DeviceManagerLinedChannelAdapter.ACCESS;
            }
        } else if (info.getDeviceType().contains("DB") || info.getDeviceType().contains("DS")) {
            category = DeviceManagerLinedChannelAdapter.DOORBELL;
        } else if (info.getDeviceType().contains("ARC")) {
            if (info.getDetailType().contains("G1")) {
                category = DeviceManagerLinedChannelAdapter.ALARM_BOX;
            } else if (info.getDetailType().contains("ARC3008C")) {
                category = DeviceManagerLinedChannelAdapter.ALARM_HOST;
            } else if (info.getDetailType().contains("ARC3000H")) {
                category = DeviceManagerLinedChannelAdapter.HOST_PC;
            }
        } else if (info.getDeviceType().contains("SD")) {
            // SD types and any type that matched nothing above both fall back to WIRED_CAMERA.
            category = DeviceManagerLinedChannelAdapter.WIRED_CAMERA;
        } else {
            category = DeviceManagerLinedChannelAdapter.WIRED_CAMERA;
        }

        return category;
    }

    @Override
    public void convert(DHBaseRecyclerViewHolder holder, DeviceNvrInfo info, int position) {
        // Opacity and check state are applied first, from the mode and the item's flag.
        this.applyItemState(holder, info.getStatus(), this.mode, info);
        // The category from classifyDevice is reduced to an icon code by resolveIconType, and the
        // branches below pick the drawable.
        int iconType = resolveIconType(classifyDevice(info));
        TextView statusTv = (TextView) holder.findViewById(Ids.statusTv);
        TextView ipTv = (TextView) holder.findViewById(Ids.deviceIp);
        TextView typeTv = (TextView) holder.findViewById(Ids.deviceType);
        TextView snTv = (TextView) holder.findViewById(Ids.deviceSn);
        ImageView iconIv = (ImageView) holder.findViewById(Ids.imageIv);
        // Codes 12 and 13 both reach the final else and get the alarm-box icon; -1 and any
        // unlisted code get the generic other icon.
        if (iconType == 10) {
            iconIv.setImageResource(Drawables.common_list_livepreview_n);
        } else if (iconType == 11) {
            iconIv.setImageResource(Drawables.common_list_nvr_n);
        } else if (iconType == 14) {
            iconIv.setImageResource(Drawables.common_list_vto_n);
        } else if (iconType != 12 && iconType != 13) {
            if (iconType == 15) {
                iconIv.setImageResource(Drawables.common_list_access_n);
            } else if (iconType == 16) {
                iconIv.setImageResource(Drawables.common_list_gateway_n);
            } else if (iconType == 17) {
                iconIv.setImageResource(Drawables.common_list_smoke_n);
            } else {
                iconIv.setImageResource(Drawables.common_list_other_n);
            }
        } else {
            iconIv.setImageResource(Drawables.common_list_alrambox_n);
        }

        // Type, SN and IP are set on every bind because holders are reused across rows.
        typeTv.setText(info.getDetailType());
        snTv.setText("SN:" + info.getSn());
        ipTv.setText("IP:" + info.getIp());
        // Status 0 gets the linkable text, 1 and 3 put both status and IP in red_pressed, and 2
        // uses divider_color for both. A status outside 0 to 3 keeps the reused holder's earlier
        // status text and colors.
        if (info.getStatus() == 0) {
            statusTv.setText(Strings.device_status_linkable);
            statusTv.setTextColor(this.mContext.getResources().getColor(Colors.color_common_default_main_bg));
            ipTv.setTextColor(this.mContext.getResources().getColor(Colors.divider_color));
        } else if (info.getStatus() == 1) {
            statusTv.setText(Strings.device_status_crash);
            statusTv.setTextColor(this.mContext.getResources().getColor(Colors.red_pressed));
            ipTv.setTextColor(this.mContext.getResources().getColor(Colors.red_pressed));
        } else if (info.getStatus() == 2) {
            statusTv.setText(Strings.device_status_Uninitialized);
            statusTv.setTextColor(this.mContext.getResources().getColor(Colors.divider_color));
            ipTv.setTextColor(this.mContext.getResources().getColor(Colors.divider_color));
        } else if (info.getStatus() == 3) {
            statusTv.setText(Strings.device_status_ip_abnormal);
            statusTv.setTextColor(this.mContext.getResources().getColor(Colors.red_pressed));
            ipTv.setTextColor(this.mContext.getResources().getColor(Colors.red_pressed));
        }

    }

    // Maps a device category key to an icon group code, or -1 when unknown.
    public static int resolveIconType(String category) {
        // Groups are tested in order: camera keys give 10, then NVR, XVR and IVSS give 11,
        // doorbell, VTO and BELL 14, alarm box 12, alarm host 13, access 15, host PC 16 and the
        // SAV849 models 17. Because contains is used, a category holding a key from an earlier
        // group takes that group's code.
        if (!category.contains(DeviceManagerLinedChannelAdapter.WIRELESS_CAMERA) && !category.contains(DeviceManagerLinedChannelAdapter.WIRED_CAMERA) && !category.contains(DeviceManagerLinedChannelAdapter.L26) && !category.contains(DeviceManagerLinedChannelAdapter.C26)) {
            if (!category.contains(DeviceManagerLinedChannelAdapter.NVR) && !category.contains(DeviceManagerLinedChannelAdapter.XVR) && !category.contains(DeviceManagerLinedChannelAdapter.IVSS)) {
                if (category.contains(DeviceManagerLinedChannelAdapter.DOORBELL) || category.contains(DeviceManagerLinedChannelAdapter.VTO) || category.contains(DeviceManagerLinedChannelAdapter.BELL)) {
                    return 14;
                }

                if (category.contains(DeviceManagerLinedChannelAdapter.ALARM_BOX)) {
                    return 12;
                }

                if (category.contains(DeviceManagerLinedChannelAdapter.ALARM_HOST)) {
                    return 13;
                }

                if (category.contains(DeviceManagerLinedChannelAdapter.ACCESS)) {
                    return 15;
                }

                if (category.contains(DeviceManagerLinedChannelAdapter.HOST_PC)) {
                    return 16;
                }

                if (category.contains(DeviceManagerLinedChannelAdapter.SAV849HA_E) || category.contains(DeviceManagerLinedChannelAdapter.SAV849HAP_E) || category.contains(DeviceManagerLinedChannelAdapter.SAV849HAN_E)) {
                    return 17;
                }
            } else {
                return 11;
            }

            // Reached when no group matched; convert draws the generic icon for it.
            return -1;
        } else {
            return 10;
        }
    }
}
