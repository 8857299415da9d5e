/*
 * Serializable record of a maintenance company's contact details and a flag for whether its detail
 * is open. The contact details are a logo, name, email, address and telephone, all kept as
 * strings. Each field is read and written through a plain getter and setter with no checks, so any
 * of them may be null or empty.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class MaintainServiceInfo implements Serializable {
    /**
     * The logo is kept as a plain string; nothing here fixes whether it is a path, a link or an
     * id.
     */
    private String companyLogo;
    private String companyName;
    private String companyEmail;
    private String companyAddress;
    private String companyTelephone;
    /**
     * False until setOpenDetail(true) is called, since Java starts boolean fields at false.
     */
    private boolean openDetail;

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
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

    public String getCompanyTelephone() {
        return companyTelephone;
    }

    public void setCompanyTelephone(String companyTelephone) {
        this.companyTelephone = companyTelephone;
    }

    public boolean isOpenDetail() {
        return openDetail;
    }

    public void setOpenDetail(boolean openDetail) {
        this.openDetail = openDetail;
    }
}
