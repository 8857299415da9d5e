/*
 * Defines fixed, read-only sets of ZXing barcode formats for a scan to hand to its reader.
 */
package com.mm.android.mobilecommon.zxing.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

/** The groups of barcode formats a scan may ask the ZXing reader for. */
public final class DecodeFormatManager {

    /**
     * Declared before the static block that reads it, since static fields are initialised in
     * source order and the block would otherwise see null.
     */
    public static final Collection<BarcodeFormat> PRODUCT_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14));

    public static final Collection<BarcodeFormat> ONE_D_FORMATS;

    static {
        // The product formats are added below, so this set holds ten formats: five general 1D
        // codes and the five product codes.
        EnumSet<BarcodeFormat> oneD = EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
        oneD.addAll(PRODUCT_FORMATS);
        ONE_D_FORMATS = Collections.unmodifiableSet(oneD);
    }

    public static final Collection<BarcodeFormat> QR_CODE_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));

    public static final Collection<BarcodeFormat> DATA_MATRIX_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.DATA_MATRIX));

    /**
     * Private so the class is never instantiated; only its static sets are used.
     */
    private DecodeFormatManager() {
    }
}
