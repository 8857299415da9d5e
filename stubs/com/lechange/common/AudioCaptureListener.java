/*
 * Stand-in for the vendor common library's audio capture listener (com.lechange.common.
 * AudioCaptureListener).
 */
package com.lechange.common;

public interface AudioCaptureListener {
    void onAudioCapture(byte[] data, int length);
}
