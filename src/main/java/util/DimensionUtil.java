package util;

import android.content.Context;
import android.util.TypedValue;

/** Converts sizes given in dp to pixels for a context's display. */
public final class DimensionUtil {

    public static final DimensionUtil INSTANCE = new DimensionUtil();

    private DimensionUtil() {
    }

    public float toPixels(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
