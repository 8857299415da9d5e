/*
 * Runs the last connect step of the gateway Wi-Fi flow on a root view that is built once and then
 * reused. newInstance puts the SSID info and password in the arguments. On first creation
 * onCreateView runs initPresenter, initView and initData in that order, so the presenter and views
 * exist before initData sends the SSID connect and starts the animation and countdown. The
 * presenter answers through the ConfirmView2 callbacks showConfirm and showCancel, and the
 * countdown answers through onCountDownFinished. onResume sends the password connect, and Retry
 * restarts the waiting state.
 */
package com.mm.android.deviceaddphone.p_detector;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mm.android.deviceaddbase.view.CircleCountDownView;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import app.contract2.ConfirmView2;
import app.contract2.WifiPresenter2;

import adddevice.WifiConnectPresenter2;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import belralio.AddDeviceNavigator;

import event.AddDetectorEvent;

/**
 * Last step of gateway Wi-Fi setup. It shows a loading animation and a countdown while the
 * presenter connects. On success it returns to the detector step that opened the Wi-Fi list; on
 * cancel or failure it swaps in the error layout.
 */
public class GateWayWifiConnectFragment<T extends WifiPresenter2> extends BaseMvpFragment<T> implements ConfirmView2, View.OnClickListener, CircleCountDownView.CountDownListener {
    /**
     * Inflated once and kept, so onCreateView hands back this same tree every time the fragment's
     * view is re-created.
     */
    private View rootView;
    /**
     * Read from the arguments in initData and reused by Retry and onResume for the password
     * connect; both stay null when the fragment has no arguments.
     */
    private WifiInfo wifiInfo;
    private String wifiPassword;
    private CircleCountDownView countDownView;
    private ImageView loadingImage;
    /**
     * Taken from loadingImage's background, so that background must be an AnimationDrawable or the
     * cast in initData throws a ClassCastException.
     */
    private AnimationDrawable loadingAnimation;
    /**
     * The code switches these two as a pair: configLayout while waiting, errorLayout after cancel
     * or timeout.
     */
    private RelativeLayout errorLayout, configLayout;
    /**
     * The password goes in as a Serializable String; both keys must match the ones initData reads
     * back.
     */
    public static Fragment newInstance(WifiInfo wifiInfo, String wifiPassword) {
        Fragment fragment = new GateWayWifiConnectFragment<>();
        Bundle data = new Bundle();
        data.putSerializable("wifiInfo", wifiInfo);
        data.putSerializable("wifiPassword", wifiPassword);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        // After erasure this cast is checked only against the bound WifiPresenter2, not against
        // the T a caller declares.
        mPresenter = (T) new WifiConnectPresenter2<>(this, getActivity());
    }

