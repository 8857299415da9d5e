package app.contract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * showItem passes the clicked element and the list data type; showDevices passes the list, a refresh flag and a
 * separate count.
 */
public interface DeviceListView extends IBaseView {
   void setRefreshing(boolean refreshing);

   void showCount(int tipRes);

   void showItem(ListElement element, int dataType);

   void showPage(int openCount);

   void showDevices(List<Device> devices, boolean refresh, int count);

   void showSelectAll(boolean selectAll);

   void showEmptyState(boolean cloudEmpty);

   void clearList();

   void showTotal(int index);

   void showError(int errorCode);

   void hideLoading();
}
