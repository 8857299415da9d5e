/*
 * Builds a fixed error page in onCreateView and routes its three clicks. The back key and the
 * retry button share one path that pops the back stack, while the link opens the same-network tip.
 * It uses no presenter and keeps no state.
 */
package com.mm.android.deviceaddphone.p_wired;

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

/** Wired adding: the device was not found on the LAN. Try again goes back to step 1. */
public class WiredStep2ErrorFragment extends BaseFragment implements View.OnClickListener {

    public static Fragment newInstance() {
        return new WiredStep2ErrorFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.device_add_tip_phone, container, false);
        TipPage.tip(rootView, R.string.device_add_wired_error_title, R.string.device_add_wired_error_text, this);
        // Retry does no search itself; popping returns to the previous step, whose button starts
        // one.
        TipPage.button(rootView, R.string.device_add_retry, this);
        TipPage.link(rootView, R.string.device_add_wired_same_net_link, this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and retry deliberately take the same path.
        if (id == R.id.title_left_image || id == R.id.tip_button) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.tip_link) {
            // The same-network tip is opened from here and closes itself by popping the back
            // stack.
            AddDeviceNavigator.showWiredStep2SameNetTip(this);
        }
    }
}
