/*
 * Declares the alarm-part operations of an area: listing parts by request and deleting one. Every
 * outcome is delivered to a handler rather than returned.
 */
package app.device.task;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;

public interface AlarmPartApi {
    void queryAlarmParts(AreaAlarmPartListReq areaAlarmPartListReq, final LCBusinessHandler resultHandler);

    void deleteAlarmPart(final ArcDeleteAlarmPartReq req, final DHBaseHandler resultHandler);
}
