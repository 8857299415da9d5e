/*
 * Holds a list of ring entries and a selected ring index; each RingBean carries a name, an int
 * index and a mode string.
 */
package com.mm.android.mobilecommon.entity.ring;

import java.io.Serializable;
import java.util.List;

public class RingstoneConfig implements Serializable {
    private List<RingstoneConfig.RingBean> list;
    /**
     * A plain int, 0 by default; nothing here checks it against the list or against its entries'
     * indexes.
     */
    private int ringIndex;

    public List<RingstoneConfig.RingBean> getList() {
        return list;
    }

    public void setList(List<RingstoneConfig.RingBean> list) {
        this.list = list;
    }

    public int getRingIndex() {
        return ringIndex;
    }

    public void setRingIndex(int ringIndex) {
        this.ringIndex = ringIndex;
    }

    public static class RingBean implements Serializable {
        private String name;
        private int index;
        /** "default" or "custom" (RingType names). */
        private String ringMode;

        public String getRingMode() {
            return ringMode;
        }

        public void setRingMode(String ringMode) {
            this.ringMode = ringMode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * RingType.valueOf accepts only "aac" or "custom" and throws IllegalArgumentException on any
     * other name, so other mode text can't become a RingType.
     */
    public enum RingType {
        aac, custom;
    }
}
