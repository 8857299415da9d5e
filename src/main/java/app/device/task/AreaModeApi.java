/*
 * Declares asynchronous area operations: queries keyed by a serial number, and changes made
 * through a request or room fields. Each reports through an LCBusinessHandler instead of a return
 * value.
 */
package app.device.task;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;

public interface AreaModeApi {
    void queryAreaAlarmStatus(String sn, final LCBusinessHandler resultHandler);

    void setAreaMode(ArcDeviceAreaModeReq req, LCBusinessHandler resultHandler);

    void updateAreaInfo(String roomId, String roomName, String roomInfo, String roomSn, LCBusinessHandler resultHandler);

    void queryAreaMode(String sn, final LCBusinessHandler resultHandler);
}
