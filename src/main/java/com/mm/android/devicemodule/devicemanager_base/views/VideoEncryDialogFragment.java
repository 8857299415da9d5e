/*
 * Password dialog whose confirm button follows the text field: it is enabled only while the field
 * holds text, and pressing it passes the text to the listener without closing. The owner brackets
 * its own work with showLoading and hideLoading, which grey out confirm and toggle the progress
 * bar. Both do nothing until onCreateView has built the views.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Asks for the device password before custom video encryption is turned off
 * (VideoEncryptionActivity). Confirm hands the password and its length to the listener and keeps
 * the dialog up, with a progress mark, until the listener hides it; cancel is left to the listener.
 */
public class VideoEncryDialogFragment extends DialogFragment {

    public interface OnDialogActionListener {
        void onPasswordConfirmed(int devicePwdLen, String devicePwd);

        void cancel();
    }

    private OnDialogActionListener listener;
    private EditText pwdEdit;
    private ProgressBar progress;
    private TextView confirmView;

    /**
     * The framework needs this constructor to rebuild the fragment. An instance made this way has
     * no listener, so cancel just dismisses and confirm does nothing.
     */
    public VideoEncryDialogFragment() {
    }

    public VideoEncryDialogFragment(OnDialogActionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_module_video_encry_dialog, container, false);
        pwdEdit = view.findViewById(R.id.video_encry_dialog_pwd);
        progress = view.findViewById(R.id.video_encry_dialog_progress);
        confirmView = view.findViewById(R.id.video_encry_dialog_confirm);
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field disables confirm again; deleting the
                // last character gives length 0 and confirm goes grey.
                confirmView.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        view.findViewById(R.id.video_encry_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                } else {
                    dismiss();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = pwdEdit.getText().toString();
                // The length check repeats the button state, so an empty password never reaches
                // the listener.
                if (listener != null && pwd.length() > 0) {
                    listener.onPasswordConfirmed(pwd.length(), pwd);
                }
            }
        });
        return view;
    }

    public void showLoading() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
            // Disabled so that a second confirm cannot be sent while the first is still being
            // handled.
            confirmView.setEnabled(false);
        }
    }

    public void hideLoading() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
            // Confirm is re-enabled only if the field still holds text, matching the watcher's
            // rule.
            confirmView.setEnabled(pwdEdit.length() > 0);
        }
    }
}
