package styleable;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Styleable resource ids, each the R.styleable entry of the same name.
 */
public final class ViewStyleables {
    private ViewStyleables() {
    }

    public static final int[] DHLine = R.styleable.DHLine;
}
