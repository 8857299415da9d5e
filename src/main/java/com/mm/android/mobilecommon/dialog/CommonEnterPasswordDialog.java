/*
 * Builds a password prompt on an AlertPanel. The Builder keeps the message, an optional error
 * text, an edit-mode flag, the button texts and a single listener. In create, an EditText goes
 * into the panel's extra area only in edit mode, a tip line is always added below it, and both
 * buttons are wired by hand rather than through setButtonClicks, so the positive button can pass
 * the typed text. setReportLog later rewrites the tip line created here.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Alert that asks for a password. In edit mode it shows a password box (and an optional error line
 * under it) and the positive button hands the typed text to onEditClick; every button click calls
 * onClick and closes the dialog.
 */
public class CommonEnterPasswordDialog extends Dialog {

    public interface OnClickListener {
        void onClick(CommonEnterPasswordDialog dialog, int which);

        void onEditClick(String text);
    }

    private final AlertPanel mPanel;
    /**
     * Null unless the dialog was built in edit mode, in which case getEditText returns an empty
     * string.
     */
    private EditText mEdit;
    private TextView mTip;

    protected CommonEnterPasswordDialog(Context context) {
        super(context);
        mPanel = new AlertPanel(context);
    }

    public String getEditText() {
        return mEdit == null ? "" : mEdit.getText().toString();
    }

    /** Shows a line of text (the log report notice) under the message. */
    public void setReportLog(String text) {
        // mTip exists once create has run. This reuses the error line, replacing its text and
        // turning its red into grey.
        mTip.setText(text);
        mTip.setTextColor(0xFF8F8F8F);
        mTip.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // Shows the extra area even outside edit mode, where the tip is its only child.
        mPanel.extra.setVisibility(View.VISIBLE);
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        private CharSequence errorMessage;
        private boolean isEditMode;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnClickListener listener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(AlertPanel.text(context, messageId));
        }

        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder setIsEditMode(boolean isEditMode) {
            this.isEditMode = isEditMode;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            this.positiveText = AlertPanel.text(context, textId);
            this.listener = listener;
            return this;
        }

        /**
         * Takes no listener, so both buttons report to the one set by setPositiveButton.
         */
        public Builder setNegativeButton(int textId) {
            this.negativeText = AlertPanel.text(context, textId);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonEnterPasswordDialog create() {
            final CommonEnterPasswordDialog dialog = new CommonEnterPasswordDialog(context);
            AlertPanel panel = dialog.mPanel;
            panel.setMessage(message);
            if (isEditMode) {
                EditText edit = new EditText(context);
                edit.setSingleLine(true);
                // The password variation masks the typed characters.
                edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                dialog.mEdit = edit;
                panel.extra.addView(edit);
                panel.extra.setVisibility(View.VISIBLE);
            }
            TextView tip = new TextView(context);
            tip.setTextColor(0xFFF5452E);
            tip.setText(errorMessage);
            // The error line shows only in edit mode with a non-empty error; otherwise it is added
            // but hidden.
            tip.setVisibility(isEditMode && !TextUtils.isEmpty(errorMessage) ? View.VISIBLE : View.GONE);
            dialog.mTip = tip;
            panel.extra.addView(tip);
            panel.setButtons(negativeText, positiveText);
            panel.positive.setOnClickListener(v -> {
                if (listener != null) {
                    // onEditClick gets the typed text before onClick reports BUTTON_POSITIVE.
                    if (isEditMode) {
                        listener.onEditClick(dialog.getEditText());
                    }
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                // Closes the dialog whether or not a listener is set.
                dialog.dismiss();
            });
            panel.negative.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
            });
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            panel.attach(dialog, 0);
            return dialog;
        }

        public CommonEnterPasswordDialog show() {
            CommonEnterPasswordDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
