/*
 * Collects devices, each paired with its channel entities, into a list that the view reads back
 * through getDeviceListBeans. Either dispatch method records the "module" value and then appends
 * devices from a DeviceModel whose platform value exceeds 1. The list lives as long as the
 * presenter, so repeated dispatches add to it, skipping entries already present by
 * DeviceListBean's equality.
 */
package app.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import app.contract.CloudStorageCreateView;
import app.contract.CloudStoragePresenter;
import app.model.DeviceListModel;
import app.model.DeviceModel;

public class DeviceListPresenter<T extends CloudStorageCreateView, F extends DeviceListModel> extends BasePresenter<T> implements CloudStoragePresenter {

    protected F model;
    private String module;

    /**
     * Returned directly by getDeviceListBeans, so callers see later additions and can change its
     * contents.
     */
    private List<DeviceListBean> deviceList = new ArrayList<>();

    public DeviceListPresenter(T view) {
        super(view);
        initModel();
    }

    protected void initModel() {
        this.model = (F) new DeviceModel();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            // Only overwritten when a bundle is given; the device scan below runs either way.
            module = bundle.getString("module");
        }
        List<DeviceEntity> devList = model.getDeviceList();
        for (int i = 0; i < devList.size(); i++) {
            // Devices with empty or null names are kept here, and a null channel list is stored as
            // it is.
            if (devList.get(i).getDevPlatform() > 1) {
                DeviceListBean deviceListBean = new DeviceListBean();
                deviceListBean.setDeviceEntity(devList.get(i));
                deviceListBean.setChannelEntities(model.getChannelEntities(devList.get(i).getSN()));
                if (!deviceList.contains(deviceListBean)) {
                    deviceList.add(deviceListBean);
                }
            }
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // Same as the bundle path, reading "module" from the intent instead.
            module = intent.getStringExtra("module");
        }
        List<DeviceEntity> devList = model.getDeviceList();
        for (int i = 0; i < devList.size(); i++) {
            if (devList.get(i).getDevPlatform() > 1) {
                DeviceListBean deviceListBean = new DeviceListBean();
                deviceListBean.setDeviceEntity(devList.get(i));
                deviceListBean.setChannelEntities(model.getChannelEntities(devList.get(i).getSN()));
                if (!deviceList.contains(deviceListBean)) {
                    deviceList.add(deviceListBean);
                }
            }
        }
    }

    @Override
    public List<DeviceListBean> getDeviceListBeans() {
        // The live list, not a copy.
        return deviceList;
    }
}
