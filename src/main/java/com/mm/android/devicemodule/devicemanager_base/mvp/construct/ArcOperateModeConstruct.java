/*
 * Declares the contract between the operation-mode screen, its presenter and its model. The
 * presenter's updateOperationMode takes the same arguments as the model's, and the model's call
 * blocks and may throw BusinessException. The view learns the outcome through
 * onOperationModeSaved, which gets a success flag.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.construct;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Operation mode of a single button accessory ("Panic" or "Control"): view, presenter and model.
 */
public interface ArcOperateModeConstruct {

    interface View extends IBaseView {
        void onOperationModeSaved(boolean success);
    }

    interface Presenter extends IBasePresenter {
        void updateOperationMode(String sn, String userName, String password, String partSn, String mode);

        void onDestroy();
    }

    interface Model {
        boolean updateOperationMode(String sn, String userName, String password, String partSn, String mode)
                throws BusinessException;
    }
}
