/*
 * Keeps a master copy of devices in allDevices and rebuilds the displayed list from it according
 * to a ListMode, so filtering never loses entries. Entries with id -1 and -2 are the cloud and
 * local separator rows, and every filter and counter treats them specially. The filter methods
 * only rebuild list; refreshList and setCheckAll also notify the view. convert draws one row in
 * three styles: a device row for ids 0 and up, a cloud header for -1, and a local header for -2.
 * The local header carries a sync button that queries stored devices and may call the presenter.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceListPresenter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpAdapter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;

import app.res2.ColorRes;
import app.res2.DimenRes;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.StringRes;

public class DeviceListAdapter extends BaseMvpAdapter<DeviceListPresenter,Device>{
    /**
     * Set through initPresenter; convert dereferences it for local device rows and in the sync
     * click handler, so it must be set before those rows bind.
     */
    private  DeviceListPresenter presenter;

    public ListMode getListMode() {
        return listMode;
    }

    public  enum ListMode{
        showCloud,//显示云端设备
        showLocal,//显示loc端设备
        showAll,//显示所有设备
        showNone//只显示“云端设备”和“本地设备”分界线
    }
    /**
     * Starts as showAll, but the constructor calls showNone directly, so only separator rows are
     * displayed until refreshList or setCheckAll runs.
     */
    private ListMode listMode  = ListMode.showAll;
    /**
     * Unfiltered source for every showX method; list is always rebuilt from this, so removing an
     * entry here drops it from every later filter.
     */
    private List<Device> allDevices = new ArrayList<>();

    public List<Device> getDevices() {
        return list;
    }

    /**
     * Counts only entries with positive ids, so the -1 and -2 separators and any id 0 entry are
     * never counted, even if checked.
     */
    public int getCheckedCount(){
        int count =0;
        for(Device device:list){
            if(device.getId()>0&&device.isCheck()){
                count++;
            }
        }
        return count;
    }
    public DeviceListAdapter(int layoutResId, List<Device> data,Context context) {
        super(layoutResId, data,context);
        // Copies the entries rather than keeping the caller's list object, so later changes to
        // data do not reach allDevices.
        allDevices.addAll(data);
        showNone();
    }
    @Override
    public void initPresenter(DeviceListPresenter presenter){
        this.presenter = presenter;
    }
    public void setListMode(ListMode mode){
        listMode = mode;
    }
    public void setAllDevices(List<Device> allDevices){
        this.allDevices.clear();
        this.allDevices.addAll(allDevices);
    }
    /**
     * Widens the mode first so local devices are visible, then rebuilds list and sets the check
     * flag on every shown entry whose isFromCloud is false; cloud devices keep their flag.
     */
    public void setCheckAll(boolean checked){
        normalizeListMode();
        if (getListMode() == ListMode.showAll){
            showAll();
        }else if(getListMode() == ListMode.showCloud){
            showCloud();
        }else if(getListMode() == ListMode.showLocal){
            showLocal();
        }else{
            showNone();
        }
        for(Device d:list){
            if(!d.isFromCloud()){
                d.setCheck(checked);
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list, or one holding only separators and cloud devices, because
     * only local non-separator entries can fail the test.
     */
    public boolean isAllChecked(){
        for(Device d:list){
            //id为-1和-2的是“云端设备”和“本地设备”分界线
            if(d.getId()==-1||d.getId()==-2){
                continue;
            }
            if(!d.isFromCloud()&& !d.isCheck()){
                return false;
            }
        }
        return true;
    }
    /**
     * Only two modes change: showCloud becomes showAll and showNone becomes showLocal; showLocal
     * and showAll stay as they are.
     */
    public void normalizeListMode(){
        //确保本地设备也被显示
        if(listMode!=ListMode.showAll){
            if (listMode == ListMode.showCloud){
                listMode = ListMode.showAll;
            }else if(listMode == ListMode.showNone){
                listMode = ListMode.showLocal;
            }
        }

    }
    /**
     * Same mode dispatch as setCheckAll but without normalizing, so the current mode is honoured
     * as is.
     */
    public void refreshList(){
        if (getListMode() == ListMode.showAll){
            showAll();
        }else if(getListMode() == ListMode.showCloud){
            showCloud();
        }else if(getListMode() == ListMode.showLocal){
            showLocal();
        }else{
            showNone();
        }
        notifyDataSetChanged();
    }
    /**
     * Removes from both lists so the entry does not come back on the next filter rebuild; matching
     * follows Device equality.
     */
    public void removeDevice(Device device){
        list.remove(device);
        allDevices.remove(device);
        notifyDataSetChanged();
    }

    @Override
    public void replaceData(List<Device> data) {
        // The parent replaces the adapter data, then the master copy is refreshed so later filter
        // calls use the new devices.
        super.replaceData(data);
        setAllDevices(data);
    }

    public void showAll(){
        list.clear();
        list.addAll(allDevices);
    }
    /**
     * Keeps allDevices order and adds both separator rows alongside cloud devices, so the headers
     * still appear in cloud-only mode.
     */
    public void showCloud(){
        list.clear();
        for(Device d:allDevices){
            if(d.isFromCloud()){
                list.add(d);
            }
            if (d.getId()==-1||d.getId()==-2){
                list.add(d);
            }
        }
    }
    /**
     * Separator rows appear here only if their isFromCloud is false.
     */
    public void showLocal(){
        list.clear();
        for(Device d:allDevices){
            if(!d.isFromCloud()){
                list.add(d);
            }
        }
    }
    /**
     * Leaves only the two separator rows, for example [cloud header, local header] out of a list
     * of ten devices.
     */
    public void showNone(){
        list.clear();
        for(Device d:allDevices){
            //id为-1和-2的是“云端设备”和“本地设备”分界线
            if(d.getId()==-1||d.getId()==-2){
                list.add(d);
            }
        }
    }

    @Override
    public void convert(ViewHolder helper, Device device, int position, ViewGroup parent) {
        //item view
        View rootView= helper.findViewById(IdRes2.root);
        //item view icon
        ImageView icon = helper.findViewById(IdRes2.device_icon);
        TextView desc = helper.findViewById(IdRes2.device_item_desc);
        TextView descEx =helper.findViewById(IdRes2.device_item_desc_ex);
        ImageView arrow = helper.findViewById(IdRes2.device_arrow);
        ImageView stateImg = helper.findViewById(IdRes2.device_state_img);
        View localSyncView = helper.findViewById(IdRes2.device_item_local_synchronize);//同步本地设备按钮
        View line= helper.findViewById(IdRes2.line);
        // Non-negative ids are real devices; negative ids -1 and -2 are drawn as headers further
        // down.
        if(device.getId()>=0) {
            rootView.setPadding(mContext.getResources().getDimensionPixelSize(DimenRes.dp12), mContext.getResources().getDimensionPixelSize(DimenRes.dp8),
                    mContext.getResources().getDimensionPixelSize(DimenRes.dp4), mContext.getResources().getDimensionPixelSize(DimenRes.dp8));
            rootView.setBackgroundResource(DrawableRes2.cameralist_list_bg_selector);
            arrow.setVisibility(View.VISIBLE);
            localSyncView.setVisibility(View.GONE);
            if (!device.isFromCloud()) {//设备
                descEx.setVisibility(View.GONE);
                line.setVisibility(View.VISIBLE);
                //根据设备登录信息,系统识别的设备类型确定是否正确添加了设备,设置图标
                if (device.getUserName() != null && (!"".equals(device.getUserName()))) {
                    icon.setBackgroundResource(DrawableRes2.devicemanager_device_select);
                } else {//非法
                    icon.setBackgroundResource(DrawableRes2.devicemanager_device_error_select);
                }
                icon.setVisibility(View.VISIBLE);
                //其他类型设备
                if (device.getType() == 0) {//ipc
                    icon.setBackgroundResource(DrawableRes2.common_list_livepreview_n);
                } else if (device.getType() == 1) {//vto
                    icon.setBackgroundResource(DrawableRes2.common_list_vto_n);
                } else if (device.getType() == 2 || device.getType() == 3) {//ARC alarmbox
                    icon.setBackgroundResource(DrawableRes2.common_list_alrambox_n);
                } else if (device.getType() == 4) {//access
                    icon.setBackgroundResource(DrawableRes2.common_list_access_n);
                }

                // In supported mode the arrow becomes a checkbox whose selected state mirrors
                // isCheck, so it has to be set on every bind for recycled views.
                if (presenter.isTypeSupported()) {
                    arrow.setImageResource(DrawableRes2.common_body_check_selector);
                    if (device.isCheck()) {
                        arrow.setSelected(true);
                    } else {
                        arrow.setSelected(false);
                    }
                } else {
                    arrow.setImageResource(DrawableRes2.devicemanager_arrow_select);
                }
                desc.setText(device.getDeviceName());
                desc.setTextSize(18);
                //本地设备是否被自己设置为同步本地设备
                String account=AppContext.getUserProvider().getUsername();
                // The sync badge needs both a device flagged 1 and a logged-in username; otherwise
                // it is hidden.
                if(device.getFromCloudLocal()==1&&(!TextUtils.isEmpty(account))){
                    stateImg.setVisibility(View.VISIBLE);
                    stateImg.setBackgroundResource(DrawableRes2.devicemanager_synchro_list_localdevice_n);
                }else{
                    stateImg.setVisibility(View.GONE);
                }
            } else {//云设备
                descEx.setVisibility(View.VISIBLE);
                String descStr = null;
                // Cloud rows read getCloudDevice, so every cloud entry needs one attached. Shared
                // devices show a fixed label, while owned ones show the account email, masked by
                // StringHelper, inserted into a format string.
                if(device.getCloudDevice().getIsShared()==1){//别人共享的
                    descStr = mContext.getResources().getString(StringRes.device_moudle_clouddev_othershare);
                } else {//自己的
                    String account= AppContext.getUserProvider().getAccountEmail();
                    account= StringHelper.getSecretEmail(account);
                    descStr = String.format( mContext.getResources().getString(StringRes.device_moudle_clouddev_prefiex), account);
                }
                descEx.setText(descStr);
                line.setVisibility(View.VISIBLE);
                arrow.setImageResource(DrawableRes2.devicemanager_arrow_select);
                icon.setVisibility(View.VISIBLE);
                desc.setText(device.getCloudDevice().getDeviceName());
                if (device.getType() == 0) {//ipc
                    icon.setBackgroundResource(DrawableRes2.common_list_livepreview_n);
                } else if (device.getType() == 1) {//vto
                    icon.setBackgroundResource(DrawableRes2.common_list_vto_n);
                } else if (device.getType() == 2 || device.getType() == 3) {//ARC alarmbox
                    icon.setBackgroundResource(DrawableRes2.common_list_alrambox_n);
                }
                desc.setTextSize(18);
                stateImg.setVisibility(View.GONE);
            }

        }else if(device.getId()==-1){
            descEx.setVisibility(View.GONE);
            rootView.setPadding(mContext.getResources().getDimensionPixelSize(DimenRes.dp12), mContext.getResources().getDimensionPixelSize(DimenRes.dp4),
                    mContext.getResources().getDimensionPixelSize(DimenRes.dp4), mContext.getResources().getDimensionPixelSize(DimenRes.dp4));
            // Headers use smaller vertical padding, the page background, and 14-size text against
            // 18 for devices, which sets them apart visually.
            rootView.setBackgroundResource(ColorRes.color_common_all_page_bg);
            line.setVisibility(View.GONE);
            //隐藏childicon
            icon.setVisibility(View.GONE);
            desc.setText(StringRes.cloud_device);
            desc.setTextSize(14);
            arrow.setVisibility(View.GONE);
            localSyncView.setVisibility(View.GONE);//同步本地设备按钮
            stateImg.setVisibility(View.GONE);
        }else if(device.getId()==-2){//本地设备
            descEx.setVisibility(View.GONE);
            //item view
            rootView.setPadding(mContext.getResources().getDimensionPixelSize(DimenRes.dp12), mContext.getResources().getDimensionPixelSize(DimenRes.dp4),
                    mContext.getResources().getDimensionPixelSize(DimenRes.dp4), mContext.getResources().getDimensionPixelSize(DimenRes.dp4));
            rootView.setBackgroundResource(ColorRes.color_common_all_page_bg);
            line.setVisibility(View.GONE);
            //隐藏childicon
            icon.setVisibility(View.GONE);
            desc.setText(StringRes.local_device);
            desc.setTextSize(14);
            arrow.setVisibility(View.GONE);
            stateImg.setVisibility(View.GONE);
            // The sync button shows only when the OEM module asks for synchronization; the
            // listener below is attached either way.
            if(OEMMoudle.instance().isNeedSynchronize()){
                localSyncView.setVisibility(View.VISIBLE);
            }else{
                localSyncView.setVisibility(View.GONE);
            }
            // A new listener replaces the previous one on each bind, so a recycled header never
            // keeps an earlier handler.
            localSyncView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a logged-in username the click does nothing.
                    String account=AppContext.getUserProvider().getUsername();
                    if(TextUtils.isEmpty(account)){
                        return ;
                    }
                    List<Device> allLocalDevice=new ArrayList<>();
                    // Collects stored devices for arguments 0 to 3 whose getFromCloudLocal is 0;
                    // any such device makes the presenter's notifyEmpty run once.
                    List<Device> noVtoLocalDevice= DeviceManager.instance().getAllDevice(0);
                    for(Device d:noVtoLocalDevice){
                        if( d.getFromCloudLocal()==0){
                            allLocalDevice.add(d);
                        }
                    }
                    List<Device> noVtoLocalDevice1= DeviceManager.instance().getAllDevice(1);
                    for(Device d:noVtoLocalDevice1){
                        if( d.getFromCloudLocal()==0){
                            allLocalDevice.add(d);
                        }
                    }
                    List<Device> noVtoLocalDevice2= DeviceManager.instance().getAllDevice(2);
                    for(Device d:noVtoLocalDevice2){
                        if( d.getFromCloudLocal()==0){
                            allLocalDevice.add(d);
                        }
                    }
                    List<Device> noVtoLocalDevice3= DeviceManager.instance().getAllDevice(3);
                    for(Device d:noVtoLocalDevice3){
                        if( d.getFromCloudLocal()==0){
                            allLocalDevice.add(d);
                        }
                    }
                    if((allLocalDevice.size())>0){
                        presenter.notifyEmpty();
                    }
                }
            });
        }
    }

}
