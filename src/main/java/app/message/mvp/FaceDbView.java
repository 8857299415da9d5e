/*
 * View contract with a single callback showing a list of FaceDBInfo entries.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface FaceDbView extends IBaseView {
    void showFaceDbs(List<FaceDBInfo> faceDBInfos);
}
