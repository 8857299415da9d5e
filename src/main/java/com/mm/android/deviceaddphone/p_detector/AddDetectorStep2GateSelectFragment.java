/*
 * Drives the add-detector step where the user chooses the gateway for the new detector. On first
 * view creation it builds the presenter and the list adapter, then asks the presenter to refresh.
 * The presenter answers with showDevices, which shows the list or the no-gateway panel. The Next
 * button starts disabled and is enabled once a gateway is selected, either preselected here or
 * picked in the adapter, which reports through setNextEnabled. Next hands the adapter's selection
 * to the presenter's update. The presenter then continues through showEmpty, showRetry or
 * showCancel.
 */
package com.mm.android.deviceaddphone.p_detector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.alert.AlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.List;

import app.contract2.DeviceUpdatePresenter;
import app.contract2.DeviceListView;

import org.greenrobot.eventbus.EventBus;

import adddevice.ArcDevicePresenter;

import app.res.DrawableRes2;
import app.res.IdRes2;
import app.res.LayoutRes;
import app.res.StringRes;

import deviceaddadapter.GateAboutAdapter;

import belralio.AddDeviceNavigator;

import event.AddDetectorEvent;

public class AddDetectorStep2GateSelectFragment<T extends DeviceUpdatePresenter> extends BaseMvpFragment<T> implements View.OnClickListener,DeviceListView,GateAboutAdapter.GateAboutAdapterListener {
    public static Fragment newInstance(){
        return new AddDetectorStep2GateSelectFragment();
    }
    private View hasGateView;
    private View noGateView;
    private ListView gateListView;
    private View goAddGateView;
    private GateAboutAdapter adapter;
    private View rootView;
    private View nextButton;

    /**
     * Adapter callback. Only a real position (not -1) changes the button: it becomes enabled at
     * full opacity and is never disabled again here.
     */
    @Override
    public void setNextEnabled(int position) {
        if(position != -1) {
            nextButton.setAlpha(1f);
            nextButton.setEnabled(true);
        }
    }

    public void goToNextStep() {
        AddDeviceNavigator.showGateWayWifiList(this);
    }

    @Override
    protected void initData() {
        // The adapter is created before the refresh because showDevices, the refresh's callback,
        // uses it.
        adapter = new GateAboutAdapter(getActivity(), LayoutRes.add_detector_gate_about_item);
        adapter.setListener(this);
        mPresenter.refresh();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ArcDevicePresenter<>(this,getActivity());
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
        hasGateView = rootView.findViewById(IdRes2.has_gate_view);
        noGateView = rootView.findViewById(IdRes2.no_gate_view);
        goAddGateView = rootView.findViewById(IdRes2.add_detector_step2_go_add_gate);
        goAddGateView.setOnClickListener(this);
        gateListView = rootView.findViewById(IdRes2.gate_list);
        nextButton = rootView.findViewById(IdRes2.add_detector_step2_next);
        nextButton.setOnClickListener(this);
        // Next starts dimmed and disabled until a gateway is selected.
        nextButton.setAlpha(0.3f);
        nextButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == IdRes2.title_left_image){
            // Pops the back stack directly instead of going through the navigator.
            getFragmentManager().popBackStack();
        }
        else if(id == IdRes2.title_right_image){
            if(getActivity() != null)
            new PopWindowFactory().showPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION4);
        }
        else if(id == IdRes2.add_detector_step2_next){
            // Passes whatever the adapter currently holds as selected. The button can only be
            // pressed once a selection has enabled it.
            mPresenter.update(adapter.getSelectedItem());
        }
        else if(id == IdRes2.add_detector_step2_go_add_gate){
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
            rootView = inflater.inflate(LayoutRes.add_detector_step2_gate_select, container, false);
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
    public void showDevices(List<DeviceEntity> devices) {
       // A non-empty list shows the gateway panel. An empty list shows only the no-gateway panel
       // and leaves the adapter untouched.
       if(devices.size()>0){
        hasGateView.setVisibility(View.VISIBLE);
        noGateView.setVisibility(View.GONE);
        // preselect the first gateway that is not shared with this account
        int position = -1;
        for(int i = 0;i<devices.size();i++){
            // For example, with isShared values [1, 0, 1] the loop stops at index 1, which is
            // selected and enables Next. If every entry is 1, position stays -1, nothing is
            // preselected and Next keeps its current state.
            if(devices.get(i).getIsShared() != 1){
                position = i;
                break;
            }
        }
        if(position != -1) {
            adapter.setSelectedPosition(position);
            nextButton.setAlpha(1f);
            nextButton.setEnabled(true);
        }
        // Selection is set before the data, and the adapter is attached to the list again on every
        // call.
        adapter.setData(devices);
        gateListView.setAdapter(adapter);
       }
       else{
           hasGateView.setVisibility(View.GONE);
           noGateView.setVisibility(View.VISIBLE);
       }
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
        // Opens the unpair step.
        AddDeviceNavigator.showAddDetectorStep3UnPair(this);
    }

    @Override
    public void showCancel() {
        // Opens the area-selection step, the same step the dialog's ignore button reaches.
        AddDeviceNavigator.showAddDetectorStep1SelectArea(this);
    }
}
