package com.mm.android.mobilecommon.entity.db.ddns;

import java.io.Serializable;

public class DDNSConfig implements Serializable {
    private String domain;
    private String alias;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
