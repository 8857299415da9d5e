/*
 * Shows the alarm-hub tip of the soft-AP flow: after the hub has taken the Wi-Fi settings, this
 * page waits for the user. The back arrow pops only this page, and the button moves on to the
 * confirm-net step through the navigator; the page keeps no state of its own.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddphone.views.TipPage;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseFragment;

import belralio.AddDeviceNavigator;

/** Soft-AP adding of an alarm hub, step 6: the hub joins the router; Next waits for it (step 7). */
public class SoftAPStep6GateTipFragment extends BaseFragment implements View.OnClickListener {

    public static Fragment newInstance() {
        return new SoftAPStep6GateTipFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The shared tip layout is filled by TipPage, which wires its title arrow and button
        // clicks to this fragment.
        View rootView = inflater.inflate(R.layout.device_add_tip_phone, container, false);
        TipPage.tip(rootView, R.string.device_add_softap_gate_title, R.string.device_add_softap_gate_text, this);
        TipPage.button(rootView, 0, this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.tip_button) {
            // Opens step 7 on top of this page, so back from step 7 returns here.
            AddDeviceNavigator.showSoftApStep7ConfirmNet(this);
        }
    }
}
