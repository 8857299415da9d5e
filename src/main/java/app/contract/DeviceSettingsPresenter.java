/*
 * Presenter contract for one device's settings: boolean setters for motion, video, alarm, push and
 * record; refresh, reload, save and delete; and getters for the Device, its DeviceEntity and a
 * serial string.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceSettingsPresenter extends IBasePresenter {
   void setMotionEnabled(boolean enabled);

   void setVideoEnabled(boolean checked);

   void setAlarmEnabled(boolean on);

   void setPushEnabled(boolean selected);

   void refreshDevice();

   void reloadSettings();

   Device getDevice();

   DeviceEntity getDeviceEntity();

   String getDeviceSerial();

   void deleteDevice();

   void setRecordEnabled(boolean active);

   void saveSettings();
}
