/*
 * View contract that shows a ringtone choice by id with its RingstoneConfig, or hides it.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface RingtoneSelectView extends IBaseView {
    void hideRingtoneChoice();

    void showRingtoneChoice(String id, RingstoneConfig config);
}
