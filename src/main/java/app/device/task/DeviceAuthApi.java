package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;

/**
 * Account checks; outcomes arrive through the supplied handler.
 */
public interface DeviceAuthApi {
    //校验账号合法性
    void checkAccount(String s,Handler handler );
    void bindAccount(String account,String Coder,Handler handler);
    void unbindAccount(String account,String password,Handler handler);
    /**
     * These two take a DHBaseHandler; the others take a plain Handler.
     */
    void loadAccountInfo(String username,String password,boolean needUpdate,DHBaseHandler handler);
    void changePassword(String account,String password,Handler handler );
    void requestVerifyCode(int codeType, String account, String type, DHBaseHandler handler);
}
