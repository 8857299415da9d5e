package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A one-time tip in a bubble over the bottom of a screen. It stays until it is tapped.
 */
public class BubbleTipView {

    private final Context context;
    private PopupWindow popupWindow;

    public BubbleTipView(Context context) {
        this.context = context;
    }

    /**
     * Shows the tip across the full width of root, less marginSideDp on each side, marginBottomDp
     * above root's bottom edge (above a bottom menu). Its text is centred on the first of
     * parts equal columns when parts is over 1 (the first button of the menu below), else on root.
     */
    public void showBubbleTipAsMarginBottomFullScreen(String tip, ViewGroup root, int parts,
            int marginSideDp, int marginBottomDp) {
        if (root == null || tip == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int side = (int) (marginSideDp * density);
        int bottom = (int) (marginBottomDp * density);
        int padding = (int) (10 * density);

        TextView text = new TextView(context);
        text.setText(tip);
        text.setTextColor(Color.WHITE);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(parts > 1 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        text.setBackground(background);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        int width = Math.max(0, root.getWidth() - 2 * side);
        if (parts > 1 && width > 0) {
            // The text starts where the first column's middle is, less half the padding.
            int offset = Math.max(0, root.getWidth() / parts / 2 - side - padding);
            text.setPadding(padding + offset, padding, padding, padding);
        }
        popupWindow = new PopupWindow(text, width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        if (root.getWindowToken() != null) {
            popupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.START, side, bottom);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
