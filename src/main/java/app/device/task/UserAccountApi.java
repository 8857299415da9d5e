/*
 * Declares account actions: login, sending a code for a login name and resetting a password report
 * through a Handler, while getUserInfo returns its result directly.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;

public interface UserAccountApi   {
    void loginUniAccount(UniAccountUniversalInfo updateInfo, Handler handler );
    void sendCode(String loginName, String messageTemplate, Handler handler );
    UniUserInfo getUserInfo();
    void resetPassword(String name,String pwd, Handler handler );
}
