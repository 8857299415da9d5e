package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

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

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private int messageGravity = -1;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private boolean cancelable = true;
        private Boolean canceledOnTouchOutside;
        private Integer positiveTextColor;
        private boolean titleShown = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessageTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessageTitle(int titleId) {
            return setMessageTitle(AlertPanel.text(context, titleId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(AlertPanel.text(context, messageId));
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButton(AlertPanel.text(context, textId), listener);
        }

        /** The colour (an ARGB value, not a resource id) of the positive button's text. */
        public Builder setPositiveBtnTextColor(int color) {
            this.positiveTextColor = color;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            return setNegativeButton(AlertPanel.text(context, textId), listener);
        }

        /** Whether the title set with setMessageTitle is shown (it is by default). */
        public Builder showTitle(boolean show) {
            this.titleShown = show;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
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
            panel.setTitle(titleShown ? title : null);
            panel.setMessage(message);
            if (messageGravity != -1) {
                panel.message.setGravity(messageGravity);
            }
            panel.setButtons(negativeText, positiveText);
            if (positiveTextColor != null) {
                panel.positive.setTextColor(positiveTextColor);
            }
            panel.positive.setOnClickListener(v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
            });
            panel.negative.setOnClickListener(v -> {
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
            });
            dialog.setCancelable(cancelable);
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
