/*
 * One operation log entry from the app: creation time, operating user name and operation type, all
 * kept as strings with plain getters and setters.
 */
package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

public class DeviceAppLogInfo implements Serializable {
    /**
     * The time is kept as text, so sorting entries by it compares strings unless a caller parses
     * it.
     */
    private String createTime;
    private String operateUserName;
    private String operateType;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOperateUserName() {
        return operateUserName;
    }

    public void setOperateUserName(String operateUserName) {
        this.operateUserName = operateUserName;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }
}
