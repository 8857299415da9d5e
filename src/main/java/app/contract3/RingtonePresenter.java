/*
 * Extends PlayListView with ringtone calls: load, apply a config, play, stop, save, test and
 * delete. It also sets loop, volume and enabled.
 */
package app.contract3;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

public interface RingtonePresenter extends PlayListView {
    void loadRingtones();

    void applyRingtoneConfig(RingstoneConfig config);

    void playRingtone();

    void stopRingtone();

    void saveRingtone();

    void testRingtone();

    void deleteRingtone();

    void setRingtoneLoop(boolean isSelected);

    void setRingtoneVolume(int progress);

    void setRingtoneEnabled(boolean isSelected);
}
