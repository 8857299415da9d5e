/*
 * Renames a device channel either through the cloud device service or directly on a logged-in
 * device, and keeps the matching local record in step. Both methods run on one RxThread that
 * getThread creates lazily and shares across calls. Both post message what 1 with a Boolean
 * outcome to the handler from getHander, when there is one. The local copy changes only after the
 * remote change reports success, so a failed call leaves stored names as they were.
 */
package app.device.task;

import android.os.Handler;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.IThread;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.io.UnsupportedEncodingException;

import sdk.AppContext;

public class ChannelNameService  implements DeviceCredentialApi {

    /**
     * volatile lets the double-checked creation in getThread publish a fully built RxThread to
     * other threads.
     */
    private volatile RxThread rxThread;

    @Override
    public void verifyCredentials(final String deviceSn, final String channelNo, final String channelName, Handler resultHandler) {
        BaseRxOnSubscribe runnable = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The cloud call's boolean alone decides success; channelNo must be decimal text,
                // since Integer.parseInt below throws on anything else.
                boolean isSuccess =  AppContext.getDeviceService().unlockDevice(deviceSn,channelNo,channelName,15000);
                if (isSuccess) {
                    ChannelDao channelDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(),AppContext.getAccountProvider().getUsername(3));
                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(deviceSn,Integer.parseInt(channelNo));
                    // A missing channel row is skipped silently, and the cloud result is still
                    // reported as success.
                    if(channelEntity!=null) {
                        channelDao.updateChannelName(channelEntity.getId(),Integer.parseInt(channelNo),channelName);
                    }
                }
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        getThread().createThread(runnable);
    }

    @Override
    public void changeCredentials(final String deviceId, final String channelNo,final String channelName, Handler resultHandler) {
       //设置本地的channelName
        BaseRxOnSubscribe runnable = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = false;
                // deviceId is parsed as an int, so a non-numeric id throws NumberFormatException
                // before any login lookup.
                Device tempDevice = DeviceManager.instance().getDeviceByID(Integer.parseInt(deviceId));
                LoginHandle mHandle = LoginModule.instance().getLoginHandle(tempDevice);
                // With a zero handle the device is not contacted and false is reported.
                if (mHandle.handle != 0) {
                    IN_SetNewDevConfig in_setDeviceName = new IN_SetNewDevConfig();
                    in_setDeviceName.nCommand = "ChannelTitle";
                    in_setDeviceName.nChannelID = Integer.parseInt(channelNo);
                    AV_CFG_ChannelName av_cfg_deviceName = new AV_CFG_ChannelName();
                    try {
                        byte[] byteArray = channelName.getBytes("utf-8");
                        // The name goes into a fixed, zero-padded 64-byte buffer. A longer UTF-8
                        // form is cut at the last whole character that fits.
                        byte[] bytes = new byte[64];
                        int len = Math.min(byteArray.length, bytes.length);
                        // Worked case: in a 70-byte name whose three-byte character fills bytes 62
                        // to 64, bytes 64 and 63 are continuation bytes, so len drops from 64 to
                        // 62 and that character is left out entirely.
                        while (len > 0 && len < byteArray.length && (byteArray[len] & 0xC0) == 0x80) {
                            len--;
                        }
                        System.arraycopy(byteArray, 0, bytes, 0, len);
                        av_cfg_deviceName.szName = bytes;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    in_setDeviceName.nCommandObject = av_cfg_deviceName;
                    OUT_SetNewDevConfig out_setDeviceName = new OUT_SetNewDevConfig();
                    if (ConfigManager.instance().setNewDevConfig(mHandle.handle, in_setDeviceName, out_setDeviceName)) {
                        isSuccess = true;
                    } else {
                        // GetLastError reports the NetSDK error of the failed config call.
                        LogHelper.d("blue", "setLocalDeviceNameAsync failed = " + INetSDK.GetLastError(), null);
                    }
                }
                if (isSuccess) {
                    // This path updates ChannelManager, whereas verifyCredentials writes the cloud
                    // ChannelDao.
                    ChannelManager.instance().updateChannelName(channelName,Integer.valueOf(deviceId),Integer.valueOf(channelNo));
                }
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1,isSuccess).sendToTarget();
                }
            }
        };
        getThread().createThread(runnable);
    }

    /**
     * Double-checked locking creates the shared RxThread at most once per instance; the lock is
     * BaseProvider.class, so it contends with any other code synchronizing on that class.
     */
    protected IThread getThread() {
        if (rxThread == null) {
            synchronized (BaseProvider.class) {
                if (rxThread == null) {
                    rxThread = new RxThread();
                }
            }
        }

        return rxThread;
    }
}
