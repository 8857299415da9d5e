/*
 * Center dialog that asks for a password and hands it to a caller-supplied listener. onCreateView
 * inflates the layout, finds the password field and both buttons, then wires them; the views must
 * be found before bindEvent attaches listeners to them. The confirm button is enabled only while
 * the field holds text. A confirm click first dismisses the dialog and then passes the trimmed
 * text to the listener, so the listener runs after the dialog has closed.
 */
package com.mm.android.devicemodule.devicemanager_phone.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import res.IdRes2;
import res.LayoutRes;

public class ConformDMSSUserPwdDialog extends BaseCenterDialog<ConformDMSSUserPwdDialog> {

    private Context context;

    private ClearPasswordEditText  pwdEdit;

    private RoundTextView cancelBtn,confirmBtn;
    
    public ConformDMSSUserPwdDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void bindEvent() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()){
                    dismiss();
                }
            }
        });

        pwdEdit.addTextChangedListener(new SimpleTextChangedListener(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses the raw length, so a field holding only spaces enables confirm.
                // The listener then gets an empty string after trim: "  " becomes "".
                if(s.length() > 0){
                    confirmBtn.setEnabled(true);
                }else {
                    confirmBtn.setEnabled(false);
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dismiss depends on isShowing; the listener below is called whether or
                // not the dialog was still showing.
                if(isShowing()){
                    dismiss();
                }
                if(confirmListener != null){
                    String curPwd = pwdEdit.getText().toString().trim();
                    confirmListener.onConfirm(curPwd);
                }
            }
        });

    }

    private void initView(View view) {
        pwdEdit = view.findViewById(IdRes2.pwd_edit);
        // A text password field, so typed characters are masked.
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        cancelBtn = view.findViewById(IdRes2.pwd_cancel_btn);
        confirmBtn = view.findViewById(IdRes2.pwd_confirm_btn);

    }

    private void initData() {

    }

    /**
     * Read at click time, so it may be set before or after the view is created. If it is null,
     * confirm only closes the dialog.
     */
    private ConformDMSSUserPwdDialog.PasswordConfirmListener confirmListener;

    public void setConfirmListener(ConformDMSSUserPwdDialog.PasswordConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface PasswordConfirmListener {
        void onConfirm(String pwd);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialog_reset_device_pwd, null, false);
        initView(view);
        initData();
        bindEvent();
        return view;
    }
}
