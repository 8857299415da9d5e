/*
 * Drives the first add-detector guide screen, which checks for a gateway and routes to the next
 * step. The presenter reads the fragment arguments, then calls back through setEnabled,
 * showDialog, showEmpty, showRetry and showCancel. Those callbacks switch between the gateway and
 * no-gateway views or open a later step. The Next button's path depends on the presenter's isSet
 * and isEnabled state, and adding a gateway is requested by posting an event instead of navigating
 * directly.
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
import com.mm.android.mobilecommon.dialog.alert.AlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import app.contract2.FlagPresenter;
import app.contract2.ConfirmView;

import org.greenrobot.eventbus.EventBus;

import adddevice.DetectorAddPresenter;

import app.res.DrawableRes2;
import app.res.IdRes2;
import app.res.LayoutRes;
import app.res.StringRes;

import belralio.AddDeviceNavigator;

import event.AddDetectorEvent;

public class AddDetectorStep1GuideFragment<T extends FlagPresenter> extends BaseMvpFragment<T> implements View.OnClickListener,ConfirmView {
    public static Fragment newInstance(){
        return new AddDetectorStep1GuideFragment();
    }
    private View hasGateView;
    private TextView tip1View;
    private TextView tip2View;
    private View noGateView;
    private ImageView checkImage;
    private View rootView;

    /**
     * Shared target of the dialog's confirm button: opens the gateway Wi-Fi list.
     */
    public void goToNextStep() {
        AddDeviceNavigator.showGateWayWifiList(this);
    }

    @Override
    public void setEnabled(boolean hasGateWay) {
        if(hasGateWay){
            hasGateView.setVisibility(View.VISIBLE);
            noGateView.setVisibility(View.GONE);
        }else{
            hasGateView.setVisibility(View.GONE);
            noGateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DetectorAddPresenter<>(this,getActivity());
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
        checkImage = rootView.findViewById(IdRes2.check_state_img);
        tip1View = rootView.findViewById(IdRes2.step1_tip1);
        tip2View = rootView.findViewById(IdRes2.step1_tip2);
        rootView.findViewById(IdRes2.add_detector_step1_next).setOnClickListener(this);
        rootView.findViewById(IdRes2.add_detector_step1_add_gate).setOnClickListener(this);
        hasGateView = rootView.findViewById(IdRes2.has_gate_view);
        noGateView = rootView.findViewById(IdRes2.no_gate_view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == IdRes2.title_left_image){
            AddDeviceNavigator.popEditFragment(getFragmentManager());
        }
        else if(id == IdRes2.title_right_image){
            if(getActivity() != null)
            new PopWindowFactory().showPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION4);
        }
        else if(id == IdRes2.add_detector_step1_next){
            // When isSet is true and isEnabled is false, the presenter is reset. When both are
            // true, this click does nothing. When isSet is false, the gateway selection step
            // opens.
            if(mPresenter.isSet()) {
                if(!mPresenter.isEnabled()) mPresenter.reset();
            }
            else{AddDeviceNavigator.showAddDetectorStep2GateSelect(this);}

        }
        else if(id == IdRes2.add_detector_step1_add_gate){
            // Posted on the event bus, so whoever subscribes to ADD_GATEWAY handles adding a
            // gateway, not this fragment.
            EventBus.getDefault().post(new AddDetectorEvent(AddDetectorEvent.ADD_GATEWAY));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isDestoryView = false;
        // Reuses the cached root view: it is detached from its old parent, and setup runs only on
        // first inflation.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(LayoutRes.add_detector_step1_guide, container, false);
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
    public void showDialog(String tip1, String tip2, int resId) {
        tip1View.setText(tip1);
        // tip2 is appended to the label's current text, so each call adds to what earlier calls
        // left there.
        String basic = tip2View.getText().toString();
        tip2View.setText(basic+tip2);
        checkImage.setImageResource(resId);
    }

    @Override
    public void showEmpty() {
        // Non-cancelable dialog with three outcomes: confirm opens the gateway Wi-Fi list, ignore
        // goes to area selection, and cancel closes the whole activity.
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setContentView(LayoutRes.add_pircam_network_dialog)
                .setCancelable(false)
                .create();
        dialog.setText(IdRes2.titleTv, mContext.getResources().getString(StringRes.common_alert_hint));
        dialog.setText(IdRes2.msgTv, mContext.getResources().getString(StringRes.pircam_dialog_msg));
        dialog.setText(IdRes2.confirmTv, mContext.getResources().getString(StringRes.mobile_common_bec_common_ok));
        dialog.setText(IdRes2.ignoreTv, mContext.getResources().getString(StringRes.device_module_common_ignore));
        dialog.setText(IdRes2.cancelTv, mContext.getResources().getString(StringRes.common_cancel));
        dialog.setOnClickListener(IdRes2.confirmTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                goToNextStep();
            }
        });
        dialog.setOnClickListener(IdRes2.ignoreTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showCancel();
            }
        });
        dialog.setOnClickListener(IdRes2.cancelTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Guards against the fragment having been detached while the dialog was open.
                if(getActivity() != null)
                getActivity().finish();
            }
        });
        dialog.show();
    }

    @Override
    public void showRetry() {
        AddDeviceNavigator.showAddDetectorStep3UnPair(this);
    }

    @Override
    public void showCancel() {
        AddDeviceNavigator.showAddDetectorStep1SelectArea(this);
    }

}
