package contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

/** Sets the device's video standard: 1 PAL (25 fps), 2 NTSC (30 fps). */
public interface IVideoStandardPresenter extends IBasePresenter {
    void setVideoStandard(Device device, int access);
}
