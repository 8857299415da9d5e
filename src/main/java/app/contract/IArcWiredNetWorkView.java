package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * View contract of the alarm hub's wired network page: shows the loaded configuration and closes
 * once a save succeeded.
 */
public interface IArcWiredNetWorkView extends IBaseView {

    void showNetworkInfo(ArcWiredNetWorkBean bean);

    void closePage();
}
