package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Shows one ArcPartInfo; hideLoading is called once a save has succeeded.
 */
public interface ArcPartView extends IBaseView {
   void showPartInfo(ArcPartInfo partInfo);

   void hideLoading();
}
