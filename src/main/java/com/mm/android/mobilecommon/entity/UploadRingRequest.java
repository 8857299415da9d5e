package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class UploadRingRequest implements Serializable {
    private String name;
    private String url;
    private RingType type;
    private com.mm.android.mobilecommon.entity.UploadRingRequest.RelateType relateType;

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

    public com.mm.android.mobilecommon.entity.UploadRingRequest.RelateType getRelateType() {
        return relateType;
    }

    public void setRelateType(com.mm.android.mobilecommon.entity.UploadRingRequest.RelateType relateType) {
        this.relateType = relateType;
    }

    public enum RelateType {
        reply, device;
    }

    public enum RingType {
        aac;
    }
}
