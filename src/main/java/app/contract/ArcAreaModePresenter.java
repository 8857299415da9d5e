/*
 * Presenter contract for area modes. One call builds a mode from four strings, others take a
 * device id or an ArcDeviceAreaModeReq, and a boolean query reports whether area mode is enabled.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ArcAreaModePresenter extends IBasePresenter {
    void addAreaMode(String name, String startTime, String endTime, String mode);

    boolean isAreaModeEnabled();

    void requestAreaInfo(String deviceId);

    void saveAreaMode(ArcDeviceAreaModeReq arcDeviceAreaModeReq);

    void deleteAreaMode(String deviceId);

    void updateAreaMode(ArcDeviceAreaModeReq arcDeviceAreaModeReq);
}
