/*
 * Serializable byte grid in byRegion with its row and column counts stored beside it.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class RegionInfo implements Serializable {
    public byte[][] byRegion;
    public int nRegionRow;
    public int nRegionCol;
}
