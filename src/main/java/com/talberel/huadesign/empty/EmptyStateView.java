/*
 * Provides an empty-state panel that inflates a fixed layout into itself and exposes setters for
 * its title, content text and icon. Taps on the close and more views go to an optional listener.
 * That listener can be set or replaced at any time, because the click handlers read the field on
 * every tap.
 */
package com.talberel.huadesign.empty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import res.HDUILayouts;
import res.IdRes2;

public class EmptyStateView extends LinearLayout {

    private AppCompatTextView titleView;
    private AppCompatTextView contentView;
    private AppCompatTextView closeView;
    private AppCompatTextView moreView;
    /**
     * May stay null; taps are then ignored.
     */
    private OnStateClickListener clickListener;
    private AppCompatImageView iconView;

    public EmptyStateView(Context context) {
        this(context, null);
    }

    public EmptyStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Attaching to this layout makes the inflated views its children, so the lookups below
        // search this view.
        LayoutInflater.from(context).inflate(HDUILayouts.layout_empty_state, this, true);
        closeView = findViewById(IdRes2.tv_close);
        titleView = findViewById(IdRes2.tv_title);
        moreView = findViewById(IdRes2.tv_more);
        contentView = findViewById(IdRes2.tv_content);
        iconView = findViewById(IdRes2.iv_content);
        bindClicks();
    }

    private void bindClicks() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onCloseClick(view);
                }
            }
        });

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onMoreClick(view);
                }
            }
        });
    }

    public void setClickListener(OnStateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Sets the drawable as the icon view's background, so it is stretched to the view's bounds
     * rather than scaled as an image.
     */
    public void setIv_content(Drawable icon) {

        iconView.setBackground(icon);
    }

    public void setTv_content(String contentStr) {
        // Null or empty strings are ignored, so the previous text stays instead of being cleared.
        if (!TextUtils.isEmpty(contentStr)) {
            contentView.setText(contentStr);
        }
    }

    public void setTv_title(String titleStr) {
        if (!TextUtils.isEmpty(titleStr)) {
            // Same rule as the content text: an empty title leaves the current one in place.
            titleView.setText(titleStr);
        }
    }

    /**
     * Both callbacks receive the tapped view, so one listener can tell the sources apart.
     */
    public interface OnStateClickListener {
        void onCloseClick(View view);

        void onMoreClick(View view);
    }
}
