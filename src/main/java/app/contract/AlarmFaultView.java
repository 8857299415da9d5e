package app.contract;

import com.mm.android.mobilecommon.entity.alarmbox.AlarmBoxFaultBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * View of the hub's fault detection screen.
 */
public interface AlarmFaultView extends IBaseView {
    void showFaultConfig(AlarmBoxFaultBean entity);

    /** The switch of this catalog was saved on the hub. */
    void onFaultConfigSaved(String faultCfgCatalog);
}
