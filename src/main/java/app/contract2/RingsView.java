/*
 * View contract with one call that displays a list of RingsInfo entries.
 */
package app.contract2;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface RingsView extends IBaseView {
    void showRings(List<RingsInfo> list);
}
