/*
 * Besides the connection flag, it carries a face-bind prompt string and a device id, all final and
 * set once in the constructor. It is posted like any BaseEvent, through notifyEvent.
 */
package com.mm.android.mobilecommon.eventbus.event;

/**
 * The phone's network came up or went down.
 */
public class NetworkChangeEvent extends BaseEvent {

    private final String faceBindPrompts;
    private final String deviceId;
    private final boolean isNetworkConnected;

    public NetworkChangeEvent(String faceBindPrompts, String deviceId, boolean isNetworkConnected) {
        // The code is fixed, so receivers that switch on getCode can tell this event from the
        // others.
        super("network_change");
        this.faceBindPrompts = faceBindPrompts;
        this.deviceId = deviceId;
        this.isNetworkConnected = isNetworkConnected;
    }

    public String getFaceBindPrompts() {
        return faceBindPrompts;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isNetworkConnected() {
        return isNetworkConnected;
    }
}
