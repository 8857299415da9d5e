/*
 * Shows a modal progress layout that the user cannot dismiss. It has no title, a transparent
 * window and no dimming, and outside touches, cancel and the back key are all ignored, so only a
 * dismiss call from code closes it.
 */
package com.mm.android.messagemodulephone.p_center;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;

import resourceids.LayoutRes;

public class ProgressDialogFragment extends BaseMvpDialogFragment {

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming KEYCODE_BACK keeps the dialog open; every other key is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Zero dim leaves the screen behind fully visible around the dialog's layout.
        params.dimAmount = 0.0f;
        window.setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set on the dialog before inflating, so neither outside taps nor cancel close it; the
        // transparent background leaves only the inflated layout visible.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(LayoutRes.common_progressdialog_layout, container, false);
    }

    @Override
    protected void initView(View view) {

    }
}
