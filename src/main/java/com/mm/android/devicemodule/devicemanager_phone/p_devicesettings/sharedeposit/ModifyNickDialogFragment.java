/*
 * Shows a dialog that cannot be dismissed by back or outside taps, with the input filled with the
 * account's current nickname. Confirm trims the text, refuses an empty result with a hint toast,
 * hides the keyboard and hands the name to the presenter's setText. The presenter reports success
 * through showLoading, which toasts and closes the dialog. Cancel closes it without saving
 * anything.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ModifyNickNamePresenter;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;

import app.contract.LoadingView;
import app.contract.TextPresenter;
import sdk.AppContext;

/**
 * Asks for a new account nickname after a login that requires one (CCTVMainActivity,
 * "needChangeNickName"). The name goes to ModifyNickNamePresenter; an empty name is refused, and the
 * dialog closes once the change succeeded.
 */
public class ModifyNickDialogFragment<T extends TextPresenter> extends BaseMvpDialogFragment<T>
        implements LoadingView, View.OnClickListener {

    private EditText nickNameInput;

    public static ModifyNickDialogFragment newInstance() {
        return new ModifyNickDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With this off, the dialog closes only through the cancel button or after a successful
        // save.
        setCancelable(false);
        return inflater.inflate(R.layout.device_module_modify_nick_dialog, container, false);
    }

    @Override
    protected void initPresenter() {
        // The presenter receives this fragment as its view, so its success callback lands in
        // showLoading below.
        mPresenter = (T) new ModifyNickNamePresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        nickNameInput = view.findViewById(R.id.nick_name_input);
        view.findViewById(R.id.modify_nick_cancel).setOnClickListener(this);
        view.findViewById(R.id.modify_nick_confirm).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String nickName = AppContext.getUserProvider().getNickname();
        if (!TextUtils.isEmpty(nickName)) {
            nickNameInput.setText(nickName);
            // Puts the cursor after the last character, so a five-letter name leaves it at 5 and
            // typing appends.
            nickNameInput.setSelection(nickNameInput.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.modify_nick_cancel) {
            // dismissAllowingStateLoss still closes the dialog after the host has saved its state,
            // where dismiss() would throw.
            dismissAllowingStateLoss();
        } else if (id == R.id.modify_nick_confirm) {
            // Trimming means "   " counts as empty and is refused, while "  Bob " is sent as
            // "Bob".
            String nickName = nickNameInput.getText().toString().trim();
            if (TextUtils.isEmpty(nickName)) {
                showToastInfo(R.string.user_account_nick_name_hint);
                return;
            }
            hideSoftKeyBoard();
            mPresenter.setText(nickName);
        }
    }

    /** Called by the presenter once the new nickname was saved. */
    @Override
    public void showLoading() {
        showToastInfo(R.string.user_account_info_update_success);
        // Also closes after state loss, since the save can finish while the host is in the
        // background.
        dismissAllowingStateLoss();
    }
}
