/*
 * View contract for mode screens. It has paired show and hide loading calls, and its other
 * callbacks deliver results as int codes, as a name with an ArcSetModeBean, or as a name with an
 * integer list and a shift string.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcModeView extends IBaseView {
    void hideModeLoading();

    void showAreaModeResult(int result, ArcDeviceAreaModeReq arcDeviceAreaModeReq);

    void showModeDetail(String mode, ArcSetModeBean modeBean);

    void showModeLoading();

    void showModeSaved(String name, ArcSetModeBean modeBean);

    void showModeSetting(String name, int type);

    void showModeTimeSegments(String name, List<Integer> list, String shift);

    void showModeUpdateResult(int result, int detailCode);
}
