package com.mm.android.devicemodule.devicebase.helper;

/** Values the device interfaces take by name. */
public interface InterfaceConstant {

    /** What setDeviceWifi does with the chosen network. */
    enum DeviceWifiLink {
        connect
    }
}
