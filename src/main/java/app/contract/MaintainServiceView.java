package app.contract;

import com.mm.android.mobilecommon.entity.MaintainServiceInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/** The maintenance-service (operator) screen as its presenter sees it. */
public interface MaintainServiceView extends IBaseView {

    void onLoadSuccess(List<MaintainServiceInfo> datas);

    void onLoadFailed();
}
