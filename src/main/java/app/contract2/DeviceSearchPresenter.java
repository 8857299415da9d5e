/*
 * Presenter contract for a device search: it starts and stops the search and adds a device
 * described by a DeviceSearchInfo entry.
 */
package app.contract2;

import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceSearchInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceSearchPresenter extends IBasePresenter {
    /**
     * 开始对设备进行搜索处理
     */
    void startSearch();

    /**
     * 添加设备
     * @param deviceSearchInfo 设备查询信息
     */
    void addDevice(DeviceSearchInfo deviceSearchInfo);

    /**
     * 停止对设备进行搜索处理
     */
    void stopSearch();
}
