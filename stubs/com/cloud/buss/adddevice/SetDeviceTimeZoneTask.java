/*
 * Stand-in for the vendor cloud SDK's device time-zone task (com.cloud.buss.adddevice.
 * SetDeviceTimeZoneTask). The app only implements its result listener; nothing starts the task.
 */
package com.cloud.buss.adddevice;

public class SetDeviceTimeZoneTask {

    public interface OnSetDeviceTimeZoneListener {
        void onSetDeviceTimeZoneResult(int resultCode);
    }
}
