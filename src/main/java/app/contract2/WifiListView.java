/*
 * View contract with one call that displays a list of WifiInfo entries.
 */
package app.contract2;

import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface WifiListView extends IBaseView {
    void showWifis(List<WifiInfo> list);
}
