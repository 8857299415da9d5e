/*
 * Stand-in for the vendor P2P name-resolution component's monitor callback
 * (com.mm.Component.NameSolution.IDHP2PMonitor).
 */
package com.mm.Component.NameSolution;

public interface IDHP2PMonitor {
    void onGetPolicy(String deviceId, int policy);

    void onP2PFinish(String deviceId, String mainP2P, int port, String transType, int totalReceived,
                     int videoFrames, int videoDrops, long totalFrames, long totalBlocks);
}
