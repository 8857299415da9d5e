/*
 * Builds a name field and a save button, with the field filled from the host's accessory. On save,
 * the rename call runs on the thread pool, and the result is then reported back on the UI thread.
 * The fragment keeps no accessory of its own: it reads the box and the accessory from its
 * PartDetailActivity through host() each time, so it works only inside that activity.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;

import sdk.AppContext;

/**
 * Renames the accessory that its PartDetailActivity shows. An empty name is refused; the new name
 * is written to the box and the device lists are told to refresh.
 */
public class PartEditFragment extends BaseFragment {

    private EditText nameEdit;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        nameEdit = new EditText(inflater.getContext());
        nameEdit.setHint(R.string.common_name_input);
        root.addView(nameEdit);
        Button save = new Button(inflater.getContext());
        save.setText(R.string.common_save);
        save.setOnClickListener(v -> save());
        root.addView(save);
        AlarmPartEntity part = host().getPart();
        if (part != null) {
            nameEdit.setText(part.getName());
        }
        return root;
    }

    private PartDetailActivity host() {
        // requireActivity throws while the fragment is detached, and the cast fails under any host
        // other than PartDetailActivity.
        return (PartDetailActivity) requireActivity();
    }

    private void save() {
        // The name is trimmed first, so a name of only spaces counts as empty and is refused.
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast(R.string.common_name_null);
            return;
        }
        final DeviceEntity device = host().getDevice();
        final AlarmPartEntity part = host().getPart();
        if (device == null || part == null) {
            return;
        }
        showProgressDialog(R.string.common_save);
        ThreadPool.submit(() -> {
            boolean saved;
            try {
                // This blocking call with its 15000 limit runs off the UI thread; a
                // BusinessException is counted as a failed save, the same as a false result.
                saved = AppContext.getDeviceService().updateDeviceName(device.getSN(), device.getUserName(),
                        device.getRealPwd(), part.getSn(), name, 15000);
            } catch (BusinessException e) {
                saved = false;
            }
            final boolean result = saved;
            // If the activity is gone by the time the call returns, nothing is shown.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                dismissProgressDialog();
                // The dialog is dismissed first, but host() and popBackStack need the fragment to
                // still be attached, so a detached fragment stops here.
                if (!isAdded()) {
                    return;
                }
                if (result) {
                    // The host's header gets the new name before the page is popped, so the
                    // details show it when Back returns there.
                    host().onPartRenamed(name);
                    new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
                    toast(R.string.common_msg_save_cfg_success);
                    requireFragmentManager().popBackStack();
                } else {
                    toast(R.string.common_msg_save_cfg_failed);
                }
            });
        });
    }
}
