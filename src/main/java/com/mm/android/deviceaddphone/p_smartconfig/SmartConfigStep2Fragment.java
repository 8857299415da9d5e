/*
 * Runs the phone screen that waits for a device to join Wi-Fi by smart config. On the first view
 * creation it builds the presenter and wires the title bar, Retry and Restart buttons and the help
 * link. It then passes the ssid and password arguments to the presenter, starts the loading
 * animation, resumes the presenter and starts a circular countdown. The presenter reports back
 * through the view methods: hideLoading moves on to step 3, hideProgress stops the countdown, and
 * showEmpty swaps the config layout for the error layout. If the countdown ends first, the
 * presenter is stopped and the error layout is shown, and Retry reverses both.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.contract2.ImageView2;
import app.contract2.TimerPresenter;
import app.data.DeviceAddManager;
import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;
import adddevice.WifiConfigPresenter;
import belralio.AddDeviceNavigator;
import popwindow.ArcPopWindow;
import router.RouteNavigator;
import event.AddDetectorEvent;
import sdk.AppContext;

import com.mm.android.deviceaddbase.view.CircleCountDownView;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;

public class SmartConfigStep2Fragment<T extends TimerPresenter> extends BaseMvpFragment<T> implements ImageView2,View.OnClickListener, CircleCountDownView.CountDownListener {

    /**
     * configLayout and errorLayout take turns being visible: config while waiting, error after a
     * timeout or showEmpty.
     */
    private View configLayout;
    private View errorLayout;
    private TextView retryButton;
    private TextView restartButton;

    private ImageView loadingImage;

    private CircleCountDownView countDownView;

    /**
     * The root view is cached in this field so later onCreateView calls return it without running
     * setup again.
     */
    private View rootView;

    /**
     * Inside the error layout, normalTips is the default hint and arcTips replaces it for one
     * device model.
     */
    private View normalTips;
    private View arcTips;

    /**
     * The "ssid" and "ssidPassword" keys written here are what initData hands to the presenter
     * through dispatchBundleData.
     */
    public static Fragment newInstance(String ssid, String ssidPassword){
        Fragment fragment = new SmartConfigStep2Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("ssid",ssid);
        bundle.putString("ssidPassword",ssidPassword);
        fragment.setArguments(bundle);
        return fragment;
    }

    public SmartConfigStep2Fragment(){

    }

    @Override
    protected void initData() {
        // The arguments go to the presenter before resume(), so it has the network name and
        // password when it resumes.
        mPresenter.dispatchBundleData(getArguments());
        // The loading image's background must be an AnimationDrawable or this cast throws. Calling
        // stop() before start() makes it restart, because start() does nothing on an animation
        // that is already running.
        final AnimationDrawable drawable = (AnimationDrawable) loadingImage.getBackground();
        drawable.stop();
        drawable.start();
        mPresenter.resume();
        countDownView.startCountDown();
    }

    @Override
    protected void initPresenter() {
        // The presenter gets this fragment as its view and the host activity. The cast to T is
        // unchecked.
        mPresenter = (T)new WifiConfigPresenter(this,getActivity());
    }

    @Override
    protected void initView(View view) {
        ImageView imageView = (ImageView) view.findViewById(IdRes2.title_left_image);
        imageView.setBackgroundResource(DrawableRes2.title_btn_back);
        imageView.setOnClickListener(this);

        TextView title = (TextView)view.findViewById(IdRes2.title_center);
        title.setText(StringRes.device_add_title);

        imageView = (ImageView)view.findViewById(IdRes2.title_right_image);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);
        imageView.setBackgroundResource(DrawableRes2.common_nav_more_selector);

        configLayout = view.findViewById(IdRes2.config_layout);
        errorLayout = view.findViewById(IdRes2.error_layout);
        retryButton = (TextView) view.findViewById(IdRes2.retry);
        restartButton = (TextView) view.findViewById(IdRes2.restart);
        loadingImage = (ImageView)view.findViewById(IdRes2.loading_image);
        retryButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);

        countDownView = (CircleCountDownView) view.findViewById(IdRes2.countdown_view);
        countDownView.setCountDownListener(this);
        view.findViewById(IdRes2.check_help).setOnClickListener(this);
        // The margin reset applies only when the app provider's flag is on and the manufacturer
        // string matches one of the two exact spellings checked below.
        String phoneBrand = Build.MANUFACTURER;
        // On Huawei phones the loading image is shown without margins
        if(AppContext.getAppProvider().shouldResetLoadingMargin()
                && ("huawei".equals(phoneBrand) ||"HUAWEI".equals(phoneBrand))){
            // The cast assumes the image sits in a RelativeLayout. The params are set again so the
            // zero margins take effect.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingImage
                    .getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            loadingImage.setLayoutParams(params);
        }

        normalTips = view.findViewById(IdRes2.normal_tips);
        arcTips = view.findViewById(IdRes2.arc_tips);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Retry shows the config layout again, resumes the presenter and restarts the countdown
        // with this fragment as its listener.
        if(id == IdRes2.retry){
            configLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            mPresenter.resume();
            countDownView.setCountDownListener(this);
            countDownView.startCountDown();
        }else if(id == IdRes2.restart){
            // Restart pops the back stack without calling mPresenter.stop(), unlike the back arrow
            // below.
            getFragmentManager().popBackStack();
        }else if(id == IdRes2.title_left_image){
            mPresenter.stop();
            getFragmentManager().popBackStack();
        }else if (id == IdRes2.title_right_image){
            ArcPopWindow.show(getActivity());
        }else if(id == IdRes2.check_help){
            // Opens a routed activity with the int extra "directP" set to 11.
            RouteNavigator.getInstance().build("/MainModule/activity/ FagActivity").withInt("directP", 11).navigation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the inherited isDestoryView flag each time a view is handed out.
        isDestoryView=false;
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned for reuse.
        if(rootView != null){
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(LayoutRes.smartconfig_step2_phone,container,false);
            // Order matters: initView must set loadingImage and countDownView before initData uses
            // them, and the presenter must exist for both.
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The presenter is stopped before it is released.
        mPresenter.stop();
        mPresenter.release();
        super.onDestroy();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event instanceof AddDetectorEvent){
            // An AddDetectorEvent with code SMART_CONFIG_STEP2_BACK closes this screen the same
            // way as the back arrow.
            if(AddDetectorEvent.SMART_CONFIG_STEP2_BACK.equals(event.getCode())){
                mPresenter.stop();
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is enabled again only while the config layout is visible. In the error
        // state it stays as it is until Retry.
        if(configLayout.getVisibility() == View.VISIBLE) {
            mPresenter.setEnabled(true);
        }
    }

    @Override
    public void showEmpty() {
        configLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // The tips are switched only toward arcTips, and nothing here switches them back to
        // normalTips.
        if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARC3000H)){
            normalTips.setVisibility(View.GONE);
            arcTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // The presenter calls hideLoading on success, and here it navigates to step 3.
        AddDeviceNavigator.showSmartConfigStep3(this);
    }

    @Override
    public void hideProgress() {
        countDownView.stopCountDown();
    }

    @Override
    public void onCountDownFinished() {
        // The countdown ran out before the presenter reported success, so the search stops and the
        // error layout appears.
        LogHelper.d("blue", "countDownFinished", null);
        mPresenter.stop();
        showEmpty();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public ImageView getImageView() {
        // Gives the presenter the loading image.
        return loadingImage;
    }

    public void onLoadingHidden() {

    }


}
