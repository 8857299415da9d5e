package app.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Repeats the switch setters of DeviceSettingsPresenter and adds display of name, caps and
 * version.
 */
public interface DeviceCapsView extends IBaseView {
   void setEnabled(boolean enabled);

   void setChecked(boolean checked);

   void setSwitchOn(boolean on);

   void showName(String name);

   void showDeviceCaps(DeviceCaps caps);

   void showVersion(String version);

   void setSelected(boolean selected);

   void setActive(boolean active);
}
