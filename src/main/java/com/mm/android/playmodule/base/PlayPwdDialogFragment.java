package com.mm.android.playmodule.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import event.PlayEvent;
import sdk.AppContext;

/**
 * The password prompt of a play window whose stream asks for a password: the cloud (stream
 * encryption) password when the arguments say isInputCloudPwd, else the device's login password.
 * Arguments: integer_param (the window), devSN, isInputCloudPwd, needDeleteForgetPwd (hides the
 * forgotten-password link). Confirm posts CLOUD_PWD_INPUT_DONE or DEVICE_PWD_INPUT_DONE with the
 * window and the password ("Pwd"), which the play page answers.
 */
public class PlayPwdDialogFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    private ClearPasswordEditText passwordEdit;
    private View confirmButton;
    private int windowIndex;
    private String deviceSn;
    private boolean isInputCloudPwd;
    private boolean needDeleteForgetPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            windowIndex = args.getInt("integer_param");
            deviceSn = args.getString("devSN");
            isInputCloudPwd = args.getBoolean("isInputCloudPwd", false);
            needDeleteForgetPwd = args.getBoolean("needDeleteForgetPwd", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        getDialog().setOnKeyListener(this);
        View view = inflater.inflate(com.mm.android.direct.EasyViewerPro.R.layout.cloud_pwd_dialog_layout, container, false);
        view.findViewById(R.id.pwd_progressbar).setVisibility(View.GONE);
        view.findViewById(R.id.cloud_pwd_error_tip).setVisibility(View.GONE);
        confirmButton = view.findViewById(R.id.pwd_confirm_btn);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);
        view.findViewById(R.id.pwd_cancel_btn).setOnClickListener(this);
        View forget = view.findViewById(R.id.cloud_pwd_forget);
        forget.setOnClickListener(this);
        forget.setVisibility(isInputCloudPwd && !needDeleteForgetPwd ? View.VISIBLE : View.GONE);

        passwordEdit = view.findViewById(R.id.pwd_edit);
        passwordEdit.setNeedEye(true);
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        passwordEdit.setTextChangeListener(new ClearPasswordEditText.ITextChangeListener() {
            @Override
            public void beforeChanged(EditText editText, CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterChanged(EditText editText, Editable s) {
                confirmButton.setEnabled(s.length() > 0);
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pwd_confirm_btn) {
            Bundle bundle = new Bundle();
            bundle.putInt("integer_param", windowIndex);
            bundle.putString("Pwd", passwordEdit.getText().toString().trim());
            PlayEvent event = new PlayEvent(isInputCloudPwd ? PlayEvent.CLOUD_PWD_INPUT_DONE
                    : PlayEvent.DEVICE_PWD_INPUT_DONE);
            event.setBundle(bundle);
            event.notifyEvent();
            if (isInputCloudPwd) {
                dismiss();
            }
        } else if (id == R.id.pwd_cancel_btn) {
            dismiss();
        } else if (id == R.id.cloud_pwd_forget && getActivity() != null) {
            Intent intent = new Intent(getActivity(), AppContext.getPreferenceProvider().getCloudPasswordActivity());
            intent.putExtra("devSN", deviceSn);
            getActivity().startActivityForResult(intent, 161);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }
}
