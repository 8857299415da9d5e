/*
 * View contract with one callback that receives an ArrayList of FaceDBInfo records.
 */
package app.contract;

import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface FaceDbView extends IBaseView {
    void showFaceDbList(ArrayList<FaceDBInfo> list);
}
