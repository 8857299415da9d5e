package encoding;

import com.google.zxing.EncodeHintType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/** zxing encode hints for the QR codes the app draws: text as UTF-8, a one-module quiet zone. */
public final class QrEncodeHints {

    public static final Map<EncodeHintType, Object> HINTS;

    static {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        HINTS = Collections.unmodifiableMap(hints);
    }

    private QrEncodeHints() {
    }
}
