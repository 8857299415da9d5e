/*
 * Holds a public list of readings, each an electric text and a type text, with no accessors.
 */
package com.mm.android.mobilecommon.entity.solarIpc;

import java.io.Serializable;
import java.util.List;

public class SolarIpcElectricity implements Serializable {
    public List<ElectricityElement> electricities;

    public static class ElectricityElement implements Serializable {
        public String electric;
        public String type;
    }
}
