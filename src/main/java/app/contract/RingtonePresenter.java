/*
 * Presenter contract that plays and stops a ringtone, gets and sets its RingstoneConfig, and
 * exposes the device, the volume and an enabled switch.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface RingtonePresenter extends IBasePresenter {
    void playRingtone();

    void setEnabled(boolean isEnabled);

    Device getDevice();

    void stopRingtone();

    void setRingtone(RingstoneConfig ringstone);

    RingstoneConfig getRingtone();

    int getVolume();
}
