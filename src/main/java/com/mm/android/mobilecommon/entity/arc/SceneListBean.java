package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

/** One scene of an alarm-hub part, as the scene list shows it. */
public class SceneListBean implements Serializable {
    private String sceneId;
    private String name;
    /** 1 defence/disarm link, 2 alarm link, 3 time link */
    private Integer type;
    private Boolean enable;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
