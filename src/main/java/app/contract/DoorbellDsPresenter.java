/*
 * Presenter contract that loads or sets a list of AboutDSInfo, and sets and reads an int volume.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface DoorbellDsPresenter extends IBasePresenter {
   void loadDsInfo();

   void setDsInfoList(List<AboutDSInfo> infos);

   void setVolume(int index);

   int getVolume();
}
