/*
 * Presenter contract that loads the wired network config and saves it from an ArcWiredNetWorkBean.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface WiredNetworkPresenter extends IBasePresenter {
    void loadConfig();

    void saveWiredNetwork(ArcWiredNetWorkBean arcWiredNetWorkBean);
}
