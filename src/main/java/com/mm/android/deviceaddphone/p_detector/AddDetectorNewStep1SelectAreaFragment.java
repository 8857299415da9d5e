/*
 * Drives the add-detector step where the user picks an area and names the device. On first view
 * creation it builds the presenter, wires the views, passes the fragment arguments to the
 * presenter and fills in a default name. Area picks come back through the event bus and go to the
 * presenter, which reports the chosen room through showError. The Next button sends the trimmed
 * name to the presenter, which can call showRetry to save the name and room and open the unpair
 * step. The area label text doubles as the signal for whether onResume must ask the presenter to
 * refresh.
 */
package com.mm.android.deviceaddphone.p_detector;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.GateWayNameInputFilter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.NameLengthFilter;
import com.mm.android.mobilecommon.utils.SharePreferenceEngine;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import app.contract2.AreaPresenter;
import app.contract2.ErrorView;

import app.data.DeviceAddManager;

import adddevice.AddDeviceAreaPresenter;

import app.res.DrawableRes2;
import app.res.IdRes2;
import app.res.LayoutRes;
import app.res.StringRes;

import belralio.AddDeviceNavigator;

import event.AddDetectorEvent;

/*
Detector adding step: choose the area and name the device.
 */
public class AddDetectorNewStep1SelectAreaFragment<T extends AreaPresenter> extends BaseMvpFragment<T> implements ErrorView,View.OnClickListener {
    public static Fragment newInstance(){
        return new AddDetectorNewStep1SelectAreaFragment();
    }
    /**
     * Inflated once and reused, so the fields below stay bound to the same views whenever the
     * fragment's view is recreated.
     */
    private View rootView;
    private TextView areaName;
    private ClearPasswordEditText name_input;
    /**
     * Room name last reported by the presenter. It stays null until showError has run, and
     * showRetry saves it as it stands.
     */
    private String roomNameStr;

    /**
     * Presenter callback carrying the chosen room name. It fills the area label, which also stops
     * onResume from refreshing again, and keeps the name for showRetry.
     */
    @Override
    public void showError(String roomName) {
        areaName.setText(roomName);
        roomNameStr = roomName;
    }

