package app.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * Exposes the same device two ways, as the db Device and as the cloud DeviceEntity.
 */
public interface DeviceSettingsPresenter extends IBasePresenter {
   void setEnabled(boolean enabled);

   void setChecked(boolean checked);

   void setSwitchOn(boolean on);

   void setSelected(boolean selected);

   void refresh();

   void loadSettings();

   Device getDevice();

   DeviceEntity getDeviceEntity();

   String getDeviceId();

   void loadDeviceInfo();

   void setActive(boolean active);

   void saveSettings();
}
