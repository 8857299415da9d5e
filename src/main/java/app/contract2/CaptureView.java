/*
 * Capture contract that extends IBasePresenter, with start, stop, an int mode, and saving bytes
 * together with a Bitmap.
 */
package app.contract2;

import android.graphics.Bitmap;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface CaptureView extends IBasePresenter {
    void startCapture();

    void setMode(int mode);

    void stopCapture();

    void saveImage(byte[] data, Bitmap bitmap);
}
