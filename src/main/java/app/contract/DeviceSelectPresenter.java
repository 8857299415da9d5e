/*
 * Presenter contract pairing a selected count, set from an int position and read back, with
 * selected id strings and a DeviceEntity list.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface DeviceSelectPresenter extends IBasePresenter {
   void setSelectedCount(int position);

   int getSelectedCount();

   void setSelectedIds(List<String> ids);

   List<DeviceEntity> getDevices();
}
