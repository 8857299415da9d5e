package app.contract;

import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * A save success calls showLoading and closing the view calls showEmpty; neither carries any detail.
 */
public interface DoorbellDsView extends IBaseView {
   void showVolume(int channel);

   void showDsInfoList(List<AboutDSInfo> infos);

   void showLoading();

   void showEmpty();
}
