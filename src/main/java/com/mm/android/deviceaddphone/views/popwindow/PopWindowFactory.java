package com.mm.android.deviceaddphone.views.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.data.DeviceAddManager;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;

/**
 * The app's small pop-ups, chosen by option: createPopWindow opens an option menu at the bottom
 * of the screen (OPTION5: where a picture comes from, reported as DMSSCommonEvent
 * POPWINDOW_FROM_PHOTOGRAPH / POPWINDOW_FROM_PICTUIRES; OPTION7/8/9: what can be done with a deposit,
 * reported as DEPOSIT_CONTINUE / DEPOSIT_CANCEL / DEPOSIT_APPLY_AGAIN); showPopWindow opens the help tip of the
 * add-device pages for the device family the option stands for. Both dim the page while shown.
 */
public class PopWindowFactory {

    public enum PopWindowType {
        /** an alarm hub's help (other than the ARC5402) */
        OPTION1,
        /** the hotspot help of an unlisted model variant */
        OPTION2,
        /** the generic hotspot (soft AP) help */
        OPTION3,
        /** doorbells and battery cameras */
        OPTION4,
        /** alarm hubs and floodlight cameras; as a menu: the picture source */
        OPTION5,
        /** the hotspot help of an alarm hub or floodlight camera variant */
        OPTION6,
        /** an offline device of an unlisted model; as a menu: a deposit under review */
        OPTION7,
        /** an offline alarm hub; as a menu: a deposit in force */
        OPTION8,
        /** an offline doorbell or battery camera; as a menu: a refused deposit */
        OPTION9,
        /** an offline ARC5402 hub */
        OPTION10,
        /** the hotspot help of an ARC5402 hub */
        OPTION11
    }

    public PopupWindow createPopWindow(Activity activity, PopWindowType type) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (type != PopWindowType.OPTION5 && type != PopWindowType.OPTION7 && type != PopWindowType.OPTION8
                && type != PopWindowType.OPTION9) {
            return showPopWindow(activity, type);
        }
        LinearLayout menu = newPanel(activity);
        final PopupWindow window = newWindow(activity, menu);
        if (type == PopWindowType.OPTION5) {
            addRow(menu, R.string.popwindow_from_photograph, post(window, DMSSCommonEvent.POPWINDOW_FROM_PHOTOGRAPH));
            addRow(menu, R.string.popwindow_from_pictures, post(window, DMSSCommonEvent.POPWINDOW_FROM_PICTUIRES));
        } else {
            if (type == PopWindowType.OPTION8) {
                addRow(menu, R.string.deposit_continue, post(window, DMSSCommonEvent.DEPOSIT_CONTINUE));
            } else if (type == PopWindowType.OPTION9) {
                addRow(menu, R.string.deposit_apply_again, post(window, DMSSCommonEvent.DEPOSIT_APPLY_AGAIN));
            }
            addRow(menu, type == PopWindowType.OPTION8 ? R.string.deposit_cancel : R.string.cancel_application,
                    post(window, DMSSCommonEvent.DEPOSIT_CANCEL));
        }
        addRow(menu, R.string.common_cancel, v -> window.dismiss());
        show(activity, window);
        return window;
    }

    public PopupWindow showPopWindow(Activity activity, PopWindowType type) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        LinearLayout panel = newPanel(activity);
        final PopupWindow window = newWindow(activity, panel);
        TextView tip = new TextView(activity);
        tip.setText(activity.getString(tipOf(type), DeviceAddManager.getHotspotName()));
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        tip.setPadding(pad, pad, pad, pad);
        panel.addView(tip);
        addRow(panel, R.string.common_confirm, v -> window.dismiss());
        show(activity, window);
        return window;
    }

    private static int tipOf(PopWindowType type) {
        switch (type) {
            case OPTION4:
                return R.string.add_device_l26_softap_tip2;
            case OPTION5:
            case OPTION6:
                return R.string.add_device_softap_arc_tip1;
            case OPTION1:
            case OPTION11:
                return R.string.add_device_softap_arc_tip2;
            case OPTION2:
                return R.string.add_device_softap_auto_error_tip2_new;
            case OPTION7:
                return R.string.cloud_add_device_p2p_offline;
            case OPTION8:
            case OPTION10:
                return R.string.add_device_softap_arc_tip2;
            case OPTION9:
                return R.string.add_device_softap_auto_ds11_tip1;
            case OPTION3:
            default:
                return R.string.add_device_softap_auto_error_tip1_new;
        }
    }

    private static LinearLayout newPanel(Activity activity) {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        return panel;
    }

    private static PopupWindow newWindow(final Activity activity, View content) {
        PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(() -> setAlpha(activity, 1f));
        return window;
    }

    /** A menu row's tap: closes the menu and posts the row's code. */
    private static View.OnClickListener post(final PopupWindow window, final String code) {
        return v -> {
            window.dismiss();
            new DMSSCommonEvent(code).notifyEvent();
        };
    }

    private static void addRow(LinearLayout panel, int text, View.OnClickListener listener) {
        TextView row = new TextView(panel.getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        int pad = (int) (14 * panel.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(listener);
        panel.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static void show(Activity activity, PopupWindow window) {
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setAlpha(activity, 0.5f);
    }

    private static void setAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
