/*
 * Builds the list of devices, each paired with its channels, for a channel-picking view from data
 * held by a ChannelDeviceModel. getDeviceList filters the model's devices, asks the model for each
 * kept device's channels by serial number, and returns a fresh list on every call.
 */
package app.presenter;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

import app.contract.ChannelDeviceContract;
import app.contract.ChannelDeviceView;
import app.model.ChannelDeviceModel;

public class ChannelDevicePresenter<T extends ChannelDeviceView, F extends ChannelDeviceModel> extends BasePresenter<T> implements ChannelDeviceContract {

    protected F model;

    public ChannelDevicePresenter(T view) {
        super(view);
        initModel();
    }

    private void initModel() {
        model = (F) new ChannelDeviceModel();
    }


    @Override
    public ArrayList<DeviceListBean> getDeviceList(String type) {
        List<DeviceEntity> devList = model.getDeviceList();
        ArrayList<DeviceListBean> deviceListBeans = new ArrayList<>();
        for (int i = 0; i < devList.size(); i++) {
            // Keeps only devices whose platform value exceeds 1 and whose name is non-null and
            // non-empty; for example, a device with platform 1, or with name "", is skipped.
            if (devList.get(i).getDevPlatform() > 1 && devList.get(i).getDeviceName() != null && !devList.get(i).getDeviceName().equals("")) {
                DeviceListBean deviceListBean = new DeviceListBean();
                deviceListBean.setDeviceEntity(devList.get(i));
                    deviceListBean.setChannelEntities(model.getChannelEntities(devList.get(i).getSN()));
                // Drops entries whose channel lookup returned null, and skips entries already
                // present by DeviceListBean's own equality.
                if (!deviceListBeans.contains(deviceListBean) && deviceListBean.getChannelEntities() != null) {
                    deviceListBeans.add(deviceListBean);
                }
            }
        }
        // Logs the count of kept entries at debug level.
        LogHelper.d("blue","getDeviceListBeans = "+deviceListBeans.size(),null);
        return deviceListBeans;
    }
}
