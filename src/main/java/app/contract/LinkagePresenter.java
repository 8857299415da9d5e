/*
 * Presenter contract that loads linkage for a Device and saves a NetSDK disable-linkage time
 * section, with an isSaveBoth boolean flag.
 */
package app.contract;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface LinkagePresenter extends IBasePresenter {
    void loadLinkage(Device device);

    void saveLinkageSection(NET_CFG_DISABLE_LINKAGE_TIME_SECTION section, Device device, boolean isSaveBoth);
}
