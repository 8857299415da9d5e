/*
 * Play presenter for one device. It checks online and ready state, selects a device or parses one
 * from a Bundle, and builds an Intent from a mask.
 */
package app.contract3;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.entity.db.Device;

public interface DevicePresenter extends PlayPresenter {

    boolean isOnline();

    void refreshDevices();

    void selectDevice(Device device);

    Device parseDevice(Bundle bundle);

    boolean isDeviceReady();

    void stopDevice();

    Intent buildIntent(byte[][] maskData);

    int[] getWindowIndexes();

    boolean isRecording();
}
