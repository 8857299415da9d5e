package com.mm.android.dhqrscanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the decode thread: message 1 (arg1 width, arg2 height, obj the NV21 frame) is decoded
 * through the callback, and the text (null when nothing was found) goes to the result handler as
 * message 2.
 */
public class CameraDecodeHandler extends Handler {

    public static final int MSG_DECODE = 1;
    public static final int MSG_RESULT = 2;

    public interface DecodeCallback {
        /** Returns the decoded text, or null. fullMode: the whole frame is searched. */
        String onHandleData(byte[] data, int width, int height, boolean fullMode);
    }

    private final Handler resultHandler;
    private final DecodeCallback callback;
    private volatile byte[] frameData;

    public CameraDecodeHandler(Context context, Looper looper, Handler resultHandler, DecodeCallback callback) {
        super(looper);
        this.resultHandler = resultHandler;
        this.callback = callback;
    }

    /** The last frame handed in for decoding. */
    public byte[] getFrameData() {
        return frameData;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_DECODE || !(msg.obj instanceof byte[])) {
            return;
        }
        byte[] data = (byte[]) msg.obj;
        frameData = data;
        String result = callback != null ? callback.onHandleData(data, msg.arg1, msg.arg2, true) : null;
        resultHandler.obtainMessage(MSG_RESULT, result).sendToTarget();
    }
}
