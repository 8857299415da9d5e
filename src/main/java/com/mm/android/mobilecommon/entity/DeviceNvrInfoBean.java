package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class DeviceNvrInfoBean implements Serializable {
    public String deviceID;
    public String mac;
    public String serialNo;
    public String uniqueChannel;
    public String address;
    public String deviceType;
    public String port;
    public String httpPort;
    public String name;
    public int videoInputChannels;
}
