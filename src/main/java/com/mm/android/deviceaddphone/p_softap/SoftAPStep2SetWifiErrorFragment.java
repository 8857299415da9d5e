/*
 * Shows the set-Wi-Fi error screen with a model-specific tip and two ways out. The
 * DeviceModelPresenter, built with only the view, gets dispose() in initData and can push a model
 * string back through showText, which picks the tip. Try again pops this screen and posts an
 * AddDetectorEvent with TRY_AGAIN on the default EventBus, for whichever subscriber handles the
 * retry. Restart goes back to the step-1 guide.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.mobilecommon.utils.UIUtils;

import app.contract2.InputView;
import app.contract2.ReleasePresenter;

import org.greenrobot.eventbus.EventBus;

import app.data.DeviceAddManager;

import adddevice.DeviceModelPresenter;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import event.AddDetectorEvent;

import belralio.AddDeviceNavigator;

import popwindow.DeviceTypePopWindow;

public class SoftAPStep2SetWifiErrorFragment<T extends ReleasePresenter> extends SoftAPBaseFragment<T> implements InputView, View.OnClickListener {
    /**
     * Filled in initView; showText writes to it, so initView must run first.
     */
    private TextView errorTipsText;

    @Override
    public void showText(String text) {
        // Branches are tried in order, and text must be non-null. Only "DB" exactly passes the
        // equals test; other DB-like text must contain MODEL_DB6I. Text such as "XL26" that fails
        // the first branch reaches the L26 test and gets the 26 tip, as does text containing
        // MODEL_W452AD or C26. Text matching no branch leaves the layout's tip unchanged.
        if (text.equals("DB") || text.contains(DeviceAddManager.MODEL_DB6I)) {
            errorTipsText.setText(StringRes.device_add_softap_step2_db_error_tips);
        } else if (text.contains("L26") || text.contains(DeviceAddManager.MODEL_W452AD)) {
            errorTipsText.setText(StringRes.device_add_softap_step2_26_error_tips);
        } else if (text.contains("C26")) {
            errorTipsText.setText(StringRes.device_add_softap_step2_26_error_tips);
        }
    }

    @Override
    protected void initData() {
        // Needs mPresenter from initPresenter; this screen makes no load call of its own.
        mPresenter.dispose();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceModelPresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        View titleView = view.findViewById(IdRes2.deivce_soft_ap_step2_setwifi_title);
        ((TextView) titleView.findViewById(IdRes2.title_center)).setText(StringRes.device_add_title);
        ImageView leftBtn = (ImageView) titleView.findViewById(IdRes2.title_left_image);
        leftBtn.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftBtn.setOnClickListener(this);

        ImageView rightBtn = (ImageView) view.findViewById(IdRes2.title_right_image);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        rightBtn.setBackgroundResource(DrawableRes2.common_nav_more_selector);

        view.findViewById(IdRes2.deivce_soft_ap_step2_setwifi_error_try_again).setOnClickListener(this);
        view.findViewById(IdRes2.deivce_soft_ap_step2_setwifi_error_restart).setOnClickListener(this);
        errorTipsText = (TextView) view.findViewById(IdRes2.softap_step2_error_tips);

    }


    @Override
    public void onClick(View v) {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // Back here pops one entry, unlike restart below.
            getFragmentManager().popBackStack();

        } else if (id == IdRes2.title_right_image) {
            DeviceTypePopWindow.show(getActivity());

        } else if (id == IdRes2.deivce_soft_ap_step2_setwifi_error_try_again) {
            // popBackStack only schedules the pop, so the event is posted while this fragment is
            // still in the stack.
            getFragmentManager().popBackStack();
            EventBus.getDefault().post(new AddDetectorEvent(AddDetectorEvent.TRY_AGAIN));
        } else if (id == IdRes2.deivce_soft_ap_step2_setwifi_error_restart) {
            // Restart abandons the step and returns to the step-1 guide.
            AddDeviceNavigator.popSoftApStep1Guide(getFragmentManager());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.device_soft_ap_step2_setwifi_error_phone, container, false);
    }
}
