package app.contract;

import com.mm.android.mobilecommon.entity.alarmbox.LinkWarnBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * View of the hub's linked alarm (siren) screen.
 */
public interface DeviceLinkWarnView extends IBaseView {
    void showLinkWarn(LinkWarnBean entity);

    void showDeviceCaps(DeviceCaps caps);

    void onLinkWarnSaved();
}
