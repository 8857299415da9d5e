/*
 * A Device record for an alarm box that also carries its child parts; the list starts empty and
 * the setter replaces it as a whole.
 */
package com.mm.android.mobilecommon.mm.db;

import com.mm.android.mobilecommon.entity.db.Device;
import java.io.Serializable;
import java.util.ArrayList;

public class AlarmBoxDevice extends Device implements Serializable {
    private ArrayList<AlarmPart> childDevices = new ArrayList<>();

    public ArrayList<AlarmPart> getChildDevices() {
        return childDevices;
    }

    public void setChildDevices(ArrayList<AlarmPart> childDevices) {
        this.childDevices = childDevices;
    }
}
