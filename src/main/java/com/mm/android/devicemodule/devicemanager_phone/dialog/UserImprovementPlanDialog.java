/*
 * Non-cancelable dialog fragment that shows the user improvement plan prompt with a privacy link,
 * an open-privacy action, a do-not-remind checkbox and a close image. onCreateView inflates with
 * the constructor context or the fragment's own, turns off cancel, then wires the views in
 * initView. The two privacy actions forward to optional listeners read at click time. The checkbox
 * writes its state straight to stored preferences on every change. onDismiss notifies an optional
 * callback before the base class handles the dismissal.
 */
package com.mm.android.devicemodule.devicemanager_phone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.SharePreferenceEngine;

import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class UserImprovementPlanDialog extends BaseDialogFragment {

    private Context context;
    private View.OnClickListener openPrivacyClickListener,privacyClickListener;

    public UserImprovementPlanDialog() {
    }

    public UserImprovementPlanDialog(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = null;
        // The no-argument constructor leaves context null, so the fragment's attached context is
        // used instead.
        if(context != null) {
            view = LayoutInflater.from(context).inflate(LayoutRes.dialog_user_improvement_plan, null, false);
        }else {
            view = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_user_improvement_plan, null, false);
        }
        // With cancel turned off, the back key and outside taps do not close the dialog; the close
        // image closes it through dismissDialog.
        setCancelable(false);

        initView(view);
        initData();
        bindEvent();
        return view;
    }


    private void initView(View view) {
        view.findViewById(IdRes2.closeImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        TextView privacyTv = view.findViewById(IdRes2.privacyTv);
        // The privacy string is followed by an underlined >> so the text reads as a link; fromHtml
        // turns the u tag into an underline span.
        privacyTv.setText(Html.fromHtml(getResources().getString(StringRes.set_list_privacy) + "<u>" + ">>" + "</u>"));
        privacyTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        privacyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacyClickListener != null) {
                    privacyClickListener.onClick(v);
                }
            }
        });

        view.findViewById(IdRes2.openPrivacyTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openPrivacyClickListener != null) {
                    openPrivacyClickListener.onClick(v);
                }
            }
        });

        CheckBox cb = view.findViewById(IdRes2.noTipsCb);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is written at once through the context field, so the stored value
                // matches the box even if the dialog is then closed by the close image.
                SharePreferenceEngine.setRemindStatus(context, isChecked);
            }
        });
    }

    private void initData() {

    }

    private void bindEvent() {

    }

    public void dismissDialog() {
        context = null;
        dismiss();
    }

    private DismissCallback dismissCallback;

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The callback runs first, then the base class handles the dismissal.
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }

        super.onDismiss(dialog);
    }

    public interface DismissCallback {
        void onDismissed();
    }
}
