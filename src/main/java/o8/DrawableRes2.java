package o8;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Drawable resource ids, each the R.drawable entry of the same name.
 */
public final class DrawableRes2 {
    private DrawableRes2() {
    }

    public static final int livepreview_body_closeall_n = R.drawable.livepreview_body_closeall_n;
    public static final int livepreview_body_memoryopen_n = R.drawable.livepreview_body_memoryopen_n;
    public static final int livepreview_body_talkoff_n = R.drawable.livepreview_body_talkoff_n;
    public static final int livepreview_body_talkon_h = R.drawable.livepreview_body_talkon_h;
}
