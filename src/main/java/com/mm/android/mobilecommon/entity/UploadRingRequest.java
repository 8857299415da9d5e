/*
 * Serializable request data for a ring sound: a name, a URL, a RingType and a Device.RelateType.
 * The only RingType value is aac. The fields are independent and unchecked, so any of them may be
 * null.
 */
package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.entity.db.Device;

import java.io.Serializable;

public class UploadRingRequest implements Serializable {
    private String name;
    private String url;
    private RingType type;
    private Device.RelateType relateType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RingType getType() {
        return type;
    }

    public void setType(RingType type) {
        this.type = type;
    }

    public Device.RelateType getRelateType() {
        return relateType;
    }

    public void setRelateType(Device.RelateType relateType) {
        this.relateType = relateType;
    }

    /**
     * The constant is used by its own name, so name() and toString() both give "aac".
     */
    public enum RingType {
        aac;
    }
}
