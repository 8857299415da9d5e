package contract;

import com.mm.android.mobilecommon.entity.config.UpdatePhoneConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

/** The start-view setting screen (StartDefaultViewSettingActivity) as its presenter (UpdatePhonePresenter) serves it. */
public interface StartDefaultViewPresenter extends IBasePresenter {

    /** Sends the phone config holding the chosen start view; defaultViewName comes back with the result. */
    void saveStartDefaultView(UpdatePhoneConfig config, String defaultViewName);
}
