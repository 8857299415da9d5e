/*
 * Wraps one int intensity value; after the no-arg constructor it reads 0 until setIntensity is
 * called.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class ArcGetAccessoryStatus implements Serializable {
    private int intensity;

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }
}
