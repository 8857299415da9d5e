/*
 * Shows the step before pairing a detector: a picture, a title built from a localized format
 * string plus the detector's name, and two tip lines. All of them are chosen from the device model
 * in the DeviceAddManager session. On the first view creation, onCreateView makes a
 * CancelPairPresenter, finds the views and then fills them. The next button moves on to the
 * pairing step, and a link opens the light tip screen. Leaving, by the back button or a
 * DETECTOR_UNPAIR_BACK event, goes through the presenter's exit. The presenter's showLoading
 * callback is what actually pops this fragment off the back stack.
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

import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import app.contract2.ExitPresenter;
import app.contract2.LoadingView;

import app.data.DeviceAddManager;

import adddevice.CancelPairPresenter;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import belralio.AddDeviceNavigator;

import event.AddDetectorEvent;

/**
 * T is bounded by ExitPresenter because both back paths cast mPresenter to that type and call
 * exit. LoadingView is implemented so the presenter can call showLoading on this fragment.
 */
public class AddDetectorStep3UnPairFragment<T extends ExitPresenter> extends BaseMvpFragment<T> implements View.OnClickListener, LoadingView {

    /**
     * Cached layout, reused across view re-creation so presenter and views are set up once per
     * instance.
     */
    private View rootView;

    /**
     * Title, tips and image are looked up in initView and written by updateDetectorInfo; all are
     * null before onCreateView.
     */
    private TextView titleText;
    private TextView tipFirstText;
    private TextView tipSecondText;
    private ImageView detectorImage;

    /**
     * Takes no arguments; everything the screen shows comes from the session, not from a bundle.
     */
    public static Fragment newInstance() {
        return new AddDetectorStep3UnPairFragment();
    }


