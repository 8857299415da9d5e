package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * showItems passes alarm.AlarmItem rows together with a hasMore flag.
 */
public interface FaceListView extends IBaseView {
   void showItems(List<alarm.AlarmItem> items, boolean hasMore);

   void onLoadFailed();

   void setEditMode(boolean editMode);

   void showError(int errorCode, String message);

   void showMessage(String message);
}
