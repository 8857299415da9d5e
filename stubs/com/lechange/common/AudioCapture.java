/*
 * Stand-in for the vendor common library's microphone capture (com.lechange.common.AudioCapture):
 * records PCM through android.media.AudioRecord on a thread and hands each buffer to the listener.
 * The third create argument (the library's frame setting) is kept only.
 */
package com.lechange.common;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

public class AudioCapture {

    private static int sampleRate = 8000;
    private static int bits = 16;
    private static int frame;
    private static AudioCaptureListener listener;
    private static volatile Thread thread;

    public static void create(int rate, int sampleBits, int frameSetting) {
        sampleRate = rate;
        bits = sampleBits;
        frame = frameSetting;
    }

    public static void setListener(AudioCaptureListener l) {
        listener = l;
    }

    public static synchronized boolean start() {
        if (thread != null) {
            return true;
        }
        final int encoding = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        final int size = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, encoding);
        if (size <= 0) {
            return false;
        }
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, encoding, size);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return false;
            }
            record.startRecording();
        } catch (RuntimeException e) {
            return false;
        }
        Thread t = new Thread(() -> {
            byte[] buf = new byte[size];
            while (thread == Thread.currentThread()) {
                int n = record.read(buf, 0, buf.length);
                AudioCaptureListener l = listener;
                if (n > 0 && l != null) {
                    l.onAudioCapture(Arrays.copyOf(buf, n), n);
                } else if (n < 0) {
                    break;
                }
            }
            record.stop();
            record.release();
        }, "AudioCapture");
        thread = t;
        t.start();
        return true;
    }

    /** Returns once the capture thread has handed its last buffer. */
    public static synchronized boolean stop() {
        Thread t = thread;
        thread = null;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }
}
