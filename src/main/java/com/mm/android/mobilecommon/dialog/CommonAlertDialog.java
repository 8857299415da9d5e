package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's alert: optional title, a message, and up to two buttons. A button click calls its
 * listener (which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) and closes the dialog.
 */
public class CommonAlertDialog extends Dialog {

    public interface OnClickListener {
        void onClick(CommonAlertDialog dialog, int which);
    }

    private final AlertPanel mPanel;

    protected CommonAlertDialog(Context context) {
        super(context);
        mPanel = new AlertPanel(context);
    }

    public static class Builder extends AlertBuilder<Builder, OnClickListener> {
        private Boolean canceledOnTouchOutside;
        private Integer positiveTextColor;
        private boolean titleShown = true;

        public Builder(Context context) {
            super(context);
        }

        /** The colour (an ARGB value, not a resource id) of the positive button's text. */
        public Builder setPositiveBtnTextColor(int color) {
            this.positiveTextColor = color;
            return this;
        }

        /** Whether the title set with setMessageTitle is shown (it is by default). */
        public Builder showTitle(boolean show) {
            this.titleShown = show;
            return this;
        }

        /** Whether a touch outside closes the dialog (by default as setCancelable says). */
        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public CommonAlertDialog create() {
            final CommonAlertDialog dialog = new CommonAlertDialog(context);
            AlertPanel panel = dialog.mPanel;
            fill(panel, dialog, titleShown ? title : null, (listener, which) -> listener.onClick(dialog, which));
            if (positiveTextColor != null) {
                panel.positive.setTextColor(positiveTextColor);
            }
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside != null ? canceledOnTouchOutside : cancelable);
            panel.attach(dialog, 0);
            return dialog;
        }

        public CommonAlertDialog show() {
            CommonAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /** Shows the dialog with its title shown or not (see showTitle). */
        public CommonAlertDialog show(boolean showTitle) {
            showTitle(showTitle);
            return show();
        }
    }
}
