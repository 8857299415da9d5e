package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddphone.views.TipPage;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import adddevice.ApDeviceAddPresenter;
import app.contract2.ContextPresenter3;
import app.contract2.RefreshView;
import belralio.AddDeviceNavigator;

/**
 * Soft-AP adding, step 7: the device leaves its hotspot and joins the router. The screen keeps the
 * device password (validate) and polls for the device (ApDeviceAddPresenter) for up to 120 s:
 * reached, it goes on to the device details; not reached in time, to the step 7 error.
 */
public class SoftAPStep7ConfirmNetFragment<T extends ContextPresenter3> extends BaseMvpFragment<T> implements RefreshView, View.OnClickListener {

    private static final int WAIT_SECONDS = 120;

    private TextView countdown;
    private int secondsLeft;
    private boolean done;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (done) {
                return;
            }
            secondsLeft--;
            countdown.setText(secondsLeft + "s");
            if (secondsLeft <= 0) {
                done = true;
                // start3 ends the polling.
                mPresenter.start3();
                AddDeviceNavigator.showSoftApStep7ConfirmNetError(SoftAPStep7ConfirmNetFragment.this);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static Fragment newInstance() {
        return new SoftAPStep7ConfirmNetFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_tip_phone, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ApDeviceAddPresenter<>(this);
    }

    @Override
    protected void initView(View rootView) {
        TipPage.tip(rootView, R.string.device_add_softap_confirm_title, R.string.device_add_softap_confirm_text, this);
        countdown = (TextView) rootView.findViewById(R.id.tip_countdown);
        countdown.setVisibility(View.VISIBLE);
        TipPage.button(rootView, R.string.device_add_wifi_settings, this);
    }

    @Override
    protected void initData() {
        mPresenter.validate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, also after the error page or the details, starts the wait again.
        done = false;
        secondsLeft = WAIT_SECONDS;
        countdown.setText(secondsLeft + "s");
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
        // stop() (re)starts the polling from zero.
        mPresenter.stop();
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(tick);
        mPresenter.start3();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().onBackPressed();
        } else if (id == R.id.tip_button) {
            mPresenter.attach(getActivity());
        }
    }

    /** The device was reached. */
    @Override
    public void showLoading() {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacks(tick);
        AddDeviceNavigator.showDeviceDetail(this);
    }

    /** The polling ended. */
    @Override
    public void hideLoading() {
        hideProgressDialog();
    }
}