    @Override
    protected void initData() {
        // Runs before the default name is built, so the presenter holds the arguments before any
        // later call reaches it.
        mPresenter.dispatchBundleData(getArguments());

        // default device name: type label followed by the last four characters of the serial number
        String sn = DeviceAddManager.getSession().getDeviceSn();
        // Expects a serial of at least four characters, since substring throws for shorter input.
        // For example, "ABC12345" gives "2345".
        String last4 = sn.substring(sn.length() - 4);
        LogHelper.d("blue","sn = "+sn+", last4sn = "+last4+", type = "+DeviceAddManager.getSession().getDeviceType(),null);
        // The contains checks run top to bottom and the first match wins, so a type containing
        // several model strings gets the earliest label. If none matches, the name field keeps
        // whatever it held.
        if(DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_ARD323)){
            name_input.setText(getActivity().getString(StringRes.gatemagnetism_detector)+last4);
        }else if(DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_ARD1233)){
            name_input.setText(getActivity().getString(StringRes.gatepir_detector)+last4);
        }else if(DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_ARA12)){
            name_input.setText(getActivity().getString(StringRes.gatewarning_detector)+last4);
        }else if(DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_ARA24)){
            name_input.setText(getActivity().getString(StringRes.gatecontrol_detector)+last4);
        }else if(DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_ARA13)){
            name_input.setText(getActivity().getString(StringRes.gateoutwarning_detector)+last4);
        }else if(DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_ARA43)){
            name_input.setText(getActivity().getString(StringRes.gaterepeater_detector)+last4);
        }else if(DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_ARM310)){
            name_input.setText(getActivity().getString(StringRes.single_channel_detector)+last4);
        }else if(DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_ARD821)){
            name_input.setText(getActivity().getString(StringRes.single_emergency_button)+last4);
        }else if(DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_ARK30T)){
            name_input.setText(getActivity().getString(StringRes.arc_wireless_keyboard)+last4);
        }else if(DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_HY_SA21A)){
            name_input.setText(getActivity().getString(StringRes.arc_smoke)+last4);
        }
          else if(DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_ARD822)){
            name_input.setText(getActivity().getString(StringRes.double_button)+last4);
        }
          else if(DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_ARD1731)){
            name_input.setText(getActivity().getString(StringRes.gatepircam_detector)+last4);
        }
        else if(DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_ARM7012)){
            name_input.setText(getActivity().getString(StringRes.arc_wall_switch)+last4);
        }
        else if(DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_ARM7011)){
            name_input.setText(getActivity().getString(StringRes.arc_relay)+last4);
        }
        else if(DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_ARD912)){
            name_input.setText(getActivity().getString(StringRes.arc_water)+last4);
        }

        else if(DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_ARD2231)){
            name_input.setText(getActivity().getString(StringRes.arc_dual)+last4);
        }
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the concrete presenter is assumed to satisfy whatever T the caller
        // declared.
        mPresenter = (T) new AddDeviceAreaPresenter<>(this,getActivity());
    }

    @Override
    protected void initView(View rootView) {
        TextView title = rootView.findViewById(IdRes2.title_center);
        title.setText(StringRes.add_detector);
        ImageView left = rootView.findViewById(IdRes2.title_left_image);
        left.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        left.setOnClickListener(this);
        ImageView right =  rootView.findViewById(IdRes2.title_right_image);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
        right.setBackgroundResource(DrawableRes2.common_nav_more_selector);
        ImageView area = rootView.findViewById(IdRes2.img_select_area);
        area.setOnClickListener(this);
        areaName = rootView.findViewById(IdRes2.area_name);
        TextView next = rootView.findViewById(IdRes2.add_detector_new_step1_next);
        next.setOnClickListener(this);
        name_input = rootView.findViewById(IdRes2.set_dev_name);
        // Name input passes through the gateway-name filter, then is capped by a length filter set
        // to 63.
        name_input.setFilters(new InputFilter[]{new GateWayNameInputFilter(),new NameLengthFilter(63)});
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == IdRes2.title_left_image){
            AddDeviceNavigator.popAddDetectorStep1(getFragmentManager());
        }
        else if(id == IdRes2.title_right_image){
            if(getActivity() != null)
            new PopWindowFactory().showPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION4);
        }
        else if(id == IdRes2.img_select_area){
            // Hands the presenter's current room list to the area-distribution step. The pick
            // returns as a SELECTED_AREA event.
            AddDeviceNavigator.showAddDetectorStep6DistributionArea(this,mPresenter.getRooms());
        }
        else if(id == IdRes2.add_detector_new_step1_next){
            // A name that is blank after trimming stops here with a toast, so the presenter never
            // searches with an empty name.
            if (TextUtils.isEmpty(name_input.getText().toString().trim())) {
                showToastInfo(StringRes.device_soft_ap_step8_device_name_null, 0);
             return;
            }
            mPresenter.search(name_input.getText().toString().trim());
        }
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // Resets the base class flag on every view creation, including when the cached view is
        // reused.
        isDestoryView = false;
        if (rootView != null) {
            // A view can have only one parent, so the cached root is detached from its old
            // container before being returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Presenter, views and data are set up only on the first inflation. Later calls return
            // the same view without running initData again.
            rootView = inflater.inflate(LayoutRes.add_detector_new_step1_guide, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    /**
     * Empty override, so the base class's onViewCreated is not run.
     */
    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof AddDetectorEvent) {
            // Event codes are compared case-insensitively. The selected room arrives under the
            // "selectedArea" key, and an event without a bundle is ignored.
            if (AddDetectorEvent.SELECTED_AREA.equalsIgnoreCase(event.getCode())) {
                Bundle bundle = ((AddDetectorEvent) event).getBundle();
                if (bundle != null) {
                    AreaRoomBean room = (AreaRoomBean) bundle.getSerializable("selectedArea");
                    mPresenter.select(room);
                }
            } else if (AddDetectorEvent.DETECTOR_SELECT_AREA_BACK.equalsIgnoreCase(event.getCode())) {
                AddDeviceNavigator.popAddDetectorStep1(getFragmentManager());
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only while no area has been shown, so a room already reported by the presenter
        // is not reloaded on each resume.
        if(TextUtils.isEmpty(areaName.getText().toString())) {
            mPresenter.refresh();
        }
    }

    @Override
    public void showRetry() {
        // Saves the trimmed name and the last reported room to preferences before moving on, so
        // later steps can read them from there.
        SharePreferenceEngine.setArcName(getActivity(),name_input.getText().toString().trim());
        SharePreferenceEngine.setArcRoomName(getActivity(),roomNameStr);
        AddDeviceNavigator.showAddDetectorStep3UnPair(this);
    }
}
