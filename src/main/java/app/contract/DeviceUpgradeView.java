package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Upgrade reporting callbacks; part upgrades pass an ArcPartUpgrade along with the shared status
 * type.
 */
public interface DeviceUpgradeView extends IBaseView {
   void onUpgradeStatus(UpgradeStatusInfo status);

   void onUpgradeResult(boolean success);

   void onUpgradeProgress(int progress);

   void onPartUpgradeStatus(ArcPartUpgrade partUpgrade, UpgradeStatusInfo status);
}
