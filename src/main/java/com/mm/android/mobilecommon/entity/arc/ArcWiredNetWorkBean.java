/*
 * Holds wired settings as strings and a DHCP flag, with DNS servers in a list. No field is parsed
 * or checked, so address formats are whatever the caller supplies.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;
import java.util.List;

/** Wired network settings of an alarm hub. */
public class ArcWiredNetWorkBean implements Serializable {
    /**
     * This is false by default, so a fresh bean has DHCP off until it is set.
     */
    private boolean dhcpEnable;
    private String ipAddress;
    private String subnetMask;
    private String defaultGateway;
    /** Preferred and alternate DNS server. */
    private List<String> dnsServers;

    public boolean isDhcpEnable() {
        return dhcpEnable;
    }

    public void setDhcpEnable(boolean dhcpEnable) {
        this.dhcpEnable = dhcpEnable;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getDefaultGateway() {
        return defaultGateway;
    }

    public void setDefaultGateway(String defaultGateway) {
        this.defaultGateway = defaultGateway;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this bean.
     */
    public List<String> getDnsServers() {
        return dnsServers;
    }

    public void setDnsServers(List<String> dnsServers) {
        this.dnsServers = dnsServers;
    }
}
