/*
 * Shows a tip layout in a dialog fragment with a single button that dismisses it. onCreateView
 * makes the window background transparent and removes the title before inflating. It inflates with
 * the context passed to the second constructor when there is one, and otherwise with the
 * fragment's own context.
 */
package com.mm.android.devicemodule.devicemanager_phone.widget;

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

import com.mm.android.mobilecommon.base.BaseDialogFragment;

import res.IdRes2;
import res.LayoutRes2;

public class UpdateTipDialog extends BaseDialogFragment implements View.OnClickListener {
    private Context context;

    /**
     * Needed so the framework can recreate the fragment; after recreation the context field stays
     * null and getContext() is used.
     */
    public UpdateTipDialog() {
    }

    public UpdateTipDialog(Context context) {
        this.context = context;
    }

    private void initView(View view) {
        view.findViewById(IdRes2.knownBtn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the known button is handled; clicks from any other view are ignored.
        if (id == IdRes2.knownBtn) {
            dismiss();
        }

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Removing the title feature is done before the inflated view is returned for the dialog
        // to show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Inflates with the constructor's context (or the fragment's own after recreation) rather
        // than the inflater argument, and with no parent, so no parent layout params are applied.
        View inflate = LayoutInflater.from(context != null ? context : getContext()).inflate(LayoutRes2.dialog_upgrade_tip, null, false);
        initView(inflate);

        return inflate;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }
}
