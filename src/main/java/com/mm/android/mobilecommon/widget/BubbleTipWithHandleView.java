package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A one-time tip in a bubble whose handle (a small triangle) points up at a view of the title.
 * It spans the screen's width and stays until it is tapped.
 */
public class BubbleTipWithHandleView {

    private static final int BUBBLE_COLOR = 0xCC000000;

    private final Context context;
    private PopupWindow popupWindow;

    public BubbleTipWithHandleView(Context context) {
        this.context = context;
    }

    /**
     * Shows tip under the view anchorId of root, full width, with the handle under the anchor's
     * centre. Nothing is shown when the anchor is missing or root is not attached.
     */
    public void showBubbleTipAsDropDownFullScreen(String tip, View root, int anchorId) {
        if (context == null || root == null || tip == null) {
            return;
        }
        View anchor = root.findViewById(anchorId);
        if (anchor == null || root.getWindowToken() == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (10 * density);
        int handleSize = (int) (8 * density);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        int[] anchorPos = new int[2];
        anchor.getLocationOnScreen(anchorPos);
        int handleCenter = anchorPos[0] + anchor.getWidth() / 2;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(new HandleView(context, handleCenter), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, handleSize));

        TextView text = new TextView(context);
        text.setText(tip);
        text.setTextColor(Color.WHITE);
        text.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(BUBBLE_COLOR);
        background.setCornerRadius(8 * density);
        text.setBackground(background);
        content.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        popupWindow = new PopupWindow(content, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(root, Gravity.TOP | Gravity.START, 0, anchorPos[1] + anchor.getHeight());
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** The triangle over the bubble, its tip at x = center (screen pixels, the bubble starts at 0). */
    private static class HandleView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int center;

        HandleView(Context context, int center) {
            super(context);
            this.center = center;
            paint.setColor(BUBBLE_COLOR);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int h = getHeight();
            path.reset();
            path.moveTo(center, 0);
            path.lineTo(center + h, h);
            path.lineTo(center - h, h);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
