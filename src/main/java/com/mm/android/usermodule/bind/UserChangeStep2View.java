/*
 * Holds the code step's widgets, found once in initViews from its layout, and gives the fragment
 * small setters and getters over them so the fragment never handles the widgets itself. initViews
 * must run before any other method, as every widget field stays null until then. The title starts
 * with only the back icon; its text comes later through setTitleText.
 */
package com.mm.android.usermodule.bind;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.widget.ValidEditTextView;

import userres.DrawableRes;
import userview.BaseView;

/**
 * The view of the code step of the account changes (bind, unbind, change, verify, export, cancel):
 * the title, where the code went, the code field with its resend countdown, an error line and
 * the submit button.
 */
public class UserChangeStep2View extends BaseView {

    private CommonTitle titleView;
    private View noticeView;
    private TextView sentTipView;
    private EditText codeInput;
    private ValidEditTextView validCodeView;
    private TextView errorView;
    private TextView submitButton;

    @Override
    public int getLayoutId() {
        return R.layout.user_module_user_change_step_2_fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        titleView = findView(R.id.common_title);
        noticeView = findView(R.id.change_notice);
        sentTipView = findView(R.id.valid_code_tip);
        codeInput = findView(R.id.valid_code_input);
        validCodeView = findView(R.id.valid_code_again);
        errorView = findView(R.id.valid_code_error);
        submitButton = findView(R.id.submit_button);
        titleView.initView(DrawableRes.user_module_title_back, 0, 0);
    }

    public void setTitleClickListener(CommonTitle.OnTitleClickListener listener) {
        titleView.setOnTitleClickListener(listener);
    }

    public void setTitleText(int resId) {
        titleView.setTitleCenter(resId);
    }

    public void setValidCodeListener(ValidEditTextView.ValidCodeOnclickListener listener) {
        validCodeView.setValidCodeOnclickListener(listener);
    }

    public void addCodeTextChangedListener(TextWatcher watcher) {
        codeInput.addTextChangedListener(watcher);
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public void setSubmitText(int resId) {
        submitButton.setText(resId);
    }

    public void setNoticeVisible(boolean visible) {
        // GONE, so the hidden notice takes no room in the layout.
        noticeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSentTip(String tip) {
        sentTipView.setText(tip);
    }

    public void startCountDown() {
        // A new countdown clears the error shown for the last attempt; showErrorTip shows the line
        // again.
        errorView.setVisibility(View.GONE);
        validCodeView.startCountDown();
    }

    public void showErrorTip(String tip) {
        errorView.setText(tip);
        errorView.setVisibility(View.VISIBLE);
    }

    public String getValidCode() {
        // Trimmed, so spaces around a pasted code are dropped before it is checked or sent.
        return codeInput.getText().toString().trim();
    }
}
