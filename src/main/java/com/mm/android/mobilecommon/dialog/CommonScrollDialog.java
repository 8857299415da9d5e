/*
 * Shows a title, a scrolling list of messages and two buttons, all built in code by onCreateView.
 * Messages may arrive before or after the view exists. setMgs stores them, and bindMessages writes
 * them out only once both the list and the text view are present. onCreateView makes sure of this
 * by binding at its end.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;

import java.util.List;

/**
 * A dialog with a title, a scrolling list of messages (the faults that stop arming) and two
 * buttons: the first closes it so the user can check, the second forces the action anyway.
 */
public class CommonScrollDialog extends BaseCenterDialog<CommonScrollDialog> {

    /** Told when the user chooses to force the action. */
    public interface OnForceArmListener {
        void onForceArm();
    }

    private final String title;
    private final String checkText;
    private final String forceText;
    private OnForceArmListener forceArmListener;
    private TextView messagesText;
    private List<String> messages;

    public CommonScrollDialog(Context context, String title, String checkText, String forceText) {
        super(context);
        this.title = title;
        this.checkText = checkText;
        this.forceText = forceText;
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView titleText = new TextView(mContext);
        titleText.setText(title);
        root.addView(titleText);
        ScrollView scroll = new ScrollView(mContext);
        messagesText = new TextView(mContext);
        scroll.addView(messagesText);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.4f)));
        LinearLayout buttons = new LinearLayout(mContext);
        Button check = new Button(mContext);
        check.setText(checkText);
        check.setOnClickListener(v -> dismiss());
        Button force = new Button(mContext);
        force.setText(forceText);
        force.setOnClickListener(v -> {
            // The dialog closes before the listener runs.
            dismiss();
            if (forceArmListener != null) {
                forceArmListener.onForceArm();
            }
        });
        buttons.addView(check, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(force, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        // Shows any messages set before the view was created.
        bindMessages();
        return root;
    }

    public void setOnForceArmListener(OnForceArmListener listener) {
        this.forceArmListener = listener;
    }

    /** Replaces the messages shown, one a line. */
    public void setMgs(List<String> messages) {
        this.messages = messages;
        bindMessages();
    }

    private void bindMessages() {
        // Either may still be missing, because setMgs can run before onCreateView and the view can
        // exist before any messages.
        if (messagesText == null || messages == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String line : messages) {
            // Every line, the last included, ends with a newline. An empty list gives empty text.
            sb.append(line).append('\n');
        }
        messagesText.setText(sb.toString());
    }
}
