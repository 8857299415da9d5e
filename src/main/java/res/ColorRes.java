/*
 * Holds color resource ids as int constants, each copied from the R.color entry of the same name,
 * in name order. The values are resource ids, not colors: they must be resolved through the app's
 * Resources to get a color value.
 */
package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Color resource ids, each the R.color entry of the same name.
 */
public final class ColorRes {
    /**
     * The private constructor leaves the class usable only through its static fields.
     */
    private ColorRes() {
    }

    public static final int HDUIColorN1Picker = R.color.HDUIColorN1Picker;
    public static final int HDUIColorN2Picker = R.color.HDUIColorN2Picker;
    public static final int HDUIColorN8Picker = R.color.HDUIColorN8Picker;
    public static final int HDUIColorW = R.color.HDUIColorW;
    /**
     * color_common_button_text and color_common_default_main_bg are also held in ColorRes2, and
     * the latter in Colors as well; since all of them read the same R entry, they hold equal ids.
     */
    public static final int color_common_btn_device_bg_h = R.color.color_common_btn_device_bg_h;
    public static final int color_common_button_text = R.color.color_common_button_text;
    public static final int color_common_control_alarm_video_bg = R.color.color_common_control_alarm_video_bg;
    public static final int color_common_control_all_video_bg_60 = R.color.color_common_control_all_video_bg_60;
    public static final int color_common_control_motion_detect_video_bg = R.color.color_common_control_motion_detect_video_bg;
    public static final int color_common_control_normal_video_bg = R.color.color_common_control_normal_video_bg;
    public static final int color_common_control_smart_video_bg = R.color.color_common_control_smart_video_bg;
    public static final int color_common_default_main_bg = R.color.color_common_default_main_bg;
}
