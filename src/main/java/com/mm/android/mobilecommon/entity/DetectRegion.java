/*
 * Serializable bean of three independent strings named IVS1 to IVS3, each with its own getter and
 * setter. None is validated or derived from another, and all start null.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class DetectRegion implements Serializable {
    private String IVS1;
    private String IVS2;
    private String IVS3;

    public String getIVS1() {
        return IVS1;
    }

    public void setIVS1(String IVS1) {
        this.IVS1 = IVS1;
    }

    public String getIVS2() {
        return IVS2;
    }

    public void setIVS2(String IVS2) {
        this.IVS2 = IVS2;
    }

    public String getIVS3() {
        return IVS3;
    }

    public void setIVS3(String IVS3) {
        this.IVS3 = IVS3;
    }
}
