package com.mm.android.direct.gdmssphone;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.InetAddresses;
import android.net.LinkProperties;
import android.net.Network;
import java.util.Collections;

/**
 * The app as Robolectric starts it for every run (tests, StartApp, ../shared/drive: Robolectric takes
 * Test + the manifest's application class when there is one): MyApplication on a host whose networks
 * carry link properties, as a phone's networks do (a DNS server, the host's local resolver); the
 * host's ConnectivityManager gives none by itself.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        ConnectivityManager cm = getSystemService(ConnectivityManager.class);
        LinkProperties properties = new LinkProperties();
        properties.setDnsServers(Collections.singletonList(InetAddresses.parseNumericAddress("127.0.0.53")));
        for (Network n : cm.getAllNetworks()) {
            shadowOf(cm).setLinkProperties(n, properties);
        }
        super.onCreate();
    }
}
