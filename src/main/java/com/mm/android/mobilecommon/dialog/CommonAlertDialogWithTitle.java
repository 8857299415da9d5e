package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The alert with a title (setTile): a title, a message, and up to two buttons. A button click calls its
 * listener (which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) and closes the dialog.
 */
public class CommonAlertDialogWithTitle extends Dialog {

    public interface OnClickListener {
        void onClick(CommonAlertDialogWithTitle dialog, int which);
    }

    private final AlertPanel mPanel;

    protected CommonAlertDialogWithTitle(Context context) {
        super(context);
        mPanel = new AlertPanel(context);
    }

    public static class Builder extends AlertBuilder<Builder, OnClickListener> {
        private int rootViewWidth = 0;

        public Builder(Context context) {
            super(context);
        }

        public Builder setTile(CharSequence title) {
            return setMessageTitle(title);
        }

        public Builder setTile(int titleId) {
            return setMessageTitle(titleId);
        }

        /** Width of the dialog in pixels, or MATCH_PARENT / WRAP_CONTENT. */
        public Builder setRootViewWidth(int width) {
            this.rootViewWidth = width;
            return this;
        }

        public CommonAlertDialogWithTitle create() {
            final CommonAlertDialogWithTitle dialog = new CommonAlertDialogWithTitle(context);
            AlertPanel panel = dialog.mPanel;
            fill(panel, dialog, title, (listener, which) -> listener.onClick(dialog, which));
            dialog.setCanceledOnTouchOutside(cancelable);
            panel.attach(dialog, rootViewWidth);
            return dialog;
        }

        public CommonAlertDialogWithTitle show() {
            CommonAlertDialogWithTitle dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
