/*
 * Loads the devices of one type through a HomeModel and shows them in the view in two forms: as
 * loaded, and as returned by the model's sortTopDevices. loadDevicesByType's handler fills both
 * lists from the result and then calls refreshDevices, whose handler swaps in the sorted list
 * before calling showDevices. Both lists are fields shared across the two callbacks, so a later
 * load clears what an earlier one left.
 */
package app.main;

import android.os.Message;

import app.device.task.HomeModel;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import contract.DeviceListPresenterContract;
import contract.DeviceListViewContract;

public class DeviceListPresenter<T extends DeviceListViewContract, M extends HomeModel> extends BasePresenter<T> implements DeviceListPresenterContract {

    private M model;
    private List<Device> devices;
    /**
     * Keeps the devices in load order, while devices may later be swapped for the sorted list that
     * refreshDevices receives.
     */
    private List<Device> originDevices;

    public DeviceListPresenter(T view) {
        super(view);
        model = (M) new HomeModel();
        devices = new ArrayList<>();
        originDevices = new ArrayList<>();
    }

    @Override
    public void loadDevicesByType(DeviceConstantHelper.DeviceType type) {
        DHBaseHandler handler=new DHBaseHandler(mView){
            @Override
            protected void handleBusiness(Message msg) {
                // Both lists are cleared before the result is checked, so a failed load (what !=
                // 1) shows the view two empty lists.
                devices.clear();
                originDevices.clear();
                if(msg.what==1){
                    List<Device> deviceList= (List<Device>) msg.obj;
                    originDevices.addAll(deviceList);
                    devices.addAll(deviceList);
                    LogUtil.d("DeviceList","getDeviceDataByType orginDevices"+originDevices.size()+"--"+devices.size());
                    refreshDevices(devices);
                }else {
                    mView.get().showDevices(devices,originDevices);
                }
            }
        };
        model.loadDevicesByType(type,false,handler);
    }


    /**
     * The parameter shadows the field. It is the list handed to the model for sorting, and the
     * field is only reassigned once the model answers.
     */
    public void refreshDevices(List<Device> devices) {
        DHBaseHandler handler=new DHBaseHandler(mView){
            @Override
            protected void handleBusiness(Message msg) {
                if(msg.what==1){
                    ArrayList<Device> refreshDevices= (ArrayList<Device>) msg.obj;
                    // The field is pointed at the model's list, not copied into, so devices and
                    // originDevices now differ in order. On failure the previous devices list is
                    // shown unchanged.
                    DeviceListPresenter.this.devices=refreshDevices;
                    mView.get().showDevices(DeviceListPresenter.this.devices,originDevices);
                }else {
                    mView.get().showDevices(DeviceListPresenter.this.devices,originDevices);
                }
            }
        };
        model.sortTopDevices(devices,handler);
    }

}
