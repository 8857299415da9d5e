package com.mm.android.playphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mm.android.playmodule.base.BaseView;

import app.ixlarix.LivePreviewPresenter;
import resources.IdRes2;

/**
 * Base of the live preview's bottom panels: they act on the preview presenter they are given and
 * find their buttons in initViews once their layout is inflated.
 */
public class PlayBottomBaseView extends BaseView {
    protected LivePreviewPresenter presenter;
    /** The panel's back key (its image tells the main panel from a sub panel). */
    protected ImageView channelChooseLayout;

    public PlayBottomBaseView(Context context) {
        super(context);
    }

    public PlayBottomBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayBottomBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(LivePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Finds the back key of the inflated layout; subclasses call this first, then wire their own
     * buttons.
     */
    public void initViews() {
        channelChooseLayout = findViewById(IdRes2.back);
        if (channelChooseLayout != null) {
            channelChooseLayout.setOnClickListener(this);
        }
    }
}
