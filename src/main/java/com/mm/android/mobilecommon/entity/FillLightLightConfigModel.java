/*
 * Serializable bean holding two int selections and three raw, untyped lists of light modes. Each
 * list is stored and returned as given, not copied, so a caller that changes a returned list also
 * changes this bean.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;

public class FillLightLightConfigModel implements Serializable {
    /**
     * Nothing here ties this value to any of the three lists, so it is not kept within the range
     * of any list.
     */
    private int currentSelectMode;
    private List AIMixLightModeList;
    private List infraredLightModeList;
    private List whiteLightModeList;
    /**
     * Set independently of currentSelectMode; no setter updates the other field.
     */
    private int currentSelectOperation;

    public int getCurrentSelectMode() {
        return currentSelectMode;
    }

    public void setCurrentSelectMode(int currentSelectMode) {
        this.currentSelectMode = currentSelectMode;
    }

    public List getAIMixLightModeList() {
        return AIMixLightModeList;
    }

    public void setAIMixLightModeList(List AIMixLightModeList) {
        this.AIMixLightModeList = AIMixLightModeList;
    }

    public List getInfraredLightModeList() {
        return infraredLightModeList;
    }

    public void setInfraredLightModeList(List infraredLightModeList) {
        this.infraredLightModeList = infraredLightModeList;
    }

    public List getWhiteLightModeList() {
        return whiteLightModeList;
    }

    public void setWhiteLightModeList(List whiteLightModeList) {
        this.whiteLightModeList = whiteLightModeList;
    }

    public int getCurrentSelectOperation() {
        return currentSelectOperation;
    }

    public void setCurrentSelectOperation(int currentSelectOperation) {
        this.currentSelectOperation = currentSelectOperation;
    }
}
