/*
 * Shows a two-button dialog whose OK and cancel clicks are forwarded to an optional
 * UpdateCallback; neither click dismisses the dialog by itself. The cancel label depends on
 * dialogType, which the constructor sets and which is carried across recreation through the saved
 * instance state under KEY_DIALOG_TYPE. onCreateView resolves the context, restores the type,
 * prepares the window, then runs initView, initData and bindEvent in that order.
 */
package com.mm.android.phone.main.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundLoadingView;

public class UpdatePlatformDialog extends BaseDialogFragment {

    private View okButton;
    private RoundLoadingView cancelButton;
    private Context context;
    private UpdateCallback callback;
    /**
     * Only the value 2 is checked: it switches the cancel label to logout, and every other value
     * shows the not-upgrade label.
     */
    private int dialogType;
    private static final String KEY_DIALOG_TYPE = "dialog_type";

    public UpdatePlatformDialog() {
    }

    public UpdatePlatformDialog(Context context, int type) {
        this.context = context;
        this.dialogType = type;
    }

    private void onOkClick(View view) {
        // Without a callback the click has no effect at all.
        if (callback != null) {
            callback.onOk();
        }
    }

    private void bindEvent() {
        okButton.setOnClickListener(view -> onOkClick(view));
        cancelButton.setOnClickListener(view -> onCancelClick(view));
    }

    private void initData() {
        if (dialogType == 2) {
            cancelButton.setText(getString(R.string.common_logout));
        } else {
            cancelButton.setText(getString(R.string.not_upgrade));
        }
    }

    private void initView(View view) {
        okButton = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.okBtn);
        cancelButton = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.cancelBtn);
    }

    private void onCancelClick(View view) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // After recreation the no-argument constructor leaves context null, so the inflater's
        // context is used.
        if (context == null) {
            context = inflater.getContext();
        }
        if (savedInstanceState != null) {
            // Falls back to the current field value if the key is absent.
            dialogType = savedInstanceState.getInt(KEY_DIALOG_TYPE, dialogType);
        }
        // A color value of 0 is fully transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View views = LayoutInflater.from(context).inflate(com.mm.android.direct.EasyViewerPro.R.layout.dialog_upgrade_platform,null,false);
        initView(views);
        initData();
        bindEvent();
        return views;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the type so that an instance recreated through the no-argument constructor shows
        // the same cancel label.
        outState.putInt(KEY_DIALOG_TYPE, dialogType);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    public interface UpdateCallback {
        void onOk();

        void onCancel();
    }
}
