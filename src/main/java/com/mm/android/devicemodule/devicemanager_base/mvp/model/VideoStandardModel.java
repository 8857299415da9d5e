/*
 * Sends the video standard on a background RxThread and posts the outcome to the given handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import sdk.AppContext;

/** Writes the device's video standard ("PAL" / "NTSC"); the handler gets what 1 once the device took it. */
public class VideoStandardModel {

    private final RxThread rxThread = new RxThread();

    public void updateVideoStandard(final Device device, final String standard, final Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The call blocks for up to its 15000 timeout. Its boolean result picks the
                // message: what 1 on true, what 2 on false, with no object attached.
                boolean ok = AppContext.getDeviceService().setVideoStandard(device, standard, 15000);
                handler.obtainMessage(ok ? 1 : 2).sendToTarget();
            }
        });
    }
}
