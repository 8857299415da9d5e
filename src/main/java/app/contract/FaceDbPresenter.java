/*
 * Presenter contract that refreshes face databases or sets them from a given FaceDBInfo list.
 */
package app.contract;

import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface FaceDbPresenter extends IBasePresenter {
   void refreshFaceDb();

   void setFaceDbList(List<FaceDBInfo> faceDbs);
}
