/*
 * Both screens reached from the bound-by-other page: explains how to get the device released and
 * ends the add attempt. Back removes only this page, while OK hands the fragment manager to the
 * navigator to return to the scan screen; nothing else is stored or sent.
 */
package com.mm.android.deviceaddphone.p_scan;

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

/**
 * Reached from the bound-by-other page: how to have the device released from the other account.
 * OK goes back to the scan screen.
 */
public class AppealCancelFragment extends BaseFragment implements View.OnClickListener {

    public static Fragment newInstance() {
        return new AppealCancelFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the shared tip layout; TipPage fills its title, text and single button, and this
        // fragment receives their clicks.
        View rootView = inflater.inflate(R.layout.device_add_tip_phone, container, false);
        TipPage.tip(rootView, R.string.device_add_appeal_title, R.string.device_add_appeal_text, this);
        TipPage.button(rootView, R.string.device_add_ok, this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // The title back arrow returns just to the bound-by-other page.
            getFragmentManager().popBackStack();
        } else if (id == R.id.tip_button) {
            // OK leaves the whole stack of pages above the scan screen rather than one page.
            AddDeviceNavigator.popScanFragment(getFragmentManager());
        }
    }
}
