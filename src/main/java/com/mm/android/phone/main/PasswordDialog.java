/*
 * Shows a title-less dialog with a new-password field and a confirm field, each with an eye icon
 * that switches its text between masked and plain. OK passes both trimmed entries to the listener
 * without dismissing, so the listener decides whether to close; Cancel notifies the listener and
 * then dismisses. dismiss empties both fields and masks them again, so a reused instance opens
 * clean.
 */
package com.mm.android.phone.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;

public class PasswordDialog extends Dialog {

    private TextView titleText;

    private TextView cancelButton;

    private TextView okButton;

    private EditText newPasswordEdit;

    private EditText confirmPasswordEdit;

    private ImageView newPasswordEye;

    private ImageView confirmPasswordEye;

    private LinearLayout confirmLayout;
    private OnPasswordListener listener;

    public PasswordDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView, which Android enforces;
        // the transparent background lets the layout's own shape show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.password_dialog_layout);
        bindViews();
    }

    private void bindViews() {
        titleText = findViewById(androidx.media.R.id.title);
        confirmLayout = findViewById(R.id.confirmPwdLayout);
        newPasswordEdit = findViewById(R.id.password_new_text);
        confirmPasswordEdit = findViewById(R.id.password_confirm_text);
        newPasswordEye = findViewById(R.id.newPasswordEye);
        confirmPasswordEye = findViewById(R.id.confirmPasswordEye);
        okButton = findViewById(R.id.okBtn);
        cancelButton = findViewById(R.id.cancelBtn);

        // The eye's selected state means plain text is showing; each tap flips the transformation
        // method and the selected state together.
        newPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the transformation method moves the cursor, so its position is saved
                // and restored; a cursor at index 5 stays at index 5.
                int selectionStart = newPasswordEdit.getSelectionStart();
                if (newPasswordEye.isSelected()) {
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPasswordEye.setSelected(false);
                } else {
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPasswordEye.setSelected(true);
                }
                Selection.setSelection(newPasswordEdit.getText(), selectionStart);
            }
        });

        confirmPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectionStart = confirmPasswordEdit.getSelectionStart();
                if (confirmPasswordEye.isSelected()) {
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordEye.setSelected(false);
                } else {
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPasswordEye.setSelected(true);
                }
                Selection.setSelection(confirmPasswordEdit.getText(), selectionStart);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Both values are trimmed, e.g. " abc1 " becomes "abc1", and are passed on
                    // without checking that they match or are non-empty.
                    listener.onConfirm(newPasswordEdit.getText().toString().trim(), confirmPasswordEdit.getText().toString().trim());
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }

                // The dialog closes even when no listener is set.
                dismiss();
            }
        });
    }

    /**
     * Resets after super.dismiss so the next show starts with empty fields and both eyes off.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        newPasswordEdit.setText("");
        confirmPasswordEdit.setText("");
        if (newPasswordEye.isSelected()) {
            newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPasswordEye.setSelected(false);
        }

        if (confirmPasswordEye.isSelected()) {
            confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordEye.setSelected(false);
        }
    }


    /**
     * Null is allowed; both buttons check for a listener before calling it.
     */
    public void setOnPasswordListener(OnPasswordListener listener) {
        this.listener = listener;
    }

    /**
     * onConfirm receives the trimmed new and confirm values as typed, and onCancel is called just
     * before the dialog dismisses.
     */
    public interface OnPasswordListener {
        void onConfirm(String newPassword, String confirmPassword);

        void onCancel();


    }


}
