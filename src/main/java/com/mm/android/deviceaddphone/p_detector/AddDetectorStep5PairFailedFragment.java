/*
 * Shows the pairing-failed step with back, more-options and restart actions, and has no presenter
 * or data. Back, and a DETECTOR_PAIR_FAILED_BACK event, open a confirm dialog whose positive
 * button pops back to the scan screen. Restart posts an exit request on the default EventBus. The
 * layout is inflated and wired once per fragment instance in onCreateView.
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

import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import org.greenrobot.eventbus.EventBus;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import belralio.AddDeviceNavigator;

import event.AddDetectorEvent;

/**
 * Both initPresenter and initData are empty, so this screen holds no presenter or state beyond its
 * layout.
 */
public class AddDetectorStep5PairFailedFragment extends BaseMvpFragment implements View.OnClickListener {

    private View rootView;

    public static Fragment newInstance() {
        return new AddDetectorStep5PairFailedFragment();
    }

    @Override
    protected void initData() {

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
        parent.findViewById(IdRes.add_detector_step5_restart).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Back never leaves directly; the user confirms first.
        if (vId == IdRes.title_left_image) {
            // 显示是否退出对话框
            showExitDialog();
        } else if (vId == IdRes.title_right_image) {
            // The popup needs an activity, so the tap is ignored while detached.
            if (getActivity() != null) {
                PopWindowFactory popWindowFactory = new PopWindowFactory();
                popWindowFactory.showPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION4);
            }
        } else if (vId == IdRes.add_detector_step5_restart) {
            // Restarting is left to the EventBus subscriber for EXIT_REQUEST.
            EventBus.getDefault().post(new AddDetectorEvent(AddDetectorEvent.EXIT_REQUEST));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isDestoryView = false;

        // The cached layout is detached from its old container so it can be attached again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(LayoutRes.add_detector_step5_pair_failed, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * 显示是否退出对话框
     */
    private void showExitDialog() {
        // The builder takes getActivity(), so the dialog is only meaningful while the fragment is
        // attached.
        CommonAlertDialog.Builder commonBuilder = new CommonAlertDialog.Builder(getActivity());
        commonBuilder.setMessage(StringRes.add_part_no_exit_tip);
        commonBuilder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                // Confirm pops the stack back to the scan fragment, leaving the whole detector
                // flow.
                AddDeviceNavigator.popScanFragment(getFragmentManager());
            }
        });
        // Cancel gets a null listener, so it attaches no action of its own.
        commonBuilder.setNegativeButton(StringRes.common_cancel, null);
        commonBuilder.show();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event instanceof AddDetectorEvent) {
            // Same dialog as the back button, so both ways out ask for confirmation.
            if(AddDetectorEvent.DETECTOR_PAIR_FAILED_BACK.equalsIgnoreCase(event.getCode())){
                showExitDialog();
            }
        }
    }
}
