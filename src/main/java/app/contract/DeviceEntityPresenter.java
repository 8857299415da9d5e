/*
 * Presenter contract that exposes the current DeviceEntity and one save call. That call gathers
 * the device name, the authority name and type, the status beans and the selected areas in a
 * single invocation.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.mode.AuthorityStatusBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface DeviceEntityPresenter extends IBasePresenter {
    DeviceEntity getDeviceEntity();

    void saveAuthority(DeviceEntity deviceEntity, String deviceName, String authName, String authType, List<AuthorityStatusBean> list,
                       List<AreaRoomBean> selectedAreas);
}
