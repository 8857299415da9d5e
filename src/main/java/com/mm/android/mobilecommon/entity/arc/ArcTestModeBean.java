/*
 * Describes one accessory in test mode: its model, name, serial number and type as strings, plus a
 * control-mode flag, with no checks on any value.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class ArcTestModeBean implements Serializable {
    private String partModel;
    private String partName;
    /**
     * The flag is primitive, so an unset value reads as false rather than null.
     */
    private boolean controlMode;
    private String partSN;
    private String partType;

    public String getPartModel() {
        return partModel;
    }

    public void setPartModel(String partModel) {
        this.partModel = partModel;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public boolean getControlMode() {
        return controlMode;
    }

    public void setControlMode(boolean controlMode) {
        this.controlMode = controlMode;
    }

    public String getPartSN() {
        return partSN;
    }

    public void setPartSN(String partSN) {
        this.partSN = partSN;
    }

    public String getPartType() {
        return partType;
    }

    public void setPartType(String partType) {
        this.partType = partType;
    }
}
