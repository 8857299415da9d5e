package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ShareFaceView extends IBaseView {
   /**
    * showItems passes alarm.AlarmSubscribeItem rows with a hasMore flag, while showError takes
    * only a message.
    */
   void showItems(List<alarm.AlarmSubscribeItem> items, boolean hasMore);

   void showMessage(String message);

   void onLoadFailed();

   void setEditMode(boolean editMode);

   void showError(String message);

   void showName(String name);
}
