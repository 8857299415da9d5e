package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Upgrade reporting callbacks; part upgrades pass an ArcPartUpgrade along with the shared status
 * type, and showTip takes a string resource.
 */
public interface DeviceUpgradeView extends IBaseView {
   void showUpgradeProgress(UpgradeStatusInfo status);

   void onUpgradeResult(boolean success);

   void showTip(int tipRes);

   void showUpgradeInfo(ArcPartUpgrade partUpgrade, UpgradeStatusInfo status);
}
