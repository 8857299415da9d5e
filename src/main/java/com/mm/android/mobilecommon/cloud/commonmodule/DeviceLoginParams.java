package com.mm.android.mobilecommon.cloud.commonmodule;

import java.io.Serializable;

/**
 * What LoginSAASModule keeps to reach one device: its id (local id, or cloud entity id + 1000000),
 * serial number or address, port, credentials, address type and login mode.
 */
public class DeviceLoginParams implements Serializable {

    public String deviceId;
    public String address;
    public int port;
    public String userName;
    public String password;
    public int deviceType;
    public int loginMode;
    public boolean cloud;
}
