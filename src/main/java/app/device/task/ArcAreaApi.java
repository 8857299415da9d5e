/*
 * Declares three Arc area operations, to create an area, bind one room and delete, each reporting
 * through an LCBusinessHandler since none returns a value.
 */
package app.device.task;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

public interface ArcAreaApi{
    void createArea(ArcCreateAreaReq arcReq, LCBusinessHandler handler);
    void bindRoom(ArcDeviceReq arcReq, AreaRoomBean areaRoomBean, LCBusinessHandler handler);
    void deleteArc(ArcDeleteArcReq arcReq, LCBusinessHandler handler);
}
