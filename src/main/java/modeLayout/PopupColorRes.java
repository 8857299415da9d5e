package modeLayout;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Color resource ids, each the R.color entry of the same name.
 */
public final class PopupColorRes {
    private PopupColorRes() {
    }

    public static final int hd_popup_item_text_dark = R.color.hd_popup_item_text_dark;
    public static final int hd_popup_item_text_light = R.color.hd_popup_item_text_light;
}
