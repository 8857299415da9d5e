/*
 * Presenter contract whose three void calls each take request objects from the arc entity package.
 * The binding call pairs an ArcDeviceReq with an AreaRoomBean, while create and delete each take a
 * single request.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ArcAreaPresenter extends IBasePresenter {
    void bindDeviceToArea(ArcDeviceReq arcDeviceReq, AreaRoomBean areaRoomBean);

    void createArea(ArcCreateAreaReq arcCreateAreaReq);

    void deleteArc(ArcDeleteArcReq arcDeleteArcReq);
}
