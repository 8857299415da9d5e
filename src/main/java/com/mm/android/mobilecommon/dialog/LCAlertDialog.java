/*
 * Shows an alert through a DialogFragment using the platform AlertDialog. The Builder writes
 * straight into one LCAlertDialog it creates up front, and create hands back that same instance.
 * onSaveInstanceState saves the texts and onCreate reads them back, but the listeners are not in
 * the bundle, so a re-created dialog shows its buttons and they only close it. Each button closes
 * the dialog before telling its listener.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * An alert shown as a DialogFragment: a title, an optional message, and a cancel and a confirm
 * button. Each button closes the dialog and then tells its listener, if any.
 */
public class LCAlertDialog extends DialogFragment {

    /**
     * Passed as dialogIndex to OnClickListener to say which button was pressed.
     */
    public static final int INDEX_CANCEL = 0;
    public static final int INDEX_CONFIRM = 1;

    public interface OnClickListener {
        void onClick(LCAlertDialog dialog, int dialogIndex, boolean isChecked);
    }

    private CharSequence title;
    private CharSequence message;
    private CharSequence cancelText;
    private CharSequence confirmText;
    private OnClickListener cancelListener;
    private OnClickListener confirmListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle exists only when the fragment is re-created. The first time, the fields come
        // from the Builder.
        if (savedInstanceState != null) {
            title = savedInstanceState.getCharSequence("lc_alert_title");
            message = savedInstanceState.getCharSequence("lc_alert_message");
            cancelText = savedInstanceState.getCharSequence("lc_alert_cancel");
            confirmText = savedInstanceState.getCharSequence("lc_alert_confirm");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("lc_alert_title", title);
        outState.putCharSequence("lc_alert_message", message);
        outState.putCharSequence("lc_alert_cancel", cancelText);
        outState.putCharSequence("lc_alert_confirm", confirmText);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(title);
        // A null message is left out, and a button is added only when its text was set.
        if (message != null) {
            builder.setMessage(message);
        }
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, (d, which) -> onButton(cancelListener, INDEX_CANCEL));
        }
        if (confirmText != null) {
            builder.setPositiveButton(confirmText, (d, which) -> onButton(confirmListener, INDEX_CONFIRM));
        }
        return builder.create();
    }

    private void onButton(OnClickListener listener, int index) {
        // Dismisses while allowing state loss, so a click after the state is saved still closes
        // the dialog, and then calls the listener.
        dismissAllowingStateLoss();
        if (listener != null) {
            // isChecked is always false here, because this dialog has no check box.
            listener.onClick(this, index, false);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Created along with the builder, so every setter changes this one instance and calling
         * create twice returns the same dialog.
         */
        private final LCAlertDialog dialog = new LCAlertDialog();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            // Resource ids are resolved at once with the builder's context.
            return setTitle(context.getString(titleId));
        }

        public Builder setTitle(CharSequence title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getString(messageId));
        }

        public Builder setMessage(CharSequence message) {
            dialog.message = message;
            return this;
        }

        public Builder setCancelButton(int textId, OnClickListener listener) {
            dialog.cancelText = context.getString(textId);
            dialog.cancelListener = listener;
            return this;
        }

        public Builder setConfirmButton(int textId, OnClickListener listener) {
            dialog.confirmText = context.getString(textId);
            dialog.confirmListener = listener;
            return this;
        }

        public LCAlertDialog create() {
            return dialog;
        }
    }
}
