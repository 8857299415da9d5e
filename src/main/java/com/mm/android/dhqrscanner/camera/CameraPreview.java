/*
 * Shows the camera preview on a SurfaceView and ties it to the surface's life. setCamera runs the
 * preview-size choice, and the preview starts at once only if the surface already exists;
 * otherwise surfaceChanged starts it. surfaceChanged restarts the preview on every size or format
 * change, and surfaceDestroyed stops it. The previewing flag is set while the preview is believed
 * to be running and gates the torch calls, while surfaceCreated tracks the surface for setCamera.
 */
package com.mm.android.dhqrscanner.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/** Shows the camera's preview, keeps it auto-focusing, and switches the torch. */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private boolean previewing;
    private boolean surfaceCreated;
    private final CameraConfigurationManager configurationManager;

    public CameraPreview(Context context) {
        super(context);
        configurationManager = new CameraConfigurationManager(context);
        getHolder().addCallback(this);
    }

    public CameraConfigurationManager getCameraConfigurationManager() {
        return configurationManager;
    }

    /** Hands the camera to the preview (null detaches it); the preview starts once the surface exists. */
    public void setCamera(Camera camera) {
        // Storing null only detaches the camera; it neither stops the preview nor releases the
        // camera.
        this.camera = camera;
        if (camera != null) {
            configurationManager.initFromCameraParameters(camera);
            if (surfaceCreated) {
                startCameraPreview();
            }
        }
    }

    public void startCameraPreview() {
        if (camera == null) {
            return;
        }
        try {
            // Set before the calls that can throw; the catch below clears it again, so a failed
            // start leaves previewing false.
            previewing = true;
            camera.setPreviewDisplay(getHolder());
            boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // The preview is landscape, so a portrait screen turns it by 90 degrees; any other
            // orientation leaves it at 0.
            camera.setDisplayOrientation(portrait ? 90 : 0);
            camera.startPreview();
            Camera.Parameters p = camera.getParameters();
            List<String> modes = p.getSupportedFocusModes();
            // Continuous-picture focus keeps refocusing by itself. Otherwise a single autoFocus
            // with no callback runs once, and a camera with neither mode keeps its current focus.
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(p);
            } else if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                camera.autoFocus(null);
            }
        } catch (Exception e) {
            previewing = false;
            e.printStackTrace();
        }
    }

    public void stopCameraPreview() {
        if (camera == null) {
            return;
        }
        try {
            // Cleared first, so torch calls are refused even if one of the stop steps throws.
            previewing = false;
            camera.cancelAutoFocus();
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openFlashlight() {
        setTorch(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setTorch(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setTorch(String mode) {
        // The torch is switched only while previewing; a mode the camera does not list is ignored
        // without error.
        if (camera == null || !previewing) {
            return;
        }
        try {
            Camera.Parameters p = camera.getParameters();
            List<String> modes = p.getSupportedFlashModes();
            if (modes != null && modes.contains(mode)) {
                p.setFlashMode(mode);
                camera.setParameters(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceCreated = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        // Any change of size or format restarts the preview, so the display is rebound to the
        // changed surface.
        stopCameraPreview();
        startCameraPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first, so a later setCamera does not start a preview onto a surface that is
        // gone.
        surfaceCreated = false;
        stopCameraPreview();
    }
}
