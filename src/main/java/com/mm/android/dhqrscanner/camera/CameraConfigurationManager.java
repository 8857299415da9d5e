package com.mm.android.dhqrscanner.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * The screen size and the camera preview size chosen for it: the supported preview size whose
 * aspect is closest to the screen's (as landscape), largest first on ties.
 */
public class CameraConfigurationManager {

    private final Context context;
    private final Point screenResolution = new Point();
    private final Point cameraResolution = new Point();

    public CameraConfigurationManager(Context context) {
        this.context = context;
    }

    /** Reads the screen and picks the preview size; sets it on the camera. */
    public void initFromCameraParameters(Camera camera) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenResolution.set(dm.widthPixels, dm.heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        float target = (float) Math.max(dm.widthPixels, dm.heightPixels) / Math.max(1, Math.min(dm.widthPixels, dm.heightPixels));
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            float bestDiff = Float.MAX_VALUE;
            for (Camera.Size s : sizes) {
                float diff = Math.abs((float) Math.max(s.width, s.height) / Math.max(1, Math.min(s.width, s.height)) - target);
                if (best == null || diff < bestDiff - 0.001f
                        || (Math.abs(diff - bestDiff) <= 0.001f && s.width * s.height > best.width * best.height)) {
                    best = s;
                    bestDiff = diff;
                }
            }
        }
        if (best == null) {
            best = parameters.getPreviewSize();
        }
        cameraResolution.set(best.width, best.height);
        parameters.setPreviewSize(best.width, best.height);
        camera.setParameters(parameters);
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }
}
