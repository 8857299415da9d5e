package com.mm.android.mobilecommon.widget.combinebitmap.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Lays up to nine bitmaps out in a square grid of 1, 2 or 3 columns (2 for 2 to 4 bitmaps, 3
 * above); a row that is not full is centred, and the rows are centred vertically. The top row
 * takes the remainder, as in the usual group-chat avatar.
 */
public class WechatLayoutManager {

    public Bitmap combineBitmap(int size, int gap, int gapColor, Bitmap[] bitmaps) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(gapColor);
        int count = Math.min(bitmaps.length, 9);
        if (count == 0) {
            return result;
        }
        int columns = count == 1 ? 1 : (count <= 4 ? 2 : 3);
        int rows = (count + columns - 1) / columns;
        int cell = (size - gap * (columns + 1)) / columns;
        int top = (size - rows * cell - (rows - 1) * gap) / 2;
        int firstRow = count - (rows - 1) * columns;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int inRow = row == 0 ? firstRow : columns;
            int left = (size - inRow * cell - (inRow - 1) * gap) / 2;
            for (int col = 0; col < inRow; col++) {
                Bitmap bitmap = bitmaps[index++];
                if (bitmap == null) {
                    continue;
                }
                int x = left + col * (cell + gap);
                int y = top + row * (cell + gap);
                canvas.drawBitmap(bitmap, null, new Rect(x, y, x + cell, y + cell), null);
            }
        }
        return result;
    }
}
