package com.mm.android.mobilecommon.base.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Progress dialog that only code closes: a spinner with an optional tip under it. Back and outside
 * touches are ignored.
 */
public class ProgressDialogFragment extends DialogFragment {

    private String mProgressTip;
    private TextView mTipView;

    public void setProgressTip(String tip) {
        mProgressTip = tip;
        if (mTipView != null) {
            mTipView.setText(tip);
            mTipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        layout.setBackground(bg);
        ProgressBar bar = new ProgressBar(requireContext());
        layout.addView(bar, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
        mTipView = new TextView(requireContext());
        mTipView.setTextColor(Color.WHITE);
        mTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTipView.setPadding(0, pad / 2, 0, 0);
        layout.addView(mTipView);
        setProgressTip(mProgressTip);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTipView = null;
    }

    /**
     * Shows the dialog over the activity unless it is up, its show is still pending (it has its
     * fragment manager then) or it is leaving: showing a fragment that is already added throws.
     */
    public void showUnlessShown(FragmentActivity activity, String tag) {
        if (getFragmentManager() == null && !isVisible() && !isRemoving()) {
            show(activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * Closes the dialog from any thread. Screens also close it from their worker threads, where its
     * show may still be pending: the dismissal then runs on the main thread, after the show.
     */
    public void dismissFromAnyThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::dismissFromAnyThread);
        } else if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
