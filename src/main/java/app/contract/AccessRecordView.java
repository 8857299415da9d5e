package app.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * The device and its record counts are reported as ints; a failed page or total query passes its
 * code, or -1.
 */
public interface AccessRecordView extends IBaseView {
   void showDevice(Device device);

   void setRecordEnabled(boolean enabled);

   void updateDevice(Device device);

   void setRefreshing(boolean refreshing);

   void setEmptyVisible(boolean visible);

   void showDeviceRecords(Device device, int page, int total);

   void showPage(int page);

   void clearRecords();

   void showTotal(int total);

   void showRecords(List<AccessControlOpenRecord> records);
}
