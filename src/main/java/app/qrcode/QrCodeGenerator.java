/*
 * Renders a string as a square QR code bitmap. zxing encodes it into a bit matrix, each cell
 * becomes a foreground or background pixel, and the pixel array fills a new ARGB bitmap. Any
 * exception along the way makes the method return null instead.
 */
package app.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

public class QrCodeGenerator {

    public Bitmap createQrBitmap(String str, int widthAndHeight, int foreColor, int backGroundColor) {
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // An empty string makes encode throw, so the method returns null for it.
            BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, encoding.QrEncodeHints.HINTS);

            int[] pixels = new int[widthAndHeight * widthAndHeight];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < widthAndHeight; y++) {
                for (int x = 0; x < widthAndHeight; x++) {
                    if (matrix.get(x, y)) {
                        // The pixels are stored row by row: with widthAndHeight 200, the cell at x
                        // 3, y 2 lands at 2*200+3 = 403.
                        pixels[y * widthAndHeight + x] = foreColor;
                    } else {
                        pixels[y * widthAndHeight + x] = backGroundColor;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthAndHeight, widthAndHeight, Bitmap.Config.ARGB_8888);
            // An offset of 0 and a stride of widthAndHeight match that row-by-row layout, so each
            // array row fills one bitmap row.
            bitmap.setPixels(pixels, 0, widthAndHeight, 0, 0, widthAndHeight, widthAndHeight);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

}
