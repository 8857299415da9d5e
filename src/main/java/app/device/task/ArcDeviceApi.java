/*
 * Declares one Arc device lookup whose outcome is delivered through a Handler.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;

public interface ArcDeviceApi{
    void queryArcDevice(ArcDeviceReq arcReq, Handler handler);
}
