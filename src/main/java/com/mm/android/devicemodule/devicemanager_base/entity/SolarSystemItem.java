package com.mm.android.devicemodule.devicemanager_base.entity;

import com.mm.android.mobilecommon.entity.db.Device;

import java.io.Serializable;

/** One solar controller behind a device: its id and name as the device reports them, its state, and the device it is reached through. */
public class SolarSystemItem implements Serializable {

    public enum SOLAR_STATUS {
        SOLAR_ONLINE, SOLAR_OFFLINE, SOLAR_ALARM
    }

    private String id;
    private String name;
    private SOLAR_STATUS status = SOLAR_STATUS.SOLAR_OFFLINE;
    private Device mDevice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** A new name is refused when it is empty or is the name the controller already has. */
    public boolean isValidName(String newName) {
        return newName != null && !newName.trim().isEmpty() && !newName.trim().equals(name == null ? null : name.trim());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SOLAR_STATUS getStatus() {
        return status;
    }

    public void setStatus(SOLAR_STATUS status) {
        this.status = status;
    }

    public Device getmDevice() {
        return mDevice;
    }

    public void setmDevice(Device device) {
        this.mDevice = device;
    }
}
