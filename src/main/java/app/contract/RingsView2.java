/*
 * View contract that shows a list of RingsInfo entries and hides the loading indicator.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface RingsView2 extends IBaseView {
    void showRings(List<RingsInfo> ringsInfoList);

    void hideLoading();
}
