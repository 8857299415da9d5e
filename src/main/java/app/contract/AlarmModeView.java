package app.contract;

import com.mm.android.mobilecommon.entity.alarmbox.AlarmBoxAreaStatus;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Area mode results are split by arm result: showMode (set), showModeAt (set after the longest
 * delay), updateMode (result 3) and showModeResult (any other); a deletion success passes the position.
 */
public interface AlarmModeView extends IBaseView {
   void showMode(ArcDeviceAreaModeReq req);

   void showLoading();

   /**
    * Has the same signature as showModeResult: the request plus an ArcSetModeBean.
    */
   void updateMode(ArcDeviceAreaModeReq req, ArcSetModeBean mode);

   void showEmpty();

   void showAlarmParts(List<AlarmPartEntity> parts);

   void showAreaStatus(List<AlarmBoxAreaStatus> statuses);

   void hideLoading();

   void showModeAt(int delay, ArcDeviceAreaModeReq req);

   void showCount(int position);

   void showModeResult(ArcDeviceAreaModeReq req, ArcSetModeBean mode);

   void clearModes();

   void showProgress(int cardAmount);
}
