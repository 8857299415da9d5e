package app.contract3;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

/**
 * Extends a view interface, so implementers must also supply every PlayListView method.
 */
public interface RingtonePresenter extends PlayListView {
    void loadRingtones();

    void setRingtone(RingstoneConfig config);

    void playRing();

    void stopRing();

    void saveRing();

    void testRing();

    void deleteRing();

    void setRingLoop(boolean isSelected);

    void setRingVolume(int progress);

    void setRing(boolean isSelected);
}
