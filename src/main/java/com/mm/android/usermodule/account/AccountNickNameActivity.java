/*
 * Shows the current nickname, from the USER_INFO extra or else from the user provider, and saves
 * the trimmed input through the user provider when the title's right key is tapped. A reply of 1
 * shows a success toast, sets RESULT_OK and closes; any other reply toasts the error and keeps the
 * screen, with its input, for another try. The title's left key closes without saving.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.widget.CommonTitle;

import sdk.AppContext;

/**
 * Edits the account's nickname. Extra "USER_INFO": the account's UniUserInfo, whose nickname is
 * shown first. Saving sends the new name to the cloud and closes with RESULT_OK; an empty name is
 * refused.
 */
public class AccountNickNameActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    private EditText nickNameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_account_nick_name_activity);
        CommonTitle title = findViewById(R.id.common_title);
        title.initView(R.drawable.common_nav_back_n, R.string.common_save, R.string.user_account_nick_name_title);
        title.setOnTitleClickListener(this);
        nickNameInput = findViewById(R.id.nick_name_input);
        UniUserInfo info = (UniUserInfo) getIntent().getSerializableExtra("USER_INFO");
        String nickName = info != null ? info.getNickName() : AppContext.getUserProvider().getNickname();
        if (!TextUtils.isEmpty(nickName)) {
            nickNameInput.setText(nickName);
            // Puts the cursor after the last character, so typing goes on from the end of the
            // current name.
            nickNameInput.setSelection(nickNameInput.getText().length());
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            finish();
        } else if (id == CommonTitle.ID_RIGHT) {
            save();
        }
    }

    private void save() {
        // Trimmed, so a name of only spaces counts as empty and is refused with the hint as its
        // message.
        String nickName = nickNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            showToast(R.string.user_account_nick_name_hint);
            return;
        }
        hindSoftKeyboard();
        showProgressDialog(R.string.common_msg_wait, false);
        AppContext.getUserProvider().modifyNickName(nickName, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the screen began closing; it is then dropped.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    showToast(R.string.user_account_info_update_success);
                    // RESULT_OK is the caller's only sign of the change; the new name is not put
                    // in the result.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, AccountNickNameActivity.this));
                }
            }
        });
    }
}
