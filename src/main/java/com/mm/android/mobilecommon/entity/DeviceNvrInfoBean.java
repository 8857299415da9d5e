/*
 * Serializable bean of public fields for one device: identifiers, address and ports, a name and a
 * video input channel count. Nothing is checked.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class DeviceNvrInfoBean implements Serializable {
    public String deviceID;
    public String mac;
    public String serialNo;
    public int uniqueChannel;
    public String address;
    public String deviceType;
    public int port;
    public int httpPort;
    public String name;
    public int videoInputChannels;
}
