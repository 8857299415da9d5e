/*
 * Relates a device to the account off the main thread. Each call wraps DeviceService.relateDevice
 * in an RxThread task, and the boolean answer becomes an empty message to the caller's handler.
 */
package model;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import sdk.AppContext;

/** EncryptModelApi over DeviceService.relateDevice. */
public class DeviceEncryptModel implements EncryptModelApi {

    /**
     * One RxThread per model object; every verifyEncryptInfo call on this object goes through it.
     */
    private final RxThread rxThread = new RxThread();

    @Override
    public void verifyEncryptInfo(final LCBusinessHandler handler, final DeviceRelateEncryptInfo info, final String username,
                                  final String password) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The timeout 15000 is the same value DeviceModel keeps in TIMEOUT.
                boolean related = AppContext.getDeviceService().relateDevice(info.getSn(), username, password, 15000);
                // A false answer is sent as what 3 rather than thrown, so the handler tells the
                // two outcomes apart only by what; neither message carries an obj.
                handler.obtainMessage(related ? 1 : 3).sendToTarget();
            }
        });
    }
}
