package app.contract;

import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Saving reports through separate success and failure callbacks, and neither carries any detail.
 */
public interface DoorbellDsView extends IBaseView {
   void setSelectedIndex(int index);

   void showDsInfo(List<AboutDSInfo> infos);

   void onSaveSuccess();

   void onSaveFailed();
}
