/*
 * Implements the account contract: binding and unbinding pass straight to the user provider, while
 * the password change runs on a background RxThread. The background task changes the password on
 * the device and works out the plain value to keep locally. It stores that value in the per-user
 * device table only after the device accepted the change. Finally it reports the outcome to the
 * caller's handler.
 */
package app.device.task;

import android.content.Context;
import android.os.Handler;

import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.io.UnsupportedEncodingException;

import sdk.AppContext;

public class AccountApiImpl implements AccountApi {

    /**
     * Application context captured when the object is built; used later to open the device table.
     */
    Context context = AppContext.getAppProvider().getAppContext();

    @Override
    public void bindAccount(UniAccountUniversalInfo uniAccountInfo, Handler handler) {
        AppContext.getUserProvider().bindAccount(uniAccountInfo, handler);
    }

    @Override
    public void updateEncryptPassword(final String devSn, final String passwordNew, final String localIp, Handler handler) {
        BaseRxOnSubscribe baseRx = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isResetSuccess = false;
                // Platform type 101 changes the password by serial number alone; any other type
                // also passes the device's local IP.
                if(AppContext.getAppProvider().getPlatformType() == 101){
                    isResetSuccess = AppContext.getDeviceService().modifyDevicePassword(devSn, passwordNew, 15000);
                }else {
                    isResetSuccess = AppContext.getDeviceService().modifyDevicePasswordByIp(devSn, passwordNew, localIp, 15000);
                }
                // This value is stored locally by default; on platform 101 it is replaced by
                // decrypting the new password with the serial and the account password.
                String password = StringUtils.decodeRTSPAuthString(passwordNew, devSn);
                if(AppContext.getAppProvider().getPlatformType() == 101){
                    int[] size = new int[]{0};
                    // The decrypt call writes into this 1024-byte buffer and puts the used length
                    // in size[0], so the string is built from only that many bytes.
                    byte[] result = new byte[1024];
                    LCOpenSDK_Crypter.decryptDeviceInfo(passwordNew, devSn ,AppContext.getUserProvider().getPassword(), result, size);
                    try {
                        password = new String(result, 0, size[0], "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

                // The local record is updated only when the remote change succeeded. The
                // handler gets that flag as what 1.
                if (isResetSuccess) {
                    final DeviceDao deviceDao = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
                    deviceDao.updateVideoEncryPwd(devSn, password);
                    deviceDao.updateEncryptMode(devSn, 1);
                }

                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(1, isResetSuccess).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRx);
    }


    @Override
    public void unbindAccount(UniAccountUniversalInfo uniAccountInfo, Handler handler) {
        AppContext.getUserProvider().unbindAccount(uniAccountInfo, handler);
    }
}
