package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;

/**
 * The getter and setter return and take values directly. loadCurrentDevice returns nothing, so any
 * result of it comes through callBack.
 */
public interface CurrentDeviceApi {
    /**
     * 获取当前设备.
     * @return
     */
    Device getCurrentDevice();

    /**
     * 设置当前设备.
     * @param currentDevice
     */
    void setCurrentDevice(Device currentDevice);

    /**
     * 读取当前设备.
     * @param callBack 回调
     */
    void loadCurrentDevice(Handler callBack);
}
