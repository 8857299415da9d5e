package app.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Repeats the switch setters of DeviceSettingsPresenter and adds display of name, caps and
 * model.
 */
public interface DeviceCapsView extends IBaseView {
   void setMotionDetectEnabled(boolean enabled);

   void setPtzEnabled(boolean enabled);

   void setAudioEnabled(boolean enabled);

   void showDeviceName(String name);

   void showDeviceCaps(DeviceCaps caps);

   void showDeviceModel(String model);

   void setNightMode(boolean on);

   void setRecordEnabled(boolean enabled);
}
