/*
 * Groups cellular settings into three slots of the same nested ArcSIMBean type: simBean, sim1Bean
 * and sim2Bean, each null until its setter fills it. ArcSIMBean holds the connection settings
 * (APN, auth mode, user name, password, dailNumber, PIN and w3gflux) as strings, plus one on/off
 * flag. No getter or setter checks, converts or copies a value.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class ArcSIMNetWorkBean implements Serializable {
    private ArcSIMBean simBean;
    private ArcSIMBean sim1Bean;
    private ArcSIMBean sim2Bean;

    public ArcSIMBean getSimBean() {
        return simBean;
    }

    public void setSimBean(ArcSIMBean simBean) {
        this.simBean = simBean;
    }

    public ArcSIMBean getSim1Bean() {
        return sim1Bean;
    }

    public void setSim1Bean(ArcSIMBean sim1Bean) {
        this.sim1Bean = sim1Bean;
    }

    public ArcSIMBean getSim2Bean() {
        return sim2Bean;
    }

    public void setSim2Bean(ArcSIMBean sim2Bean) {
        this.sim2Bean = sim2Bean;
    }

    public static class ArcSIMBean implements Serializable {
        /** Cellular data on (only read from the shared bean). */
        private boolean enable;
        /**
         * Every string here is null until set, and nothing parses it, so callers must handle null
         * before they display or send it.
         */
        private String apn;
        private String authMode;
        private String userName;
        private String password;
        private String dailNumber;
        private String pin;
        /** 3G data flux limit, as text; "0" means none. */
        private String w3gflux;

        /**
         * The flag is primitive, so a bean built without setting it reads false.
         */
        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getApn() {
            return apn;
        }

        public void setApn(String apn) {
            this.apn = apn;
        }

        public String getAuthMode() {
            return authMode;
        }

        public void setAuthMode(String authMode) {
            this.authMode = authMode;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getDailNumber() {
            return dailNumber;
        }

        public void setDailNumber(String dailNumber) {
            this.dailNumber = dailNumber;
        }

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        public String getW3gflux() {
            return w3gflux;
        }

        public void setW3gflux(String w3gflux) {
            this.w3gflux = w3gflux;
        }
    }
}
