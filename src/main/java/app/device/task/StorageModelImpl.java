/*
 * Reads and formats a device's single storage card through the device service, on a background
 * RxThread, and posts each result to the caller's Handler. Both methods find the device by the key
 * snOf gives.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.solarIpc.SolarIPCStorage;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;

/**
 * Storage (SD card) of a solar camera, a cloud device: getStorage posts what 1 with the list of its card,
 * setStorage formats the card given and posts what 9003 with whether the device took it.
 */
public class StorageModelImpl implements SolarStorageApi {

    private static final int TIMEOUT = 15000;
    private final RxThread rxThread = new RxThread();

    /**
     * Uses the cloud serial when the device has a cloud record, otherwise its IP.
     */
    private static String snOf(Device device) {
        return device.getCloudDevice() != null ? device.getCloudDevice().getSN() : device.getIp();
    }

    @Override
    public void getStorage(final Device device, final Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Index 0 is read as total bytes and index 1 as used bytes, so a list shorter than
                // two entries throws inside the task.
                List<Long> sizes = AppContext.getDeviceService().getChannelIdList(snOf(device), TIMEOUT);
                SolarIPCStorage storage = new SolarIPCStorage();
                storage.setId(0);
                storage.setTotalBytes(sizes.get(0));
                storage.setUsedBytes(sizes.get(1));
                // For example, sizes [0, 0] give "empty" and [32000, 100] give "normal".
                storage.setStatus(sizes.get(0) > 0 ? "normal" : "empty");
                List<SolarIPCStorage> cards = new ArrayList<>();
                cards.add(storage);
                handler.obtainMessage(1, cards).sendToTarget();
            }
        });
    }

    @Override
    public void setStorage(final Device device, final SolarIPCStorage storage, final Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String state = AppContext.getDeviceService().getDeviceStatus(snOf(device), storage.getId(), TIMEOUT);
                // Calling equals on the literal makes a null state post false instead of throwing.
                handler.obtainMessage(9003, "format".equals(state)).sendToTarget();
            }
        });
    }
}
