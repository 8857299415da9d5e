package contract;

import com.mm.android.mobilecommon.entity.config.UpdatePhoneConfig;
import com.mm.android.mobilecommon.mvp.IBaseView;

/** StartDefaultViewSettingActivity as UpdatePhonePresenter sees it. */
public interface StartDefaultViewView extends IBaseView {

    /** The config was sent; it and the view's name are handed back unchanged. */
    void onSaveSuccess(UpdatePhoneConfig updatePhoneConfig, String defaultViewName);

    void onSaveFailed();
}
