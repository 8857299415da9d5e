/*
 * Runs the detector pairing step. On the first view creation it makes a PairingPresenter, starts
 * and polls it, and starts a countdown ring set to 60. The presenter reports back through
 * AlarmPartView: onPairSuccess moves to the success step with the found part, and showLoading is
 * treated as failure and opens the failed step. showSelectedIndex swaps the picture, stopCountDown
 * halts the ring and onPairExit returns to step 1. Polling is stopped on success, failure, back, a
 * DETECTOR_PAIRING_BACK event and onDestroy.
 */
package com.mm.android.deviceaddphone.p_detector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mm.android.deviceaddbase.view.CircleCountDownView;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.ValueAnimatorUtil;

import app.contract2.AlarmPartView;
import app.contract2.PollPresenter;

import adddevice.PairingPresenter;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import belralio.AddDeviceNavigator;

import event.AddDetectorEvent;

/**
 * T must be a PollPresenter because every presenter call goes through that cast; the countdown
 * listener lets the ring's end feed back into polling.
 */
public class AddDetectorStep4PairingFragment<T extends PollPresenter> extends BaseMvpFragment<T> implements AlarmPartView, View.OnClickListener, CircleCountDownView.CountDownListener {

    private View rootView;

    private ImageView detectorImage;
    private CircleCountDownView countDownView;

    public static Fragment newInstance() {
        return new AddDetectorStep4PairingFragment();
    }

    @Override
    public void showLoading() {
        // The presenter signals failure through showLoading; polling is stopped before the failed
        // step is shown.
        PollPresenter presenter = (PollPresenter) mPresenter;
        presenter.stop();

        AddDeviceNavigator.showAddDetectorStep5PairFailed(this);
    }

    @Override
    public void showSelectedIndex(int index) {
        // index goes straight to setImageResource, so the presenter must pass a drawable resource
        // id, not a list position.
        detectorImage.setImageResource(index);
    }

    @Override
    protected void initData() {
        PollPresenter presenter = (PollPresenter) mPresenter;
        // Polling begins before the countdown ring is configured and started.
        presenter.start();
        presenter.poll();

        // The ring stays at its end state instead of resetting once the count is over.
        countDownView.setNeedResetAfterEnd(false);
        countDownView.setCountdownTime(60);
        // Resets the animator duration scale through the utility right before the ring starts, so
        // the reset applies to this countdown.
        ValueAnimatorUtil.resetDurationScale();
        countDownView.startCountDown();
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast; every later use casts mPresenter to PollPresenter.
        mPresenter = (T) new PairingPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View parent) {

        // 标题
        TextView title = parent.findViewById(IdRes.title_center);
        title.setText(StringRes.add_detector);
        ImageView left = parent.findViewById(IdRes.title_left_image);
        left.setBackgroundResource(DrawableRes.title_manage_back_btn);
        left.setOnClickListener(this);
        ImageView right = parent.findViewById(IdRes.title_right_image);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
        right.setBackgroundResource(DrawableRes.common_nav_more_selector);

        // 中部内容
        parent.findViewById(IdRes.add_detector_step4_cancel).setOnClickListener(this);
        parent.findViewById(IdRes.step4_gate_light_tip).setOnClickListener(this);

        countDownView = parent.findViewById(IdRes.detector_step4_countdown_view);
        // The listener is registered before initData starts the ring, so onCountDownFinished can
        // fire for this run.
        countDownView.setCountDownListener(this);
        detectorImage = parent.findViewById(IdRes.step4_detector_type_img);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == IdRes.title_left_image) {
            // Back stops polling first, then pops the top back stack entry.
            PollPresenter presenter = (PollPresenter) mPresenter;
            presenter.stop();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.popBackStack();
        } else if (vId == IdRes.title_right_image) {
            if (getActivity() != null) {
                PopWindowFactory popWindowFactory = new PopWindowFactory();
                popWindowFactory.showPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION4);
            }
        } else if (vId == IdRes.step4_gate_light_tip) {
            AddDeviceNavigator.showAddDetectorStep3TipLight(this);
        }else if (vId == IdRes.add_detector_step4_cancel) {
            PollPresenter presenter = (PollPresenter) mPresenter;
            // Cancel neither stops polling nor leaves; it passes 1 to setInterval, while the
            // countdown end passes 2, and the presenter decides what each value does.
            presenter.setInterval(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isDestoryView = false;

        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflated once; because initData starts polling and the countdown, a later view
            // re-creation returns the cached layout without restarting them.
            rootView = inflater.inflate(LayoutRes.add_detector_step4_pairing, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event instanceof AddDetectorEvent) {
            // This event only stops polling; it does not navigate.
            if(AddDetectorEvent.DETECTOR_PAIRING_BACK.equalsIgnoreCase(event.getCode())){
                PollPresenter presenter = (PollPresenter) mPresenter;
                presenter.stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops polling before super.onDestroy whatever path destroyed the fragment, so stop can
        // run twice, for example after a success and again here.
        PollPresenter presenter = (PollPresenter) mPresenter;
        presenter.stop();
        super.onDestroy();
    }

    @Override
    public void stopCountDown() {
        // Lets the presenter halt the ring.
        countDownView.stopCountDown();
    }

    @Override
    public void onPairSuccess(AlarmPartEntity entity) {
        PollPresenter presenter = (PollPresenter) mPresenter;
        presenter.stop();
        // Navigation is skipped when detached, but polling has already been stopped either way.
        if (getActivity() != null) {
            AddDeviceNavigator.showAddDetectorStep5PairSuccess(this, entity);
        }
    }

    @Override
    public void onCountDownFinished() {
        LogHelper.d("blue", "countDownFinished", null);
        PollPresenter presenter = (PollPresenter) mPresenter;
        // When the count runs out, polling continues with interval value 2 rather than being
        // stopped here.
        presenter.setInterval(2);
    }

    @Override
    public void onPairExit() {
        // Pops back to the first detector step.
        AddDeviceNavigator.popAddDetectorStep1(getFragmentManager());
    }

    /**
     * Nothing needs to happen when the ring starts.
     */
    public void onCountDownStart() {

    }
}
