package modeLayout;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Drawable resource ids, each the R.drawable entry of the same name.
 */
public final class PopupDrawableRes {
    private PopupDrawableRes() {
    }

    public static final int hd_popup_item_selector_dark = R.drawable.hd_popup_item_selector_dark;
    public static final int hd_popup_item_selector_light = R.drawable.hd_popup_item_selector_light;
}
