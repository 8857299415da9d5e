/*
 * Shows a confirm-or-cancel dialog fragment for a paired device. Callers set the two click
 * listeners and then show it. onCreateView inflates the layout, and initView attaches the
 * listeners to the buttons, so a listener set after the view exists is not applied to it.
 * dismissDialog drops the constructor context before dismissing.
 */
package com.mm.android.devicemodule.devicemanager_phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseDialogFragment;

import res.IdRes2;
import res.LayoutRes;

public class ArcDevicePariedDialog extends BaseDialogFragment {

    private Context context;
    private Button confirmBtn,cancelBtn;
    private View.OnClickListener confirmListener,cancelListener;
    /**
     * The framework needs a no-argument constructor to recreate the fragment. With it, context
     * stays null and the supplied inflater is used.
     */
    public ArcDevicePariedDialog() {
    }

    public ArcDevicePariedDialog(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Inflates with the constructor context when one was given, else with the supplied inflater.
        View view = (context != null ? LayoutInflater.from(context) : inflater).inflate(LayoutRes.dialog_device_paired, null, false);
        initView(view);
        initData();
        bindEvent();
        return view;
    }


    private void initView(View view) {
        confirmBtn = view.findViewById(IdRes2.confirm_btn);
        cancelBtn = view.findViewById(IdRes2.cancel_btn);
        // A null listener leaves the button with no click handler of its own, so tapping it does
        // nothing here.
        if(confirmListener != null){
            confirmBtn.setOnClickListener(confirmListener);
        }
        if(cancelListener != null){
            cancelBtn.setOnClickListener(cancelListener);
        }

    }

    private void initData() {

    }

    private void bindEvent() {

    }

    /**
     * Clears the context and dismisses; a later show inflates with the supplied inflater.
     */
    public void dismissDialog() {
        context = null;
        dismiss();
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
