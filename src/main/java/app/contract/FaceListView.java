package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * showFaces passes entity.AlarmItem rows together with an is-all flag.
 */
public interface FaceListView extends IBaseView {
   void showFaces(List<entity.AlarmItem> faces, boolean isAll);

   void showLoading();

   void setRefreshing(boolean enabled);

   void showFaceError(int errorCode, String message);

   void showFaceName(String name);
}