    /**
     * title is a format pattern: each branch fills its placeholder with the detector's localized
     * name via String.format, sets the matching picture and, for some models, changes the tips.
     * Branches are tested in order by substring match on the model, and the first match wins. With
     * no match, image, title and both tips keep their layout values.
     */
    private void updateDetectorInfo() {
        String title = getResources().getString(StringRes.add_arm_common_tip);
        if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARD323)) { // 门磁
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_gatemagnetism);
            titleText.setText(String.format(title, getResources().getString(StringRes.gatemagnetism_detector)));
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARD1233)) { // PIR
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_pir);
            titleText.setText(String.format(title, getResources().getString(StringRes.gatepir_detector)));
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARA12)) { // 警号
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_warning);
            titleText.setText(String.format(title, getResources().getString(StringRes.gatewarning_detector)));
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARA24)) { // 钥匙扣
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_control);
            // The key fob keeps the first tip and swaps only the second.
            tipSecondText.setText(StringRes.before_next_keyfob_tips2);
            titleText.setText(String.format(title, getResources().getString(StringRes.gatecontrol_detector)));
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARA13)) { // 撑杆PIR
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_piroutdoor);
            titleText.setText(String.format(title, getResources().getString(StringRes.gateoutwarning_detector)));
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARA43)) { // 中继器
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_reprater);
            titleText.setText(String.format(title, getResources().getString(StringRes.gaterepeater_detector)));
        }else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARM310)) { // 输入模块
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_inputmodule);
            titleText.setText(String.format(title, getResources().getString(StringRes.single_channel_detector)));
        }else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARD821)) { // 一键报警（单键）
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_emergencybutton_single);
            titleText.setText(String.format(title, getResources().getString(StringRes.single_emergency_button)));
            // The second tip is hidden rather than replaced, leaving a single tip line; the smoke
            // detector and double-key branches below do the same.
            tipFirstText.setText(StringRes.add_double_button_tips);
            tipSecondText.setVisibility(View.GONE);
        }else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARK30T)) { // 无线键盘
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_wireless_keyboard);
            titleText.setText(String.format(title, getResources().getString(StringRes.arc_wireless_keyboard)));
        }else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_HY_SA21A)){ // 烟感
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_smoke_detector);
            titleText.setText(String.format(title, getResources().getString(StringRes.gateway_part_smoking)));
            tipFirstText.setText(StringRes.add_smoke_tips);
            tipSecondText.setVisibility(View.GONE);
        }else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARD822)){ // 一键报警（双键）
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_emergencybutton_double);
            titleText.setText(String.format(title, getResources().getString(StringRes.double_button)));
            tipFirstText.setText(StringRes.add_double_button_tips);
            tipSecondText.setVisibility(View.GONE);

        }else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARD1731)){ //双鉴摄像头
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_pircam);
            titleText.setText(String.format(title, getResources().getString(StringRes.gatepircam_detector)));
        }else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARM7012)){ //墙壁开关
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_wallswitch);
            titleText.setText(String.format(title, getResources().getString(StringRes.arc_wall_switch)));
            // Wall switch, relay and water sensor all replace only the second tip, with the same
            // text.
            tipSecondText.setText(StringRes.add_relay_wallswitch_tip2);

        }else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARM7011)){ //继电器
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_relay);
            titleText.setText(String.format(title, getResources().getString(StringRes.arc_relay)));
            tipSecondText.setText(StringRes.add_relay_wallswitch_tip2);

        }else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARD912)){ //浸水
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_immersion);
            titleText.setText(String.format(title, getResources().getString(StringRes.arc_water)));
            tipSecondText.setText(StringRes.add_relay_wallswitch_tip2);
        }else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARD2231)){ //双鉴
            // ARD2231 shares the PIR picture but gets its own name in the title.
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_pir);
            titleText.setText(String.format(title, getResources().getString(StringRes.arc_dual)));
        }

    }


    @Override
    protected void initData() {
        // Writes to the views found in initView, so it must run after it, as onCreateView ensures.
        updateDetectorInfo();
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T. onClick and onMessageEvent later cast mPresenter to ExitPresenter,
        // so the presenter created here has to be one. getActivity() is read during onCreateView,
        // when the fragment is attached.
        mPresenter = (T) new CancelPairPresenter<>(this, getActivity());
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
        parent.findViewById(IdRes.add_detector_step3_unpair_next).setOnClickListener(this);
        // The light tip link opens the tip screen on top of this step without leaving it.
        parent.findViewById(IdRes.gate_light_tip).setOnClickListener(this);

        detectorImage = parent.findViewById(IdRes.step3_detector_type_img);
        tipSecondText = parent.findViewById(IdRes.part_pair_tip2);
        tipFirstText = parent.findViewById(IdRes.part_pair_tip1);
        titleText = parent.findViewById(IdRes.before_next_title);
    }


    @Override
    public void showLoading() {
        // LoadingView callback used as a close signal: instead of showing progress it pops the top
        // back stack entry.
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == IdRes.title_left_image) {
            // Back does not pop directly; it asks the presenter to exit, and the presenter decides
            // what follows.
            ExitPresenter presenter = (ExitPresenter) mPresenter;
            presenter.exit();
        } else if (vId == IdRes.title_right_image) {
            if (getActivity() != null) {
                PopWindowFactory popWindowFactory = new PopWindowFactory();
                popWindowFactory.showPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION4);
            }
        } else if (vId == IdRes.add_detector_step3_unpair_next) {
            // Moves to the pairing step, where polling for the detector begins.
            AddDeviceNavigator.showAddDetectorStep4Pairing(this);
        } else if (vId == IdRes.gate_light_tip) {
            AddDeviceNavigator.showAddDetectorStep3TipLight(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on every call, even when the cached view is returned.
        isDestoryView = false;

        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // The reused layout must leave its old container before the fragment manager can
            // attach it again.
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflated once; the presenter is created before initView and initData so it already
            // exists when clicks or events arrive.
            rootView = inflater.inflate(LayoutRes.add_detector_step3_unpair, container, false);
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
        // super runs first so the base class still sees every event before this class checks for
        // its own code.
        super.onMessageEvent(event);

        if(event instanceof AddDetectorEvent) {
            // Codes are compared case-insensitively; this event triggers the same presenter exit
            // as the back button.
            if(AddDetectorEvent.DETECTOR_UNPAIR_BACK.equalsIgnoreCase(event.getCode())){
                ExitPresenter presenter = (ExitPresenter) mPresenter;
                presenter.exit();
            }
        }
    }
}
