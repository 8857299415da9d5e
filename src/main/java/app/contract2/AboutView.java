/*
 * View contract over AboutDSInfo entries, which it both returns to callers and accepts for
 * display.
 */
package app.contract2;

import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface AboutView extends IBaseView {
    List<AboutDSInfo> getInfos();

    /**
     * Requires the concrete ArrayList type, while getInfos returns a plain List.
     */
    void showInfos(ArrayList<AboutDSInfo> infos);

    void showEmpty();

    void showLoading();
}
