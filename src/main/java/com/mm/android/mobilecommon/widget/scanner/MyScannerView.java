/*
 * Decodes camera preview frames with ZXing. A luminance source is cut from the YUV buffer, either
 * the on-screen scan rectangle or the whole frame. It is decoded with a global-histogram binarizer
 * and, only on a miss, with a hybrid one. The reader is reset after every frame, and the text, or
 * null, goes back to the base scan loop.
 */
package com.mm.android.mobilecommon.widget.scanner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.mm.android.dhqrscanner.ScannerStyleView;
import com.mm.android.mobilecommon.R;

import decode.DecodeHints;

public class MyScannerView extends MyBaseScannerView {
    /**
     * One reader is reused for every frame; init sets it up with DecodeHints.ALL_HINTS once the
     * base constructor has run.
     */
    private MultiFormatReader mMultiFormatReader;
    private boolean mIsScanInRect = false;

    public MyScannerView(Context context) {
        super(context);
        init();
    }

    public MyScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMultiFormatReader = new MultiFormatReader();
        mMultiFormatReader.setHints(DecodeHints.ALL_HINTS);
    }

    @Override
    public String onHandleData(byte[] data, int previewWidth, int previewHeight, boolean fullMode) {
        Result rawResult = null;
        PlanarYUVLuminanceSource source;
        try {

            if (mIsScanInRect) {
                if (mScannerStyleView == null) {
                    // Looked up lazily among this view's descendants and then kept. If it is
                    // absent it stays null, and every frame falls back to the whole frame.
                    mScannerStyleView = (ScannerStyleView) findViewById(R.id.dh_scannerstyle_view);
                }

                Rect rect = mScannerStyleView != null ? mScannerStyleView.getScanRect(mCameraPreview.getCameraConfigurationManager().getScreenResolution(), mCameraPreview.getCameraConfigurationManager().getCameraResolution()) : null;
                if (rect != null) {
                    // The crop must fit inside the buffer. For a 1280x720 preview, a rect at left
                    // 280 with width 720 ends at 1000 and fits, while one ending past 1280 makes
                    // the whole frame the source.
                    if (rect.left + rect.width() <= previewWidth && rect.top + rect.height() <= previewHeight) {
                        source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight, rect.left, rect.top, rect.width(), rect.height(), false);
                    } else {
                        //使用全屏模式
                        source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight, 0, 0, previewWidth, previewHeight, false);
                    }
                } else {
                    source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight, 0, 0, previewWidth, previewHeight, false);
                }
            } else {//使用全屏模式
                source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight, 0, 0, previewWidth, previewHeight, false);
            }

            // GlobalHistogramBinarizer is tried first, and HybridBinarizer only when that finds
            // nothing.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
            try {
                rawResult = mMultiFormatReader.decodeWithState(binaryBitmap);
            } catch (Exception e) {
                rawResult = null;
            }
            // decodeWithState throws when nothing is found. The first failure becomes null; a
            // second failure reaches the outer catch and leaves rawResult null.
            if (rawResult == null) {
                BinaryBitmap binaryBitmap2 = new BinaryBitmap(new HybridBinarizer(source));
                rawResult = mMultiFormatReader.decodeWithState(binaryBitmap2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reset runs whether or not decoding succeeded, so no reader state carries over to the
            // next frame.
            mMultiFormatReader.reset();
        }
        return rawResult != null ? rawResult.getText() : null;
    }

    @Override
    public void setScanInRect(boolean scanInRect) {
        mIsScanInRect = scanInRect;
    }

}
