package app.contract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Per-item callbacks take list positions; showDevices passes the list, a refresh flag and a
 * separate count.
 */
public interface DeviceListView extends IBaseView {
   void showLoading(boolean show);

   void onItemRemoved(int position);

   void onItemChanged(ListElement element, int position);

   void onItemInserted(int position);

   void showDevices(List<Device> devices, boolean refresh, int count);

   void setEditMode(boolean editMode);

   void setEmptyVisible(boolean visible);

   void refreshList();

   void scrollToPosition(int position);

   void showError(int errorCode);

   void finishRefresh();
}
