/*
 * View contract that shows a RingstoneConfig, a loading state, or a tip with a usable flag.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface RingtoneView extends IBaseView {
    void showRingtoneConfig(RingstoneConfig config);

    void showRingtoneState(String tips, boolean usable);

    void showRingtoneLoading();
}
