/*
 * Shows a help screen in the detector-adding flow with a picture of the detector whose model is
 * recorded in the shared DeviceAddManager session. It also offers a back button, a more-options
 * popup and a restart button. onCreateView inflates the layout once, then runs initPresenter,
 * initView and initData in that order, so the image view is found before updateDetectorImage
 * writes to it. Back pops the fragment back stack. Restart only posts an exit request on the
 * default EventBus, for a subscriber to act on.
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
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import org.greenrobot.eventbus.EventBus;

import app.data.DeviceAddManager;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import event.AddDetectorEvent;

/**
 * Extends the raw BaseMvpFragment type and leaves initPresenter empty, so this screen creates no
 * presenter.
 */
public class AddDetectorStep3TipLightFragment extends BaseMvpFragment implements View.OnClickListener {

    /**
     * Cached inflated layout, kept when the view is re-created so the setup in onCreateView runs
     * only once per fragment instance.
     */
    private View rootView;

    /**
     * Found in initView and filled by updateDetectorImage; null until onCreateView has run.
     */
    private ImageView detectorImage;

    public static Fragment newInstance() {
        return new AddDetectorStep3TipLightFragment();
    }

    /**
     * Picks the picture by substring match on the session's device model. The branches are tried
     * top to bottom and the first constant contained in the model string wins. If none matches,
     * the image keeps whatever the layout set. The model is read again for each condition, and
     * contains throws if getDeviceModel returns null.
     */
    private void updateDetectorImage() {
        if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARD323)) { // 门磁
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_gatemagnetism_n);
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARD1233)) { // PIR
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_pir_n);
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARA12)) { // 警号
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_warning_n);
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARA24)) { // 钥匙扣
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_control_n);
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARA13)) { // 撑杆PIR
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_piroutdoor_n);
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARA43)) { // 中继器
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_reprater_n);
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARM310)) { // 输入模块
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_inputmodule_n);
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARD821)) { // 一键报警（单键）
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_emergencybutton_single_n);
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARK30T)) { // 无线键盘
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_wireless_keyboard_n);
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_HY_SA21A)) {
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_smoke_detector_n);
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARD822)) { // 一键报警（双键）
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_emergencybutton_double_n);
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARD1731)) {//双鉴摄像头
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_pircam_n);
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARM7012)) {//墙壁开关
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_wallswitch_n);
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARM7011)) {//继电器
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_relay_n);
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARD912)) {//浸水
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_immersion_n);
        } else if (DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARD2231)) {//双鉴
            detectorImage.setImageResource(DrawableRes.devicemanager_adddevice_detector_pir_n);
        }
    }

    @Override
    protected void initData() {
        // Relies on initView having already assigned detectorImage; onCreateView guarantees that
        // order.
        updateDetectorImage();
    }

    @Override
    protected void initPresenter() {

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
        parent.findViewById(IdRes.add_detector_step3_tip_restart).setOnClickListener(this);

        detectorImage = parent.findViewById(IdRes.detector_type_img);
    }

    @Override
    public void onClick(View v) {
        // The back button, the more button and the restart button all route here; dispatch is by
        // view id.
        int vId = v.getId();
        if (vId == IdRes.title_left_image) {
            FragmentManager fragmentManager = getFragmentManager();
            // Pops the top back stack entry to return to the previous step.
            fragmentManager.popBackStack();
        } else if (vId == IdRes.title_right_image) {
            // getActivity() is null when the fragment is detached, and the popup needs an
            // activity, so the tap is ignored then.
            if (getActivity() != null) {
                PopWindowFactory popWindowFactory = new PopWindowFactory();
                popWindowFactory.showPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION4);
            }
        } else if (vId == IdRes.add_detector_step3_tip_restart) {
            // Does not navigate itself: the request reaches whichever EventBus subscriber handles
            // AddDetectorEvent.EXIT_REQUEST.
            EventBus.getDefault().post(new AddDetectorEvent(AddDetectorEvent.EXIT_REQUEST));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the base class flag each time a view is handed out, including when the cached
        // view is reused.
        isDestoryView = false;

        // A View can have only one parent, so a reused layout is detached from its old container
        // first. Otherwise the fragment manager adding it to the new container would throw.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // First call only: inflate without attaching, since the returned view is attached by
            // the fragment manager. Then set up in presenter, view, data order.
            rootView = inflater.inflate(LayoutRes.add_detector_step3_tip_light, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    /**
     * Empty and without a super call, so any base-class work in onViewCreated is skipped; all
     * setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }
}
