package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Shows one ArcPartInfo, and the failure callback has no parameters.
 */
public interface ArcPartView extends IBaseView {
   void showPartInfo(ArcPartInfo partInfo);

   void onLoadFailed();
}
