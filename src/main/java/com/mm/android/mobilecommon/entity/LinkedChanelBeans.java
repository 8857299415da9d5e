/*
 * Serializable tree of public fields with no methods. At the top are a channel's settings and
 * connection state. The nested DeviceInfoInfo holds the linked device's address, ports, serial and
 * user name, plus a list of VideoInputsInfo entries, one per video input. Callers read and write
 * the fields directly, and the capitalised field names are kept as they stand.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;

public class LinkedChanelBeans implements Serializable {
    public String Type;
    public boolean Enable;
    public int Channel;
    public String VideoStream;
    public String VideoStandard;
    public int UniqueChannel;

    public String connectionState;
    public String DeviceID;

    public DeviceInfoInfo DeviceInfo;

    public static class DeviceInfoInfo implements Serializable {
        public String Address;
        public boolean Enable;
        public int Encryption;
        public int HttpPort;
        public int HttpsPort;
        public String Mac;
        public String Name;
        public int Port;
        public String ProtocolType;
        public String SerialNo;
        public String UserName;
        public int RtspPort;
        public String DeviceType;
        public List<VideoInputsInfo> VideoInputs;
        public int VideoInputChannels;
        public int AudioInputChannels;
        public boolean PoE;
        public int PoEPort;
        public String DeviceClass;

        /**
         * VideoInputsInfo is an inner, non-static class, so every instance holds a reference to an
         * enclosing DeviceInfoInfo and can only be created through one. Serializing it also
         * serializes that enclosing object.
         */
        public class VideoInputsInfo implements Serializable{
            public String MainStreamUrl;
            public boolean Enable;
            public String ExtraStreamUrl;
            public int BufDelay;
            public String ServiceType;
            public String Name;
        }
    }
}
