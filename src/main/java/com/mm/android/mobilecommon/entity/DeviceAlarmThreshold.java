/*
 * Serializable bean with an int threshold and a list of integers, both public fields with no
 * checks.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;

public class DeviceAlarmThreshold implements Serializable {
    public int threshold;
    public List<Integer> range;
}
