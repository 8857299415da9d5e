package app.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Device state is reported per channel as an int; opening has separate success and failure
 * callbacks, and the failure carries a code.
 */
public interface AccessRecordView extends IBaseView {
   void showDevice(Device device);

   void setOpenEnabled(boolean enabled);

   void onDeviceUpdated(Device device);

   void setLoading(boolean loading);

   void setEmptyVisible(boolean visible);

   void showDeviceState(Device device, int channel, int state);

   void onOpenFailed(int errorCode);

   void onOpenSuccess();

   void showError(int errorCode);

   void showRecords(List<AccessControlOpenRecord> records);
}
