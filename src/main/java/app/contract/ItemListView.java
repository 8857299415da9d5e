package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Items are device.DeviceItem; showEmpty is a call separate from showItems.
 */
public interface ItemListView extends IBaseView {
   void showItems(List<device.DeviceItem> items);

   void showEmpty();
}
