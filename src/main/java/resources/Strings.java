/*
 * Each field copies the R.string entry of its own name. Resolving one with Context.getString gives
 * the text for the current locale.
 */
package resources;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * String resource ids, each the R.string entry of the same name.
 */
public final class Strings {
    /**
     * Private and empty; the class is never instantiated.
     */
    private Strings() {
    }

    public static final int common_cancel = R.string.common_cancel;
    public static final int common_confirm = R.string.common_confirm;
    public static final int common_save = R.string.common_save;
    public static final int detect_time_title = R.string.detect_time_title;
    public static final int pb_end_time = R.string.pb_end_time;
    public static final int pb_start_time = R.string.pb_start_time;
    public static final int pb_time_restrict = R.string.pb_time_restrict;
}
