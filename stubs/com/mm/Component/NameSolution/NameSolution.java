/*
 * Stand-in for the vendor P2P name-resolution component (com.mm.Component.NameSolution.NameSolution):
 * keeps the TCP relay strategy and trace/country info it is given; it resolves nothing.
 */
package com.mm.Component.NameSolution;

public class NameSolution {

    private static final NameSolution INSTANCE = new NameSolution();

    private int relayStrategy;
    private String relayInfo;

    public static NameSolution instance() {
        return INSTANCE;
    }

    public synchronized void setTcpRelayInfo(int strategy, String info) {
        relayStrategy = strategy;
        relayInfo = info;
    }
}
