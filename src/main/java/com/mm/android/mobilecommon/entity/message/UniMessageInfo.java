package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

public class UniMessageInfo implements Serializable {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Key that tells this message apart from the others of its list: here its id. */
    public String getUuid() {
        return String.valueOf(id);
    }

    public enum MsgType {
        UserPushMessage, SystemMessage, VideoMessage, CloudAlbum, FaultOperateMessage;
    }

    public enum ReadType {
        Readed;
    }
}
