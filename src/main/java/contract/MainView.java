package contract;

import android.os.Bundle;

import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.devicemodule.devicemanager_phone.dialog.UserImprovementPlanDialog;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * The main screen as app.main.MainPresenter sees it: menu and function switching, the update
 * notice, and the steps of the platform upgrade.
 */
public interface MainView extends IBaseView {

    void showMenuItems(List<MenuItem> menuItems);

    void switchFunction(MainNativationHelper.FunctionMode mode, Bundle extras);

    /** The update and advertisement notice; null when none could be loaded. */
    void showUpdateAndAdInfo(UpdateAndAdInfo info);

    /** The update notices are done (or there were none): the next start-up steps may run. */
    void onUpgradeFinished();

    /** The platform's interface version is the new one ("202111032TG"). */
    void onNewInterfaceVersion();

    /** The platform's interface version is the old one ("202111031QD"). */
    void onLegacyInterfaceVersion();

    void onPlatformStatusChecked(UserImprovementPlanDialog.DismissCallback dismissCallback);

    /** Whether the account may be upgraded to the new platform. */
    void showAccountFlag(boolean upgradable);

    void showUpdatePlatformInfo(UpdatePlatformInfo info);

    /** The upgrade was refused for a wrong password; error is the message to show. */
    void showPasswordError(String userName, String region, String error);

    /** The upgrade failed otherwise; the arguments allow a retry. */
    void onUpgradePlatformFailed(String userName, String password, String region);
}
