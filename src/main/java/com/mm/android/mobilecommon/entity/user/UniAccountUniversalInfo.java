package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

public class UniAccountUniversalInfo implements Serializable {
    private AccountType accountType;
    private String account;
    private String valideCode;
    private String areaCode;
    private Usage usage;
    /** The password to set (sign-up, reset), as the cloud takes it. */
    private String password;
    /** The password as typed. */
    private String originalPassword;

    /** Info that asks for a code sent to a phone number, for the given use. */
    public static UniAccountUniversalInfo createChangePhoneInfo(String phone, Usage usage) {
        return create(AccountType.Phone, phone, usage);
    }

    /** Info that asks for a code sent to an e-mail address, for the given use. */
    public static UniAccountUniversalInfo createChangeEmailInfo(String email, Usage usage) {
        return create(AccountType.Email, email, usage);
    }

    private static UniAccountUniversalInfo create(AccountType type, String account, Usage usage) {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(type);
        info.setAccount(account);
        info.setUsage(usage);
        return info;
    }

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOriginalPassword() {
        return originalPassword;
    }

    public void setOriginalPassword(String originalPassword) {
        this.originalPassword = originalPassword;
    }

    public enum AccountType {
        Phone("phone"), Email("email");

        /** The account type as the account service names it. */
        private final String type;

        AccountType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public static class ThirdAccountType implements Serializable {
    }

    public enum Usage {
        ResetCustomPassword, CloudStorage, BindAccount, Register, ResetPassword;
    }
}
