package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the play screens' pop-ups. It holds its content view, closes on an outside touch, and
 * can dim the activity behind it while it is shown (the dim is undone when it is dismissed).
 */
public class PopWindow extends PopupWindow {
    private static final float DIM_ALPHA = 0.5f;

    protected final Context mContext;
    /** True when the pop-up was made for portrait layout. */
    protected final boolean mPortrait;
    private Activity mDimmedActivity;

    public PopWindow(Context context, View contentView, int width, int height, boolean portrait) {
        super(contentView, width, height, true);
        this.mContext = context;
        this.mPortrait = portrait;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public PopWindow(Context context, View contentView, boolean portrait) {
        this(context, contentView, portrait ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, portrait);
    }

    /** Dims the activity while this pop-up is shown. */
    public void bindActivity(Activity activity) {
        dimBackground(activity);
    }

    /** Portrait pop-ups drop under the play window and leave it bright; the others dim it. */
    public void updateBackground(Activity activity, boolean portrait) {
        if (portrait) {
            restoreBackground();
        } else {
            dimBackground(activity);
        }
    }

    /** Called right after the pop-up is shown. */
    public void onShow(Activity activity) {
        dimBackground(activity);
    }

    public void dimBackground(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        mDimmedActivity = activity;
        setWindowAlpha(activity, DIM_ALPHA);
    }

    /** Called from the owner's dismiss listener: gives the activity its brightness back. */
    public void onDismissed() {
        restoreBackground();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        restoreBackground();
    }

    private void restoreBackground() {
        if (mDimmedActivity != null) {
            setWindowAlpha(mDimmedActivity, 1f);
            mDimmedActivity = null;
        }
    }

    static void setWindowAlpha(Activity activity, float alpha) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
