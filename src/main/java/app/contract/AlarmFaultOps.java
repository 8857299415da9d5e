package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * Presenter of the hub's fault detection screen: reads the fault switches and saves one of them.
 */
public interface AlarmFaultOps extends IBasePresenter {
    void loadFaultBean(String deviceId);

    void saveFaultConfig(String deviceId, String faultCfgCatalog, boolean event);
}
