/*
 * Converts every pixel of a bitmap to one grey byte in the constructor, then serves single rows
 * and the whole matrix from that array to ZXing.
 */
package com.mm.android.mobilecommon.zxing.decode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/** The luminance of an Android Bitmap, for decoding a barcode in a picture with ZXing. */
public class BitmapLuminanceSource extends LuminanceSource {

    private final byte[] luminances;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        luminances = new byte[width * height];
        // Alpha is ignored. Pure red 0xFFFF0000 gives 255 >> 2 = 63, and white gives 255, stored
        // as the byte -1 and read back as 255 when masked with 0xff.
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            // Green counts twice: (r + 2g + b) / 4.
            luminances[i] = (byte) ((r + (g << 1) + b) >> 2);
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int width = getWidth();
        // A caller's buffer is reused when it is long enough; otherwise a new one of exactly the
        // width is returned.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Row y starts at index y × width; a y outside 0 to height − 1 makes the copy throw.
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // Returns the internal array itself, so any change a caller makes also shows in later
        // rows.
        return luminances;
    }
}
