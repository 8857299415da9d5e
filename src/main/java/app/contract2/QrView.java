/*
 * View contract that takes Bitmaps through separate image and code calls, plus loading and an
 * enabled flag.
 */
package app.contract2;

import android.graphics.Bitmap;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface QrView extends IBaseView {
    void showLoading();

    void showImage(Bitmap bitmap);

    void showCode(Bitmap bitmap);

    void setEnabled(boolean e);
}
