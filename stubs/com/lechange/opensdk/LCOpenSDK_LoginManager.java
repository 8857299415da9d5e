/*
 * Stand-in for the vendor cloud open SDK's link tests (com.lechange.opensdk.LCOpenSDK_LoginManager).
 * There is no network here, so no address answers: the MTU test gives -1 and the connect test false.
 */
package com.lechange.opensdk;

public class LCOpenSDK_LoginManager {

    public static int testMtu(String host, int port, int timeoutMs) {
        return -1;
    }

    public static boolean connectingTest(String host, int port, boolean useDns, String dns, int dnsPort) {
        return false;
    }
}
