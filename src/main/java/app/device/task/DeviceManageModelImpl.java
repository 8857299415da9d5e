package app.device.task;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import sdk.AppContext;

/**
 * The device settings hub's device queries (DevicePresenter): the fill light of a cloud device
 * (queryDeviceInfo / queryRecords) or of a device reached by its address (loadDeviceChannels /
 * queryDeviceRecords), and whether a device of the phone answers (getDeviceStatus). Results go to
 * the handler: what 1 with the config (or the write's success), errors as what 2.
 */
public class DeviceManageModelImpl implements DeviceQueryApi {

    private static final int TIMEOUT = 15000;
    private final RxThread rxThread = new RxThread();

    /** what 0 when the device answers a login, 1 when it does not. */
    @Override
    public void getDeviceStatus(final String deviceID, final LCBusinessHandler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                boolean online = AppContext.getDeviceService().isLocalDeviceOnline(deviceID, TIMEOUT);
                handler.obtainMessage(online ? 0 : 1).sendToTarget();
            }
        });
    }

    @Override
    public void loadDeviceChannels(final Device device, final int channel, final LCBusinessHandler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                handler.obtainMessage(1, AppContext.getDeviceService().getFillLightConfig(device, Math.max(channel, 0), TIMEOUT))
                        .sendToTarget();
            }
        });
    }

    @Override
    public void queryRecords(final String deviceID, final int channel, final int mode, final int operation, final LCBusinessHandler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean ok = AppContext.getDeviceService().setFillLightConfig(deviceID, Math.max(channel, 0), mode, operation, TIMEOUT);
                handler.obtainMessage(ok ? 1 : 2).sendToTarget();
            }
        });
    }

    @Override
    public void queryDeviceRecords(final Device device, final int channel, final int mode, final int operation,
                                   final LCBusinessHandler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean ok = AppContext.getDeviceService().setFillLightConfig(device, Math.max(channel, 0), mode, operation, TIMEOUT);
                handler.obtainMessage(ok ? 1 : 2).sendToTarget();
            }
        });
    }

    @Override
    public void queryDeviceInfo(final String deviceID, final int channel, final LCBusinessHandler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                handler.obtainMessage(1, AppContext.getDeviceService().getFillLightConfig(deviceID, Math.max(channel, 0), TIMEOUT)).sendToTarget();
            }
        });
    }
}
