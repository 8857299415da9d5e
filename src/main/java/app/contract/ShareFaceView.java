package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ShareFaceView extends IBaseView {
   /**
    * showFaces passes entity.AlarmSubscribeItem rows with an is-all flag, while showFaceError takes
    * only a message.
    */
   void showFaces(List<entity.AlarmSubscribeItem> faces, boolean isAll);

   void showFaceName(String name);

   void showLoading();

   void setRefreshing(boolean enabled);

   void showFaceError(String message);

   void showDeviceRealName(String name);
}
