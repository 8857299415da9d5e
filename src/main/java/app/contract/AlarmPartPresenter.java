/*
 * Presenter contract that loads alarm parts from an AreaAlarmPartListReq and deletes one from an
 * ArcDeleteAlarmPartReq plus an int type.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface AlarmPartPresenter extends IBasePresenter {
    void loadAlarmParts(AreaAlarmPartListReq arcDeviceReq);

    void deleteAlarmPart(ArcDeleteAlarmPartReq arcDeleteArcReq, int type);
}
