package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

public class UniAccountUniversalInfo implements Serializable {
    private AccountType accountType;
    private String account;
    private String valideCode;
    private String areaCode;
    private Usage usage;

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getValideCode() {
        return valideCode;
    }

    public void setValideCode(String valideCode) {
        this.valideCode = valideCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public Usage getUsage() {
        return usage;
    }

    public void setUsage(Usage usage) {
        this.usage = usage;
    }

    public enum AccountType {
        Phone, Email;
    }

    public static class ThirdAccountType implements Serializable {
    }

    public enum Usage {
        ResetCustomPassword, CloudStorage, BindAccount, Register;
        public String ResetPassword;
    }
}
