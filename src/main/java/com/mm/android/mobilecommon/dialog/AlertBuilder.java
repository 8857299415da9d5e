package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * What the builders of CommonAlertDialog and CommonAlertDialogWithTitle share: the title, the
 * message and its gravity, up to two buttons with their listeners, and whether the dialog can be
 * cancelled. B is the builder itself, L the click listener of its dialog.
 */
public abstract class AlertBuilder<B extends AlertBuilder<B, L>, L> {
    final Context context;
    CharSequence title;
    boolean cancelable = true;
    private CharSequence message;
    private int messageGravity = -1;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private L positiveListener;
    private L negativeListener;

    AlertBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setMessageTitle(CharSequence title) {
        this.title = title;
        return self();
    }

    public B setMessageTitle(int titleId) {
        return setMessageTitle(AlertPanel.text(context, titleId));
    }

    public B setMessage(CharSequence message) {
        this.message = message;
        return self();
    }

    public B setMessage(int messageId) {
        return setMessage(AlertPanel.text(context, messageId));
    }

    public B setMessageGravity(int gravity) {
        this.messageGravity = gravity;
        return self();
    }

    public B setPositiveButton(CharSequence text, L listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return self();
    }

    public B setPositiveButton(int textId, L listener) {
        return setPositiveButton(AlertPanel.text(context, textId), listener);
    }

    public B setNegativeButton(CharSequence text, L listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return self();
    }

    public B setNegativeButton(int textId, L listener) {
        return setNegativeButton(AlertPanel.text(context, textId), listener);
    }

    public B setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return self();
    }

    /** Fills the dialog's panel with shownTitle, the message and the buttons (call reaches their listeners). */
    void fill(AlertPanel panel, Dialog dialog, CharSequence shownTitle, AlertPanel.ButtonCall<L> call) {
        panel.setTitle(shownTitle);
        panel.setMessage(message);
        if (messageGravity != -1) {
            panel.message.setGravity(messageGravity);
        }
        panel.setButtons(negativeText, positiveText);
        panel.setButtonClicks(dialog, positiveListener, negativeListener, call);
        dialog.setCancelable(cancelable);
    }
}
