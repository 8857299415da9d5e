/*
 * Shows a dialog fragment built from a subclass-supplied view or, failing that, a default common
 * dialog layout, and wires up its negative, positive, cancel and close controls. Each control
 * first dismisses the dialog and then notifies a listener. Subclasses can intercept the two button
 * clicks, which skips the listener call. When the fragment starts, the window gets a transparent
 * background and a fixed size.
 */
package com.talberel.huadesign.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import res.HDUILayouts;
import res.IdRes2;

public class HDCommonDialog extends DialogFragment {

    /**
     * Callback holder whose methods all do nothing, so clicks that reach it have no effect unless
     * a subclass of it overrides them.
     */
    private static class CommonDialogListener {
        void onNegativeClick() {}

        void onPositiveClick() {}

        void onCancel() {}

        void onClose() {}
    }

    /**
     * Starts as a no-op listener, so the click handlers never need a null check.
     */
    private CommonDialogListener listener = new CommonDialogListener();

    /**
     * Subclasses return true to handle the positive click themselves, and the listener is then
     * skipped; the dialog is already dismissed by the time this runs.
     */
    protected boolean interceptPositiveClick() {
        return false;
    }

    protected boolean interceptNegativeClick() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A custom view replaces the default layout, but it must still contain the two buttons and
        // the cancel and close text views with these ids, because their click listeners are set
        // below without null checks.
        View v = createCustomView();
        if (v == null) {
            v = View.inflate(getContext(), HDUILayouts.view_common_dialog, null);
        }
        // These casts also require the found views to be AppCompat buttons and text views.
        Button btnNegative = (AppCompatButton) v.findViewById(IdRes2.btn_negative);
        Button btnPositive = (AppCompatButton) v.findViewById(IdRes2.btn_positive);
        View viewBtnSeparate = v.findViewById(IdRes2.dialog_v_btn_separate);
        TextView cancelTextView = (AppCompatTextView) v.findViewById(IdRes2.tv_cancel);
        AppCompatImageView backIconImageStyle = v.findViewById(IdRes2.iv_back_icon);
        AppCompatTextView title_View = v.findViewById(IdRes2.tv_title);
        AppCompatImageView tv_title_icon_View = v.findViewById(IdRes2.tv_title_icon);
        TextView closeTextView = (AppCompatTextView) v.findViewById(IdRes2.iv_close);
        AppCompatTextView sureTextView = v.findViewById(IdRes2.iv_sure);
        AppCompatTextView contentView = v.findViewById(IdRes2.tv_content);
        LinearLayoutCompat llSeparate = v.findViewById(IdRes2.ll_all_btn);

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the interceptor runs, so an intercepting subclass
                // cannot keep the dialog open through this path.
                dismiss();
                if (interceptNegativeClick()) {
                } else {
                    listener.onNegativeClick();
                }
            }
        });
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (interceptPositiveClick()) {
                } else {
                    listener.onPositiveClick();
                }
            }
        });

        // Cancel and close cannot be intercepted; they always dismiss and then call the listener.
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancel();
            }
        });

        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClose();
            }
        });

        // The dialog may be null here, for example when the fragment is not shown as a dialog, so
        // the title feature is requested only when one exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        return v;
    }

    protected View createCustomView() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        // Replaces the window's default background, so only the inflated view's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Fixes the window at 800 by 800 pixels whatever the content size; this requires a dialog
        // to exist when the fragment starts.
        window.setLayout(800,800);
    }
}
