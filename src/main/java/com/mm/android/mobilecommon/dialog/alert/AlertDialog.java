/*
 * Wraps a view supplied by the caller in a title-less Dialog whose window the Builder sizes and
 * places. The Builder collects the content view, the cancel behaviour, the size and the gravity.
 * create then builds the dialog and applies cancelability to both the back key and outside
 * touches. It also clears the window background and writes width, height and gravity into the
 * window attributes. After that, getView, setText and setOnClickListener all search by id in that
 * one content view.
 */
package com.mm.android.mobilecommon.dialog.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A dialog showing a layout of the caller's, built with {@link Builder}; its views are reached by
 * id to set texts and click listeners.
 */
public class AlertDialog extends Dialog {

    /**
     * The single view that every lookup by id searches; it is fixed at construction.
     */
    private final View contentView;

    private AlertDialog(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
        // Android accepts window features only before content is set, so this call must stay ahead
        // of setContentView or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
    }

    /** The view with the given id in the dialog's layout. */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // The cast is unchecked: a wrong V fails with ClassCastException at the caller's
        // assignment. A missing id gives null.
        return (V) contentView.findViewById(viewId);
    }

    public void setText(int viewId, CharSequence text) {
        View view = contentView.findViewById(viewId);
        // An id that is missing or belongs to a view that is not a TextView is ignored without
        // error.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = contentView.findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private boolean cancelable = true;
        private boolean fromBottom;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutId) {
            // With a null parent the root's layout_width and layout_height are dropped, so the
            // size comes from width and height set on the window in create.
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
            return this;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The dialog spans the screen's width. */
        public Builder fullWidth() {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        /** The dialog sits at the bottom of the screen. */
        public Builder fromBottom(boolean fromBottom) {
            this.fromBottom = fromBottom;
            return this;
        }

        /**
         * This overrides fullWidth and is overridden by it: whichever of the two is called last
         * sets the width.
         */
        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public AlertDialog create() {
            if (contentView == null) {
                // The dialog needs a content view, so create fails early instead of showing an
                // empty window.
                throw new IllegalStateException("setContentView must be called before create");
            }
            AlertDialog dialog = new AlertDialog(context, contentView);
            dialog.setCancelable(cancelable);
            // One flag drives both the back key and outside touches; they cannot differ.
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the layout's own background and corners
                // show instead of the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = width;
                lp.height = height;
                // For example, fullWidth with fromBottom(true) gives a bottom sheet spanning the
                // screen, while the defaults give a wrap-sized dialog centred on screen.
                lp.gravity = fromBottom ? Gravity.BOTTOM : Gravity.CENTER;
                window.setAttributes(lp);
            }
            return dialog;
        }
    }
}
