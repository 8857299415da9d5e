package app.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

/**
 * The selected ring is held both as an int index and as an ArrayList of names; hasChanges and
 * isSupported report state.
 */
public interface RingsPresenter extends IBasePresenter {
   void setRingEnabled(boolean enabled);

   void loadRings();

   void setVolume(int volume);

   ArrayList<RingsInfo> getRings();

   boolean isRingEnabled();

   void selectRing(int index);

   void setSelectedNames(ArrayList<String> names);

   DeviceEntity getDeviceEntity();

   ArrayList<String> getSelectedNames();

   int getSelectedIndex();

   boolean hasChanges();

   boolean isSupported();

   void save();
}
