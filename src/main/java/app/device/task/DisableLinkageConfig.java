/*
 * Writes and reads one device configuration block through NetSDK, using the device's current login
 * handle, each on a fresh RxThread. Both methods report through the Handler: what=1 on success,
 * with the read also carrying the filled NET_CFG_DISABLE_LINKAGE_TIME_SECTION, and what=2 with
 * INetSDK.GetLastError() on failure.
 */
package app.device.task;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;

public class DisableLinkageConfig implements LinkageTimeApi {

    @Override
    public void setLinkageTimeSection(Handler hanlder, Device device, boolean enable, NET_CFG_DISABLE_LINKAGE_TIME_SECTION cfg) {

        BaseRxOnSubscribe subscriber = new BaseRxOnSubscribe(hanlder) {

            @Override
            public void doTask() {

                // The device must already be logged in through LoginModule, since only its handle
                // is passed to the SDK.
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                boolean result = false;
                // Writes enable into the caller's own cfg object, so the caller's cfg has bEnable
                // changed once the task runs.
                cfg.bEnable = enable;

                // 设置配置
                result = INetSDK.SetConfig(loginHandle.handle, 9301, -1, cfg, 15*1000, null, null);

                // 通知结果
                if (result) {
                    LogHelper.d("gdmss", "Set DisableLinkageTimeSection Succeed!", null);
                    // The success message carries no payload; only the what code marks it.
                    hanlder.obtainMessage(1).sendToTarget();
                } else {
                    LogHelper.d("gdmss", "Set DisableLinkageTimeSection Failed!, error is" + INetSDK.GetLastError(), null);
                    hanlder.obtainMessage(2, INetSDK.GetLastError())
                            .sendToTarget();
                }
            }
        };

        // A new RxThread is created per call; nothing is kept on the instance.
        RxThread rxThread = new RxThread();
        rxThread.createThread(subscriber);
    }

    @Override
    public void queryLinkageTimeSection(Handler hanlder, Device device) {

        BaseRxOnSubscribe subscriber = new BaseRxOnSubscribe(hanlder) {

            @Override
            public void doTask() {

                boolean result = false;
                // A new, empty structure is filled by GetConfig and, on success, handed to the
                // Handler as the message object.
                NET_CFG_DISABLE_LINKAGE_TIME_SECTION cfg = new NET_CFG_DISABLE_LINKAGE_TIME_SECTION();

                // 获取配置
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // Uses the same command number and channel arguments as setLinkageTimeSection.
                result = INetSDK.GetConfig(loginHandle.handle, 9301, -1, cfg, 15*1000, null);

                // 通知结果
                if (result) {
                    LogHelper.d("gdmss", "Get DisableLinkageTimeSection Succeed!", null);
                    LogHelper.d("gdmss", "bEnable:" + cfg.bEnable, null);

                    if (hanlder != null) {
                        hanlder.obtainMessage(1, cfg).sendToTarget();
                    }
                } else {
                    hanlder.obtainMessage(2, INetSDK.GetLastError())
                            .sendToTarget();
                    LogHelper.d("gdmss", "Get DisableLinkageTimeSection Failed!,error is" + INetSDK.GetLastError(), null);
                }
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(subscriber);

    }
}
