/*
 * Sends ringtone and linked-device settings to the cloud device service on one RxThread owned by
 * this instance, with timeoutMs as the last argument of every call. Each method turns a channel
 * number into the text the service expects. When a handler is given, each posts message what 1: a
 * Boolean for the two setters and a RingstoneConfig for the read.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import sdk.AppContext;

public class RingtoneService implements DeviceRelateApi {
    private RxThread rxThread;
    private final int timeoutMs;

    public RingtoneService() {
        this.rxThread = new RxThread();
        // 45 * 1000 gives 45000, passed as the final argument of every device-service call below.
        timeoutMs = 45 * 1000;
    }

    @Override
    public void bindRelate(final String sn, final int channelNumber, final int bindId, final Device.RelateType type, final Handler resultHandler) {
        BaseRxOnSubscribe runnable = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // A channel of -1 becomes the empty string and channel 2 is sent as "2"; the
                // relate type goes by its enum name.
                boolean result = AppContext.getDeviceService().setDeviceChannelPort(sn, channelNumber == -1 ? "" : String.valueOf(channelNumber), bindId, type.name(), timeoutMs);
                if (resultHandler != null) {
                    resultHandler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        rxThread.createThread(runnable);

    }

    @Override
    public void unbindRelate(final String sn, final int channelNumber, final Device.RelateType type, final Handler resultHandler) {
        BaseRxOnSubscribe runnable = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {


                String channel = "";
                DeviceEntity deviceEntity = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext
                        .getAccountProvider().getUsername(3))
                        .getDeviceBySN(sn);
                // For a stored device of type 2 the channel is sent only when it has more than one
                // channel, so a one-channel type 2 device gets the empty string even for channel
                // 3. For any other or unknown device the channel is sent unless it is -1.
                if (deviceEntity != null && deviceEntity.getDeviceType() == 2) {
                    if (deviceEntity.getChannelCount() > 1) {
                        channel = channelNumber + "";
                    }

                } else {
                    if (channelNumber != -1) {
                        channel = channelNumber + "";
                    }
                }

                // Fetches the ringtone config and posts the RingstoneConfig as the message object.
                RingstoneConfig ringstoneConfig = AppContext.getDeviceService().getRingtoneConfig(sn, channel, type.name(), timeoutMs);
                if (resultHandler != null) {
                    resultHandler.obtainMessage(1, ringstoneConfig).sendToTarget();
                }
            }
        };
        rxThread.createThread(runnable);

    }

    @Override
    public void updateRelate(final Device.RelateType type, final String sn, final int channelNumber, final int configValue, final Handler resultHandler) {
        BaseRxOnSubscribe runnable = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Unlike bindRelate, the RelateType enum itself is passed, together with
                // configValue.
                boolean result = AppContext.getDeviceService().setRelateDevice(type, sn, channelNumber == -1 ? "" : String.valueOf(channelNumber), configValue, timeoutMs);
                if (resultHandler != null) {
                    resultHandler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        rxThread.createThread(runnable);
    }
}
