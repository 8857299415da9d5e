package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Items are model.DeviceItem; showEmptyList is a call separate from showList.
 */
public interface ItemListView extends IBaseView {
   void showList(List<model.DeviceItem> items);

   void showEmptyList();
}