    @Override
    protected void initView(View rootView) {
        ((TextView)rootView.findViewById(IdRes2.title_center)).setText(StringRes.add_detector_gateway_wifi_setting);
        ImageView leftImage = (ImageView)rootView.findViewById(IdRes2.title_left_image);
        leftImage.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftImage.setOnClickListener(this);
        ImageView rightImage = (ImageView)rootView.findViewById(IdRes2.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        rightImage.setBackgroundResource(DrawableRes2.common_nav_more_selector);
        // Every clickable view here shares this fragment as its listener, so onClick tells them
        // apart only by view id.
        rootView.findViewById(IdRes2.retry).setOnClickListener(this);
        rootView.findViewById(IdRes2.restart).setOnClickListener(this);
        errorLayout = (RelativeLayout)rootView.findViewById(IdRes2.error_layout);
        configLayout = (RelativeLayout)rootView.findViewById(IdRes2.config_layout);
        countDownView = (CircleCountDownView)rootView.findViewById(IdRes2.countdown_view);
        // The fragment receives onCountDownFinished itself, which turns a timeout into the error
        // screen.
        countDownView.setCountDownListener(this);
        loadingImage = (ImageView)rootView.findViewById(IdRes2.loading_image);
    }

    @Override
    protected void initData() {
        // Without arguments no connect is sent and wifiInfo stays null, but the animation and
        // countdown below still start.
        if (getArguments() != null) {
            wifiInfo = (WifiInfo)getArguments().get("wifiInfo");
            wifiPassword = (String)getArguments().get("wifiPassword");
            // This first connect takes only the SSID; the password connect follows from onResume,
            // which on first display runs after onCreateView.
            mPresenter.connect(wifiInfo.getSSID());
        }
        loadingAnimation = (AnimationDrawable)loadingImage.getBackground();
        // AnimationDrawable.start has no effect while the animation is already running, so
        // stopping first makes it play again from its first frame.
        loadingAnimation.stop();
        loadingAnimation.start();
        countDownView.startCountDown();
    }

    /**
     * Freezes the waiting UI but leaves the layouts as they are; showConfirm and showCancel both
     * call it before deciding what the page shows.
     */
    private void stopLoading() {
        loadingAnimation.stop();
        countDownView.stopCountDown();
    }

    public void onLoadingDone() {
    }

    /**
     * Stops the animation and countdown, pops this page, then clears the presenter; the Back
     * button and a CLOSE_PAGE event both end up here.
     */
    private void closePage() {
        loadingAnimation.stop();
        countDownView.stopCountDown();
        getFragmentManager().popBackStack();
        mPresenter.clear();
    }

    @Override
    public void showConfirm() {
        stopLoading();
        // The poll may outlive the page (Back, Restart): a page that is gone leaves the steps as
        // they are.
        if (getActivity() == null) {
            return;
        }
        // The hub is on the router: back to the detector step that opened the Wi-Fi list.
        getFragmentManager().popBackStack(AddDeviceNavigator.gatewayWifiList, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void showCancel() {
        // Leaves the page in the same error state as a countdown timeout, from which Retry or
        // Restart carry on.
        stopLoading();
        configLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes2.title_left_image) {
            closePage();
        } else if (i == IdRes2.title_right_image) {
            if (getActivity() != null) {
                // The options pop-up needs an Activity, so nothing is shown once the fragment is
                // detached.
                new PopWindowFactory().showPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION4);
            }
        } else if (i == IdRes2.retry) {
            // Retry sends the password connect again and puts the screen back into its loading
            // state, undoing showCancel and onCountDownFinished.
            mPresenter.connect(wifiInfo, wifiPassword);
            loadingAnimation.stop();
            loadingAnimation.start();
            countDownView.startCountDown();
            configLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else if (i == IdRes2.restart) {
            AddDeviceNavigator.popGatewayWifiList(getFragmentManager());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isDestoryView = false;
        // Reuse the cached root view instead of inflating it again
        if (rootView != null) {
            // A View can have only one parent, so a cached root still attached to an earlier
            // container is detached before it is returned for re-attachment.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(LayoutRes.add_detector_gataway_wifi_result, container, false);
            // Runs only on the first inflation, so coming back from the back stack neither
            // rebuilds the views nor repeats the SSID connect.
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
        // The base handler runs first; only an AddDetectorEvent whose code equals CLOSE_PAGE,
        // ignoring case, closes this page.
        super.onMessageEvent(event);
        if (event instanceof AddDetectorEvent) {
            AddDetectorEvent wifiPasswordEvent = (AddDetectorEvent)event;
            if (AddDetectorEvent.CLOSE_PAGE.equalsIgnoreCase(wifiPasswordEvent.getCode())) {
                closePage();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, the first included, so each return to the foreground sends the
        // password connect again; a null wifiInfo or an empty password skips it.
        if (wifiInfo != null && !TextUtils.isEmpty(wifiPassword)) {
            mPresenter.connect(wifiInfo, wifiPassword);
        }
    }

    /** The countdown ran out before the hub joined: connecting failed. */
    @Override
    public void onCountDownFinished() {
        loadingAnimation.stop();
        countDownView.stopCountDown();
        configLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }
}
