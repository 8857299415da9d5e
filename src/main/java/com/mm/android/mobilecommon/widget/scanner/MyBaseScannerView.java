/*
 * Hosts a camera preview and runs a frame-by-frame scan loop on it. restartScan opens the
 * back-facing camera and, after 500 ms, arms a one-shot preview callback. Each frame that arrives
 * goes to a CameraDecodeHandler on its own HandlerThread, and the decoded text comes back to
 * DecodeResultHandler as a what-2 message. An empty result arms the callback again so the next
 * frame is tried; a non-empty one goes to the listener and ends the loop until restartScan runs
 * again. Subclasses supply the frame decoding and the scan-area switch.
 */
package com.mm.android.mobilecommon.widget.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mm.android.dhqrscanner.ScannerStyleView;
import com.mm.android.dhqrscanner.CameraDecodeHandler;
import com.mm.android.dhqrscanner.camera.CameraPreview;

public abstract class MyBaseScannerView extends RelativeLayout implements Camera.PreviewCallback, CameraDecodeHandler.DecodeCallback
{
    CameraPreview mCameraPreview;

    CameraDecodeHandler mCameraDecodeHandler;

    HandlerThread mDecodeHandlerThread;

    /**
     * Field initializers run before the constructor body, so this exists when initDecodeThread
     * hands it to the decode handler. A Handler made without a Looper binds to the thread that
     * builds the view.
     */
    Handler mDecodeResultHandler = new DecodeResultHandler();

    Camera mCamera;

    ScannerStyleView mScannerStyleView;

    Handler mHandler;

    private Runnable mOneShotPreviewCallbackRunnable = new OneShotPreviewCallbackRunnable();


    HandleDecodeResultListener mHandleDecodeResultListener;

    public MyBaseScannerView(Context context)
    {
        super(context);
        addCamearView(context);
    }

    public MyBaseScannerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        addCamearView(context);
    }

    public MyBaseScannerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        addCamearView(context);
    }


    private void addCamearView(Context context)
    {
        //相机预览
        mCameraPreview = new CameraPreview(context);
        mHandler = new Handler();
        this.addView(mCameraPreview);
        initDecodeThread(context);
    }

    /**
     * 初始化解码线程
     */
    private void initDecodeThread(Context context)
    {
        mDecodeHandlerThread = new HandlerThread("Camera_decode");
        mDecodeHandlerThread.start();
        // The decode handler runs on the new thread's looper and gets the result handler for
        // replies and this view as its DecodeCallback.
        mCameraDecodeHandler = new CameraDecodeHandler(context, mDecodeHandlerThread.getLooper(), mDecodeResultHandler, this);
    }

    private void startCameraById(int cameraId)
    {
        try
        {
            mCamera = Camera.open(cameraId);
            mCameraPreview.setCamera(mCamera);
        }
        catch (Exception e)
        {
            // When Camera.open throws, mCamera stays null and the failure is reported only through
            // the listener, if one is set.
            if (mHandleDecodeResultListener != null)
            {
                mHandleDecodeResultListener.openCamerError();
            }
        }
    }

    public void onFlash(boolean open)
    {
        if (open)
        {
            mCameraPreview.openFlashlight();
        }
        else
        {
            mCameraPreview.closeFlashlight();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read on every frame so the decode side gets the dimensions that
        // match this buffer.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // what 1: decode this frame
        mCameraDecodeHandler.sendMessage(mCameraDecodeHandler.obtainMessage(1, width, height, data));
    }

    public void onScanDestory()
    {
        if (mDecodeHandlerThread != null)
        {
            mDecodeHandlerThread.quit();
        }
    }

    public void onScanPause()
    {
        // Pending frames and results are dropped, and the one-shot callback and delayed runnable
        // are cleared, before stopCamera releases the camera, so nothing is left to re-arm it.
        if (mCameraDecodeHandler != null)
        {
            mCameraDecodeHandler.removeCallbacksAndMessages(null);
        }
        if (mDecodeResultHandler != null)
        {
            mDecodeResultHandler.removeCallbacksAndMessages((null));
        }
        if (mCamera != null)
        {
            try
            {
                mCamera.setOneShotPreviewCallback(null);
            }
            catch (Exception ignored)
            {
            }
        }
        if (mHandler != null)
        {
            mHandler.removeCallbacks(mOneShotPreviewCallbackRunnable);
        }
        stopCamera();
    }

    public void onScanResume()
    {
        restartScan();
    }

    public void restartScan()
    {
        // Does nothing to the camera if one is already open. The old runnable is removed first, so
        // repeated calls leave only one pending arm, 500 ms after the last call.
        startCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        mHandler.removeCallbacks(mOneShotPreviewCallbackRunnable);
        mHandler.postDelayed(mOneShotPreviewCallbackRunnable, 500);
    }


    public void setHandleDecodeResuleListener(HandleDecodeResultListener handleDecodeResultListener)
    {
        mHandleDecodeResultListener = handleDecodeResultListener;
    }

    @SuppressLint("HandlerLeak")
    class DecodeResultHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 2)
            {  //解码结果
                String result = (String) msg.obj;
                // A hit is delivered with the decode handler's frame buffer and the current
                // preview size. No callback is armed again, so scanning waits for restartScan.
                if (mHandleDecodeResultListener != null && !TextUtils.isEmpty(result))
                {
                    try
                    {
                        Camera.Size size = mCamera.getParameters().getPreviewSize();
                        int width = size.width;
                        int height = size.height;
                        mHandleDecodeResultListener.handleDecodeResult(result, mCameraDecodeHandler.getFrameData(), width, height);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // With no listener or no text, the callback is armed again so the next preview
                    // frame gets decoded. If the camera was already released, the exception is
                    // caught and printed.
                    try
                    {
                        mCamera.setOneShotPreviewCallback(MyBaseScannerView.this);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    public void startCamera(int cameraId)
    {
        // cameraId is a facing constant, not an index. With CAMERA_FACING_BACK, the first camera
        // whose facing matches is opened; if none matches, nothing opens and nothing is reported.
        if (mCamera == null)
        {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++)
            {
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraId)
                {
                    startCameraById(i);
                    break;
                }
            }

        }
    }

    public void stopCamera()
    {
        try
        {
            if (mCamera != null)
            {
                mCameraPreview.stopCameraPreview();
                mCameraPreview.setCamera(null);
                mCamera.release();
                mCamera = null;
            }
        }
        catch (Exception ignored)
        {
        }
    }

    @Override
    public abstract String onHandleData(byte[] data, int width, int height, boolean fullMode);

    public abstract void setScanInRect(boolean scanInRect);

    class OneShotPreviewCallbackRunnable implements Runnable
    {
        @Override
        public void run()
        {
            // Skipped when no camera is open by the time the 500 ms delay ends.
            if (mCamera != null)
            {
                try
                {
                    mCamera.setOneShotPreviewCallback(MyBaseScannerView.this);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface HandleDecodeResultListener
    {

        void handleDecodeResult(String decodeResult, byte[] data, int width, int height);

        void openCamerError();

    }
}
