package decode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/** zxing decode hints for the scanners: every barcode format, tried hard, text read as UTF-8. */
public final class DecodeHints {

    public static final Map<DecodeHintType, Object> ALL_HINTS;

    static {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        ALL_HINTS = Collections.unmodifiableMap(hints);
    }

    private DecodeHints() {
    }
}
