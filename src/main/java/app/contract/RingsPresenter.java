/*
 * Presenter contract for rings: setters for an enable flag, volume and index; a RingsInfo list;
 * ring names with a setter and a getter; a count; refresh and clear; recording and connected
 * checks; and a DeviceEntity getter.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

public interface RingsPresenter extends IBasePresenter {
   void setRingEnabled(boolean enabled);

   void refreshRings();

   void setRingVolume(int volume);

   ArrayList<RingsInfo> getRings();

   boolean isEnabled();

   void setRingIndex(int index);

   void setRingNames(ArrayList<String> names);

   DeviceEntity getDeviceEntity();

   ArrayList<String> getRingNames();

   int getRingCount();

   boolean isRecording();

   boolean isConnected();

   void clearRings();
}
