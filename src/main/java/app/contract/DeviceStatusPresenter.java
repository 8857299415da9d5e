/*
 * Presenter contract with open, close, refresh, reboot and reset actions, plus getters for status,
 * online state and a DeviceEntity.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceStatusPresenter extends IBasePresenter {
   void open();

   int getStatus();

   DeviceEntity getDevice();

   void refresh();

   void reboot();

   void reset();

   boolean isOnline();

   void close();
}
