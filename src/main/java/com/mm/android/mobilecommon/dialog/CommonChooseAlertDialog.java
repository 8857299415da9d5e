/*
 * Builds an alert on an AlertPanel that can carry a check box. The Builder stores the texts,
 * resolving resource ids at once, along with the listeners and flags. In check mode, create adds a
 * CheckBox to the panel's extra area and keeps it on the dialog so isChecked can read it later.
 * Buttons are wired through AlertPanel.setButtonClicks, so each click runs its listener and then
 * closes the dialog.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Alert with a check box under its message ("don't ask again" and the like). Ticking the box calls
 * its listener at once; a button click calls the button's listener and closes the dialog.
 */
public class CommonChooseAlertDialog extends Dialog {

    public interface OnClickListener {
        void onClick(CommonChooseAlertDialog dialog, int which);
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(CommonChooseAlertDialog dialog, boolean isCheck);
    }

    private final AlertPanel mPanel;
    /**
     * Stays null unless the dialog was built in check mode, so otherwise isChecked reports false.
     */
    private CheckBox mCheckBox;

    protected CommonChooseAlertDialog(Context context) {
        super(context);
        mPanel = new AlertPanel(context);
    }

    public boolean isChecked() {
        return mCheckBox != null && mCheckBox.isChecked();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence checkMessage;
        private CharSequence checkText;
        private boolean isCheckMode;
        private boolean checked;
        private OnCheckChangedListener checkListener;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        /**
         * Defaults to true and governs both the back key and touches outside the panel.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * An id of 0 stores null, which leaves the title hidden.
         */
        public Builder setTitle(int titleId) {
            this.title = AlertPanel.text(context, titleId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(AlertPanel.text(context, messageId));
        }

        /** The message shown in check mode. */
        public Builder setCheckMessage(int messageId) {
            this.checkMessage = AlertPanel.text(context, messageId);
            return this;
        }

        public Builder setIsCheckMode(boolean isCheckMode) {
            this.isCheckMode = isCheckMode;
            return this;
        }

        public Builder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Builder setCheckText(int textId, OnCheckChangedListener listener) {
            this.checkText = AlertPanel.text(context, textId);
            this.checkListener = listener;
            return this;
        }

        /**
         * With an id of 0 the button has no text and stays hidden, so its listener is never
         * reached.
         */
        public Builder setPositiveButton(int textId, OnClickListener listener) {
            this.positiveText = AlertPanel.text(context, textId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            this.negativeText = AlertPanel.text(context, textId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonChooseAlertDialog create() {
            final CommonChooseAlertDialog dialog = new CommonChooseAlertDialog(context);
            AlertPanel panel = dialog.mPanel;
            panel.setTitle(title);
            // The check message replaces the normal one only in check mode and only when one was
            // set. Otherwise message is shown.
            panel.setMessage(isCheckMode && checkMessage != null ? checkMessage : message);
            if (isCheckMode) {
                CheckBox box = new CheckBox(context);
                box.setText(checkText);
                box.setTextColor(0xFF4A4A4A);
                // This is set before the change listener is attached, so the starting state does
                // not fire a callback.
                box.setChecked(checked);
                box.setOnCheckedChangeListener((b, isChecked) -> {
                    // Reads the builder's field at the moment of the change, so the listener that
                    // runs is whatever the builder holds then.
                    if (checkListener != null) {
                        checkListener.onCheckChanged(dialog, isChecked);
                    }
                });
                dialog.mCheckBox = box;
                panel.extra.addView(box);
                panel.extra.setVisibility(View.VISIBLE);
            }
            panel.setButtons(negativeText, positiveText);
            // A button whose listener is null still closes the dialog.
            panel.setButtonClicks(dialog, positiveListener, negativeListener, (listener, which) -> listener.onClick(dialog, which));
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            panel.attach(dialog, 0);
            return dialog;
        }

        public CommonChooseAlertDialog show() {
            CommonChooseAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
