package app.contract;

import com.mm.android.mobilecommon.entity.alarmbox.AlarmBoxAreaStatus;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Failures are split by request: an area mode failure passes a code and the request, a deletion
 * failure only a code, and a load failure nothing.
 */
public interface AlarmModeView extends IBaseView {
   void onAreaModeSet(ArcDeviceAreaModeReq req);

   void onAlarmPartDeleted();

   /**
    * Has the same signature as showModeCheckResult: the request plus an ArcSetModeBean.
    */
   void showModeConfirm(ArcDeviceAreaModeReq req, ArcSetModeBean mode);

   void onLoadFailed();

   void showAlarmParts(List<AlarmPartEntity> parts);

   void showAreaStatus(List<AlarmBoxAreaStatus> statuses);

   void onRequestFinished();

   void onAreaModeFailed(int errorCode, ArcDeviceAreaModeReq req);

   void onDeleteFailed(int errorCode);

   void showModeCheckResult(ArcDeviceAreaModeReq req, ArcSetModeBean mode);

   void onAreaStatusFailed();

   void showError(int errorCode);
}
