/*
 * Builds a settings-style row by inflating the device_item layout into this LinearLayout, then
 * keeps references to its background container, icon, arrow, title and state views. Each setter
 * forwards one value to one of those children. The separator line from the inflated layout is
 * hidden in every instance.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;

import helper.ActivityHelper;

public class TableItem extends LinearLayout {
    private View contentLayout;
    private ImageView iconView;
    private ImageView arrowView;
    private TextView titleText;
    private TextView stateText;

    public TableItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the parent attaches the inflated children directly to this row, which is
        // what lets the findViewById calls below locate them.
        LayoutInflater.from(getContext()).inflate(R.layout.device_item, this);
        contentLayout = findViewById(R.id.root);
        contentLayout.setBackgroundResource(com.mm.android.mobilecommon.R.color.pad_level3_screen_bg);
        iconView = (ImageView) findViewById(R.id.device_icon);
        arrowView = (ImageView) findViewById(R.id.device_arrow);
        titleText = (TextView) findViewById(R.id.device_item_desc);
        stateText = (TextView) findViewById(R.id.device_state);

        // Hides the shared separator line, so rows built from this class never draw it.
        findViewById(com.mm.android.mobilecommon.R.id.line).setVisibility(View.GONE);
    }

    public ImageView getArrow() {
        return arrowView;
    }

    public void setArrowBackgroundRes(int resId) {
        // The null checks make each setter a no-op when the inflated layout lacks that id, because
        // findViewById then returns null.
        if (arrowView == null) return;

        arrowView.setBackgroundResource(resId);
    }

    public void setArrowVisibility(int visibility) {
        if (arrowView == null) return;

        arrowView.setVisibility(visibility);
    }

    public void setContentBackgroundRes(int resId) {
        if (contentLayout == null) return;

        // Padding is set after the background because assigning a background drawable can replace
        // the view's padding with the drawable's own.
        contentLayout.setBackgroundResource(resId);
        // The dp values 12, 8, 4 and 8 go through ActivityHelper.dp2px before use, so the insets
        // follow screen density. For example, at density 2.0 the start inset would be 24px.
        int start = ActivityHelper.dp2px(getContext(), 12f);
        int top = ActivityHelper.dp2px(getContext(), 8f);
        int end = ActivityHelper.dp2px(getContext(), 4f);
        int bottom = ActivityHelper.dp2px(getContext(), 8f);
        contentLayout.setPadding(start, top, end, bottom);
    }

    public void setIconBackgroundRes(int resId) {
        if (iconView == null) return;

        iconView.setBackgroundResource(resId);
    }

    public void setIconVisibility(int visibility) {
        if (iconView == null) return;

        iconView.setVisibility(visibility);
    }

    public void setStateText(int resId) {
        if (stateText == null) return;

        stateText.setText(resId);
    }

    public void setStateVisibility(int visibility) {
        if (stateText == null) return;

        stateText.setVisibility(visibility);
    }

    public void setTitleText(String text) {
        if (titleText == null) return;

        titleText.setText(text);
    }

    public void setTitleText(int resId) {
        if (titleText == null) return;

        // Resolves the resource to a String first, so this has the same effect as the String
        // overload.
        titleText.setText(getContext().getString(resId));
    }
}
