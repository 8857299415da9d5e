package model;

import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceSearchInfo;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;

/**
 * The account's related devices (device keys) and their reset codes. Each call runs off the main thread and
 * answers handler with what 1 (obj: the result) or, on failure, another what with the error code in arg1.
 */
public interface CheckModelApi {

    /** obj: the reset security code of the device whose reset QR code text was scanned. */
    void checkSerialNo(LCBusinessHandler handler, String qrText);

    /** obj: a NetSDKResetDevicePwdBean (the LAN device's MAC and reset way with the cloud's security code). */
    void resetDevicePwd(LCBusinessHandler handler, DeviceSearchInfo deviceInfo);

    /** obj: one page (pageIndex from 1) of the related devices, a List of RelateDeviceInfo. */
    void queryDevices(LCBusinessHandler handler, int pageIndex, int size);

    void deleteDeviceKey(String sn, LCBusinessHandler handler);
}
