/*
 * Bottom-sheet dialog with a relogin button that can show a spinner, and a cancel control.
 * onCreateView inflates the layout, finds both views and attaches their click handlers, so the
 * loading methods do nothing until the view exists. Clicks go to whatever OnReloginListener is set
 * at click time, and cancel also closes the dialog before reporting.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.android.mobilecommon.base.dialog.BaseBottomDialog;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundLoadingView;

import res.IdRes2;
import res.LayoutRes;

public class ReloginAccountDialog extends BaseBottomDialog<ReloginAccountDialog> {

    private RoundLoadingView loadingView;
    private View cancelView;
    private OnReloginListener reloginListener;
    /**
     * Kept separately because onCreateView inflates the layout from it.
     */
    private Context context;

    public ReloginAccountDialog(Context context){
        super(context);
        this.context = context;
    }

    /**
     * The relogin click leaves the dialog open so the caller can show progress through
     * setRelogining. Cancel dismisses first, then asks the listener to clear login info.
     */
    private void bindEvent(){
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloginListener != null){
                    reloginListener.onRelogin();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (reloginListener != null){
                    reloginListener.onClearLoginInfo();
                }
            }
        });
    }

    private void initView(View v){
        loadingView = v.findViewById(IdRes2.rlv_relogin);
        cancelView = v.findViewById(IdRes2.iv_cancel_relogin);
    }

    /**
     * The null check matters because loadingView is only assigned once onCreateView has run.
     */
    public void stopLoading(){
        if (loadingView != null){
            loadingView.setLoading(false);
        }
    }

    /** Shown again: the relogin button drops a loading state left from the last time. */
    public void refreshContent(){
        setRelogining(false);
    }

    public void setRelogining(boolean loading){
        if (loadingView != null){
            loadingView.setLoading(loading);
        }
    }

    @Override
    public View onCreateView() {
        View v = LayoutInflater.from(context).inflate(LayoutRes.dialog_relogin_account, null, false);
        initView(v);
        bindEvent();
        return v;
    }

    public void setOnReloginListener(OnReloginListener reloginListener) {
        this.reloginListener = reloginListener;
    }

    public interface OnReloginListener{
        void onRelogin();
        void onClearLoginInfo();
    }
}
