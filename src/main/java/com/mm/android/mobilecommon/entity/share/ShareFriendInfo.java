/*
 * Keeps one share record as seventeen strings: a share type and time, a user id and account, a
 * company id, name, e-mail, address and picture path, a deposit status, start and end dates and
 * period, a function string, arcAuth text, and cancel and refuse reasons. CompanyInfo extends this
 * class with no members of its own, so a company object carries exactly these fields. Every value
 * is stored as given and returned unchanged; nothing converts dates or checks that the company
 * fields and the user fields are not both set.
 */
package com.mm.android.mobilecommon.entity.share;

import java.io.Serializable;

public class ShareFriendInfo implements Serializable {
    /**
     * Plain text; no constant set here limits which values it takes.
     */
    private String shareType;
    private String companyId;
    private String userId;
    private String cancelReason;
    private String picPath;
    private String companyName;
    private String companyEmail;
    private String companyAddress;
    private String depositStatus;
    /**
     * The start and end dates are strings with no parsing here, so their order is whatever the
     * setters were given.
     */
    private String depositEndDate;
    private String depositStartDate;
    private String refuseReason;
    private String function;
    private String account;
    private String depositPeriod;
    /**
     * Kept as one string; this class does not parse it.
     */
    private String arcAuth;
    /**
     * A string like the deposit dates, so sorting records by it with String.compareTo compares
     * characters, not times.
     */
    private String shareTime;

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getDepositStatus() {
        return depositStatus;
    }

    public void setDepositStatus(String depositStatus) {
        this.depositStatus = depositStatus;
    }

    public String getDepositEndDate() {
        return depositEndDate;
    }

    public void setDepositEndDate(String depositEndDate) {
        this.depositEndDate = depositEndDate;
    }

    public String getDepositStartDate() {
        return depositStartDate;
    }

    public void setDepositStartDate(String depositStartDate) {
        this.depositStartDate = depositStartDate;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDepositPeriod() {
        return depositPeriod;
    }

    public void setDepositPeriod(String depositPeriod) {
        this.depositPeriod = depositPeriod;
    }

    public String getArcAuth() {
        return arcAuth;
    }

    public void setArcAuth(String arcAuth) {
        this.arcAuth = arcAuth;
    }

    public String getShareTime() {
        return shareTime;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }
}
