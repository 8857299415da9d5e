package app.contract;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Loading is reported through three calls: the rooms, no rooms (failure), and hideLoading (code 3009).
 */
public interface AreaAuthorityView extends IBaseView {
   void showNoRooms();

   void showRooms(List<AreaRoomBean> rooms);

   void hideLoading();
}
