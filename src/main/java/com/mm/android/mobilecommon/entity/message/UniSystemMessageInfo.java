/*
 * BreakMsgBean extends this class and adds only a device id, so its id, time, title and content
 * are kept here.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

/** One system message of the account's mailbox: id, time (ms), title and text. */
public class UniSystemMessageInfo implements Serializable {
    /**
     * A primitive long, so an unset id reads 0 rather than null, unlike the Long id of
     * UniMessageInfo.
     */
    private long id;
    private long time;
    private String title;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
