package app.contract;

import com.mm.android.mobilecommon.entity.arc.CalvaZaBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Loading is reported through three calls: failure, the rooms, and a finished callback.
 */
public interface CalvaZaView extends IBaseView {
   void onLoadFailed();

   void showAreaRooms(List<CalvaZaBean> rooms);

   void onLoadFinished();
}
