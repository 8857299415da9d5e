/*
 * Collects the values of one share: an account and its type, a functions string, an operation
 * type, an end time, the device name, cancel and permission values as strings, a cancel reason,
 * and a ShareDCloudItem object. It shares the account and cancelReason names with ShareFriendInfo,
 * but nothing here copies values between the two classes.
 */
package com.mm.android.mobilecommon.entity.share;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    private String account;
    private String functions;
    private String operateType;
    /**
     * Text, not a time value; nothing here parses it or compares it with any other time.
     */
    private String endTime;
    private String deviceName;
    /**
     * These three permission-related values are strings, not booleans, so any yes/no meaning rests
     * on the text agreed with whoever reads them.
     */
    private String cancelConfigure;
    private String cancelPermission;
    private String addPermission;
    private String accountType;
    /**
     * The only non-string field; null until set, and the setter keeps the caller's object rather
     * than a copy, so later edits to it show here.
     */
    private ShareDCloudItem shareDCloudItem;
    private String cancelReason;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFunctions() {
        return functions;
    }

    public void setFunctions(String functions) {
        this.functions = functions;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCancelConfigure() {
        return cancelConfigure;
    }

    public void setCancelConfigure(String cancelConfigure) {
        this.cancelConfigure = cancelConfigure;
    }

    public String getCancelPermission() {
        return cancelPermission;
    }

    public void setCancelPermission(String cancelPermission) {
        this.cancelPermission = cancelPermission;
    }

    public String getAddPermission() {
        return addPermission;
    }

    public void setAddPermission(String addPermission) {
        this.addPermission = addPermission;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public ShareDCloudItem getShareDCloudItem() {
        return shareDCloudItem;
    }

    public void setShareDCloudItem(ShareDCloudItem shareDCloudItem) {
        this.shareDCloudItem = shareDCloudItem;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }
}
