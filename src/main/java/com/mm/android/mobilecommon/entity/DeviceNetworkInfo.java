/*
 * Serializable bean of public network fields: an address string, a gateway string and a list of
 * DNS server strings.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;

public class DeviceNetworkInfo implements Serializable {
    public String iPAddress;
    public String defaultGateway;
    public List<String> dnsServers;
}
