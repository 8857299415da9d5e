package contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * Presenter of a door device's temporary password page.
 */
public interface TempPasswordPresenter extends IBasePresenter {

    /** Sets the password, valid from startTime to endTime ("yyyy-MM-dd HH:mm:ss"). */
    void setTempPassword(Device device, String password, String startTime, String endTime);

    void fetchTempPassword(Device device);
}
