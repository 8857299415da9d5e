/*
 * Presenter contract for SIM settings that saves three ArcSIMBean configs in one call, toggles SIM
 * use, queries network status, and resets the config.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface SimCardPresenter extends IBasePresenter {
    void saveSimConfigs(ArcSIMNetWorkBean.ArcSIMBean arcSIMBean, ArcSIMNetWorkBean.ArcSIMBean arcSIMBean2, ArcSIMNetWorkBean.ArcSIMBean arcSIMBean3);

    void setSimEnabled(boolean enableSim);

    void queryNetworkStatus();

    void resetSimConfig();
}
