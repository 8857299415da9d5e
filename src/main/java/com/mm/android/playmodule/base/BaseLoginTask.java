package com.mm.android.playmodule.base;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.playmodule.helper.WindowInfo;

/**
 * A worker task that first logs in to the window's device through the device SDK (or reuses the
 * kept login), then runs doLoginTask with the login handle. A failed login reaches the handler as
 * a BusinessException carrying the SDK's error code (what 2).
 */
public abstract class BaseLoginTask extends BaseRxOnSubscribe {

    protected final WindowInfo windowInfo;

    public BaseLoginTask(Handler handler, WindowInfo windowInfo) {
        super(handler);
        this.windowInfo = windowInfo;
    }

    /**
     * Runs after a successful login.
     *
     * @param state  the login's error code, 0 here
     * @param handle the device SDK login handle
     */
    public abstract void doLoginTask(int state, long handle) throws BusinessException;

    @Override
    public void doTask() throws BusinessException {
        Device device = windowInfo == null ? null : windowInfo.getDevice();
        if (device == null) {
            throw new BusinessException(-1, "no device");
        }
        LoginHandle login = LoginModule.instance().getLoginHandle(device);
        if (login == null || login.handle == 0) {
            throw new BusinessException(login == null ? -1 : login.errorCode, "login failed");
        }
        doLoginTask(login.errorCode, login.handle);
    }
}
