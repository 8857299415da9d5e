/*
 * View contract with many display and lifecycle callbacks: a count and an index, the device,
 * account, upgrade and part info, capabilities, and boolean toggles for enabled, active and online
 * state.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcPartView2 extends IBaseView {
    void showCount(int count);

    void onReady();

    void showMessage(String message);

    void showIndex(int index);

    void showDevice(Device device);

    /**
     * Takes the name and the password as two plain Strings, in that order.
     */
    void showAccount(String name, String password);

    void onStartUpload();

    void showUpgrade(ArcPartUpgrade arcPartUpgrade);

    void showPartInfo(ArcPartInfo arcPartInfo);

    void onRemoved();

    void onCancel();

    void onAdded();

    void onLoaded();

    void setEnabled(boolean enabled);

    void onFailed();

    void setActive(boolean isActive);

    void onRestart();

    void setOnline(boolean isOnline);

    void onFinish();

    void onClear();

    void showCaps(DeviceCaps deviceCaps);

    void onUpdated();

    void onRetry();
}
