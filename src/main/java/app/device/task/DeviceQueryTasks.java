/*
 * Runs device query and update requests. Each one is a BaseRxOnSubscribe task on a fresh RxThread,
 * so the public methods return at once and the outcome arrives later on the handler. Each method
 * forwards its arguments to one AppContext.getDeviceService() call and posts whatever that call
 * returns as what = 1. A null handler is accepted everywhere: the service call still runs, but no
 * message is sent. No state is kept between calls.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.DeviceAlarmThreshold;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import sdk.AppContext;

public class DeviceQueryTasks implements DeviceAuthApi {

    @Override
    public void queryDeviceString(final String strAccount, final Handler callBack) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(callBack) {
            @Override
            public void doTask() throws BusinessException {
                // The string is posted exactly as returned by getSmokeConfig for the account.
                String result = AppContext.getDeviceService().getSmokeConfig(strAccount, 15000);
                if (callBack != null) {
                    callBack.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        new RxThread().createThread(rxOnSubscribe);
    }

    @Override
    public void queryAlarmEnable(final String strMac, final String strAuth, final Handler callBack) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(callBack) {
            @Override
            public void doTask() throws BusinessException {
                // strMac and strAuth are forwarded to setSmokeConfig, and its boolean outcome is
                // the reply.
                boolean result = AppContext.getDeviceService().setSmokeConfig(strMac, strAuth, 15000);
                if (callBack != null) {
                    callBack.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
        new RxThread().createThread(rxOnSubscribe);
    }

    @Override
    public void queryAlarmInfo(final String strDW, final String userName, final Handler callBack) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(callBack) {
            @Override
            public void doTask() throws BusinessException {
                // strDW and userName go to getSmokeConfigValue, and its string result is posted
                // unchanged.
                String result = AppContext.getDeviceService().getSmokeConfigValue(strDW, userName, 15000);
                if (callBack != null) {
                    callBack.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        new RxThread().createThread(rxOnSubscribe);
    }

    @Override
    public void setAlarmEnable(final String strMac, final String strUserName,
                                final boolean isFirst, final DHBaseHandler callBack) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(callBack) {
            @Override
            public void doTask() throws BusinessException {
                // isFirst is passed through unchanged to setSmokeSwitch. As in setAlarmThreshold,
                // the handler here is a DHBaseHandler.
                boolean result = AppContext.getDeviceService().setSmokeSwitch(strMac, strUserName,
                        isFirst, 15000);
                if (callBack != null) {
                    callBack.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
        new RxThread().createThread(rxOnSubscribe);
    }

    @Override
    public void queryAlarmThreshold(final String strMac, final String strOldPsw, final Handler callBack) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(callBack) {
            @Override
            public void doTask() throws BusinessException {
                // The DeviceAlarmThreshold object from the service is handed to the handler as it
                // is.
                DeviceAlarmThreshold result = AppContext.getDeviceService().getSmokeAlarmThreshold(strMac, strOldPsw, 15000);
                if (callBack != null) {
                    callBack.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        new RxThread().createThread(rxOnSubscribe);
    }

    @Override
    public void setAlarmThreshold(final int type, final String account, final String username, final DHBaseHandler callBack) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(callBack) {
            @Override
            public void doTask() throws BusinessException {
                // type, account and username go to setThreshold in that order, and the boolean
                // outcome is boxed for Message.obj.
                boolean result = AppContext.getDeviceService().setThreshold(type, account, username, 15000);
                if (callBack != null) {
                    callBack.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
        new RxThread().createThread(rxOnSubscribe);
    }
}
