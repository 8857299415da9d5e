/*
 * Shows a centered dialog that collects a password and hands the typed text to a listener when the
 * user confirms. onCreateView inflates the layout and then calls initView, initData and bindEvent
 * in that order. bindEvent attaches listeners to the views that initView looks up, so it has to
 * come after. Cancel only dismisses the dialog. Confirm dismisses it and then passes the text on,
 * but only when a listener has been set.
 */
package com.mm.android.devicemodule.devicemanager_phone.widget;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import res.IdRes2;
import res.LayoutRes2;

public class DiskFormatDialog extends BaseCenterDialog<DiskFormatDialog> {
    private ClearPasswordEditText passwordEdit;
    private RoundTextView cancelButton;
    private RoundTextView confirmButton;
    private Context context;
    private OnConfirmListener listener;

    public DiskFormatDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void bindEvent() {

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });




        // Confirm is enabled whenever the field holds at least one character and disabled when it
        // is empty. Until the first edit, its state comes from the layout.
        passwordEdit.addTextChangedListener(new SimpleTextChangedListener(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    // The dialog is dismissed before the listener runs; the field's text is still
                    // read from the inflated view afterwards.
                    dismiss();
                }
                if(listener!=null) {
                    listener.onConfirm(passwordEdit.getText().toString());
                }

            }
        });
    }

    private void initView(View view) {
        passwordEdit = view.findViewById(IdRes2.pwd_edit);
        // The text class combined with the password variation masks the typed characters.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        cancelButton = view.findViewById(IdRes2.pwd_cancel_btn);
        confirmButton = view.findViewById(IdRes2.pwd_confirm_btn);
    }

    /**
     * The listener is read at click time, so it can be set before or after showing; with none set,
     * confirm only dismisses.
     */
    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        View inflate = LayoutInflater.from(context).inflate(LayoutRes2.dialog_disk_format, null, false);
        initView(inflate);
        initData();
        bindEvent();
        return inflate;
    }

    private void initData() {

    }

    public interface OnConfirmListener {
        void onConfirm(String password);
    }
}
