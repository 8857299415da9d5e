/*
 * Shows an alarm device's areas as a pull-to-refresh list and lets the user change each area's
 * arming mode. An activity-scoped view model loads the areas. Its LiveData calls onAreaListLoaded,
 * which keeps the enabled areas, appends a footer row and then asks the presenter for area status
 * so that alarm icons can be marked. A mode change starts in a row's mode dialog and goes to the
 * presenter. The presenter's callbacks (showModeAt, showMode, showModeResult, updateMode) then
 * drive a countdown dialog, a fault warning dialog and toasts. selectedPosition is shared by the
 * row clicks, the mode callbacks and the EventBus handlers, and it names the row that results and
 * events apply to.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contract.AlarmModePresenter;
import app.contract.AlarmModeView;
import dialog.ModeDialog;
import app.calvaza.AreaRoomEvent;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AreaAlarmPartPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvvm.vm.DeviceArcAreaViewModel;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcAreaDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.EditArcAreaActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DeviceArcAreaAdapter;
import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonScrollDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmBoxAreaStatus;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.arc.mode.DetailElement;
import com.mm.android.mobilecommon.entity.arc.mode.DeviceFaultElement;
import com.mm.android.mobilecommon.entity.arc.mode.ZoneAbnormalElement;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CountDownDialog;
import com.mm.android.mobilecommon.widget.NumberCountDown;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import state.UiState;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's AlarmModeView and as the pull-to-refresh listener. The generic
 * presenter type is filled in initPresenter with an AreaAlarmPartPresenter.
 */
public class DeviceArcAreaFragment<T extends AlarmModePresenter> extends BaseMvpFragment<T> implements AlarmModeView, OnRefreshListener {
    private DeviceArcAreaAdapter adapter;
    /**
     * Replaced on each showModeAt call; dismissCountDown closes whichever dialog is current.
     */
    private CountDownDialog countDownDialog;
    /**
     * Read from the arguments in bindEvent. Most request paths check it for null before building a
     * request.
     */
    private DeviceEntity deviceEntity;
    /**
     * Holds the same code 1 that modeHandler, obtainMessage and removeMessages use as a literal.
     */
    private final int messageWhat = 1;
    private View noAreaView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv;
    /**
     * Row targeted by the last mode-button or more-action click. It starts at 0, so results or
     * events that arrive before any click act on the first row.
     */
    private int selectedPosition = 0;
    private View tvCancel;
    private TextView tvNoArea;
    private DeviceArcAreaViewModel viewModel;
    /**
     * Built only once and then reused, so its title and button texts come from its first creation.
     */
    private CommonScrollDialog warningDialog;

    /**
     * A new dialog is built on each state-change click.
     */
    private ModeDialog modeDialog;

    /**
     * Toasts only when the top activity tracked by AppManager is AlarmBoxArcHomeActivity2, so a
     * failure while another screen is in front stays silent.
     */
    private void toastIfArcHome(int i) {
        if (AppManager.getAppManager().currentActivity() instanceof AlarmBoxArcHomeActivity2) {
            showToastInfo(i);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return layoutInflater.inflate(LayoutRes.device_arc_area_fragment, viewGroup, false);
    }

    /**
     * Stores the device under AppConstant.BUNDLE_KEY. bindEvent reads it back and dereferences it
     * at once, so a fragment created without these arguments fails there.
     */
    public static DeviceArcAreaFragment newInstance(DeviceEntity deviceEntity2) {
        DeviceArcAreaFragment deviceArcAreaFragment = new DeviceArcAreaFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstant.BUNDLE_KEY, deviceEntity2);
        deviceArcAreaFragment.setArguments(bundle);
        return deviceArcAreaFragment;
    }

    /**
     * Loads the list once at startup. requestAreaList needs viewModel, which is only set by
     * observeViewModel inside initPresenter, so initPresenter must have run first.
     */
    @Override
    protected void initData() {
        DeviceEntity deviceEntity2 = this.deviceEntity;
        if (deviceEntity2 != null) {
            requestAreaList(deviceEntity2);
        }
    }

    private void finishRefresh() {
        SmartRefreshLayout smartRefreshLayout = this.refreshLayout;
        if (smartRefreshLayout != null) {
            // The library closes the refresh header after a 200 ms delay. The null check lets this
            // run before initView has found the layout.
            smartRefreshLayout.finishRefresh(200);
        }
    }

    /**
     * The result does not come back from this call; it arrives later through the LiveData
     * observers registered in observeViewModel.
     */
    private void requestAreaList(DeviceEntity deviceEntity2) {
        this.viewModel.loadAreaList(deviceEntity2.getSN(), deviceEntity2.getUserName(), deviceEntity2.getRealPwd());
    }

    private void dismissCountDown() {
        CountDownDialog countDownDialog2 = this.countDownDialog;
        if (countDownDialog2 != null && countDownDialog2.isShowing()) {
            this.countDownDialog.dismiss();
        }
        // Drops any Query messages still queued by onTick, so no status poll reaches the presenter
        // after the countdown closes.
        this.modeHandler.removeMessages(1);
    }

    private void observeViewModel() {
        // The view model is scoped to the host activity, so the activity shares the same instance.
        // The observers use this fragment as their lifecycle owner.
        DeviceArcAreaViewModel deviceArcAreaViewModel = new ViewModelProvider(getActivity()).get(DeviceArcAreaViewModel.class);
        this.viewModel = deviceArcAreaViewModel;
        deviceArcAreaViewModel.getAreaListLiveData().observe(this, new Observer<List<AreaRoomBean>>() {
            @Override
            public void onChanged(List<AreaRoomBean> list) {
                DeviceArcAreaFragment.this.onAreaListLoaded(list);
            }
        });
        this.viewModel.getExceptionLiveData().observe(this, new Observer<BusinessException>() {
            @Override
            public void onChanged(BusinessException businessException) {
                // Error code 3009 goes to showLoading, which shows the offline text in the no-area
                // view. Every other code ends the refresh and may toast a failure.
                if (3009 == businessException.errorCode) {
                    DeviceArcAreaFragment.this.showLoading();
                } else {
                    DeviceArcAreaFragment.this.onAreaListFailed();
                }
            }
        });
        this.viewModel.getStateLiveData().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(UiState state) {
                // Loading shows a wait dialog. Success and Failure both hide it, and any other
                // state leaves it as it is.
                if (state instanceof UiState.Loading) {
                    DeviceArcAreaFragment.this.showProgressDialog(StringRes.common_msg_wait, false);
                } else if (state instanceof UiState.Success) {
                    DeviceArcAreaFragment.this.hideProgressDialog();
                } else if (state instanceof UiState.Failure) {
                    DeviceArcAreaFragment.this.hideProgressDialog();
                }
            }
        });
    }

    public void onAreaListFailed() {
        finishRefresh();
        toastIfArcHome(StringRes.text_get_failed);
    }

    public void onAreaListLoaded(List<AreaRoomBean> list) {
        finishRefresh();
        List<AreaRoomBean> filterEnabledAreas = filterEnabledAreas(list);
        // filterEnabledAreas never returns null, so this branch runs even when no area is enabled.
        // In that case the no-area view is hidden and the adapter receives only the footer row.
        if (filterEnabledAreas != null && filterEnabledAreas.size() >= 0) {
            this.noAreaView.setVisibility(View.GONE);
            // Trailing footer item of the list
            AreaRoomBean areaRoomBean = new AreaRoomBean();
            areaRoomBean.item_type = -1;
            // The footer is added after filtering, so the isEnable check can never drop it.
            filterEnabledAreas.add(areaRoomBean);
            this.adapter.refreshDatas(filterEnabledAreas);
        }
        // Status is requested only after refreshDatas, so showAreaStatus marks icons on the newly
        // bound rows.
        requestDeviceStatus();
    }

    @Override
    protected void initPresenter() {
        observeViewModel();
        // The cast is unchecked. Every later use casts mPresenter back to AlarmModePresenter.
        this.mPresenter = (T) new AreaAlarmPartPresenter<>(this.mContext, this);
    }

    /**
     * The pull gesture reloads through the same path as initData. The header stays open until a
     * load callback or showLoading/hideLoading calls finishRefresh.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        DeviceEntity deviceEntity2 = this.deviceEntity;
        if (deviceEntity2 != null) {
            requestAreaList(deviceEntity2);
        }
    }

    @Override
    protected void initView(View view) {
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) view.findViewById(IdRes2.srl);
        this.refreshLayout = smartRefreshLayout;
        // Only pull-to-refresh is used; load-more is off in both its automatic and manual forms.
        smartRefreshLayout.setEnableRefresh(true);
        this.refreshLayout.setEnableAutoLoadMore(false);
        this.refreshLayout.setEnableLoadMore(false);
        this.refreshLayout.setOnRefreshListener(this);
        this.rv = (RecyclerView)view.findViewById(IdRes2.rv);
        this.noAreaView = view.findViewById(IdRes2.ll_no_area);
        this.tvNoArea = (TextView)view.findViewById(IdRes2.tv_no_area);
        this.tvCancel = view.findViewById(IdRes2.rl_cancel);
    }

    @Override
    protected void bindEvent() {
        // Needs the arguments set by newInstance. A missing bundle or device throws here or on the
        // adapter line below.
        this.deviceEntity = (DeviceEntity) getArguments().getSerializable(AppConstant.BUNDLE_KEY);
        this.rv.setLayoutManager(new LinearLayoutManager(this.mContext));
        DeviceArcAreaAdapter deviceArcAreaAdapter = new DeviceArcAreaAdapter(LayoutRes.adapter_device_arc_area, this.deviceEntity.getSN(), this.deviceEntity.getIsShared());
        this.adapter = deviceArcAreaAdapter;
        this.rv.setAdapter(deviceArcAreaAdapter);
        this.adapter.setAreaActionListener(new DeviceArcAreaAdapter.AreaActionListener() {

            @Override
            public void onAreaClick(int i) {
                // The detail screen receives the clicked area, the device and the full current
                // list from getAreaDatas.
                AreaRoomBean areaRoomBean = DeviceArcAreaFragment.this.adapter.getData(i);
                Bundle bundle = new Bundle();
                bundle.putSerializable("arcArea", areaRoomBean);
                bundle.putSerializable(AppConstant.DEVICE, DeviceArcAreaFragment.this.deviceEntity);
                bundle.putSerializable("allAreaDatas", DeviceArcAreaFragment.this.getAreaDatas());
                DeviceArcAreaFragment.this.goToActivity(ArcAreaDetailActivity.class, bundle);
            }

            @Override
            public void onAreaLongClick(int i, AreaRoomBean areaRoomBean) {
                // The cancel bar appears before select mode starts.
                DeviceArcAreaFragment.this.setCancelBarVisibility(View.VISIBLE);
                // Only the long-pressed area is flagged as selectable. The adapter then switches
                // to select mode, and the host activity's all-defence switch is turned on.
                DeviceArcAreaFragment.this.enterSelectMode(areaRoomBean);
                DeviceArcAreaFragment.this.setHomeSelectMode(true);
            }

            @Override
            public void onSelectionChanged(boolean z) {
                // Passes the adapter's flag straight to the host activity's all-defence switch.
                DeviceArcAreaFragment.this.setHomeSelectMode(z);
            }

            @Override
            public void onStateChangeClick(int i, AreaRoomBean areaRoomBean) {
                // Stored so that showMode can write the new mode into this row once the presenter
                // reports it.
                DeviceArcAreaFragment.this.selectedPosition = i;
                // The dialog opens on the area's current mode.
                DeviceArcAreaFragment.this.modeDialog = new ModeDialog(DeviceArcAreaFragment.this.mContext, areaRoomBean.getMode());
                DeviceArcAreaFragment deviceArcAreaFragment = DeviceArcAreaFragment.this;
                deviceArcAreaFragment.setDialogAttribute(deviceArcAreaFragment.modeDialog);

                DeviceArcAreaFragment.this.modeDialog.setModeSelectListener(new ModeDialog.ModeSelectListener() {

                    @Override
                    public void onModeSelected(String str) {
                        // The request carries only this area's id. Its operations "Auto" and
                        // "Delayed" are fixed, and the mode string comes from the dialog. Nothing
                        // is sent when there is no device.
                        List<Integer> arrayList = new ArrayList<>();
                        arrayList.add(Integer.valueOf(areaRoomBean.getId()));
                        if (DeviceArcAreaFragment.this.deviceEntity != null) {
                            DeviceArcAreaFragment.this.showProgressDialog(StringRes.common_msg_wait, false);
                            ((AlarmModePresenter) DeviceArcAreaFragment.this.mPresenter).getAreaMode(new ArcDeviceAreaModeReq(DeviceArcAreaFragment.this.deviceEntity.getSN(), DeviceArcAreaFragment.this.deviceEntity.getUserName(), DeviceArcAreaFragment.this.deviceEntity.getRealPwd(), "Auto", str, "Delayed", arrayList, areaRoomBean.getName()));
                        }
                    }
                });
                DeviceArcAreaFragment.this.modeDialog.show();
            }

            @Override
            public void onFooterClick() {
                ((AlarmBoxArcHomeActivity2) DeviceArcAreaFragment.this.getActivity()).openAddArea();
            }

            @Override
            public void onMoreClick(int i, AreaRoomBean areaRoomBean) {
                // The AreaRoomEvent handler later applies rename and delete results to this same
                // position.
                DeviceArcAreaFragment.this.selectedPosition = i;
                Bundle bundle = new Bundle();
                bundle.putSerializable(AppConstant.DEVICE, DeviceArcAreaFragment.this.deviceEntity);
                bundle.putSerializable("arcArea", areaRoomBean);
                // false opens the edit screen for an existing area instead of creating a new one.
                bundle.putBoolean("create_new_area", false);
                bundle.putSerializable("allAreaDatas", DeviceArcAreaFragment.this.getAreaDatas());
                DeviceArcAreaFragment.this.goToActivity(EditArcAreaActivity.class, bundle);
            }
        });
        this.tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The cancel bar is the user's way out of select mode started by a long press.
                DeviceArcAreaFragment.this.exitSelectMode();
            }
        });
    }

    private void enterSelectMode(AreaRoomBean areaRoomBean) {
        areaRoomBean.setAllowanceSelect(true);
        // Only the long-pressed item was flagged; the adapter's select mode governs all other
        // rows.
        this.adapter.setSelectMode(true);
    }

    /**
     * The same host-type precondition applies here, because mActivity is cast to
     * AlarmBoxArcHomeActivity2.
     */
    private void setHomeSelectMode(boolean z) {
        ((AlarmBoxArcHomeActivity2) this.mActivity).setAllDefenceEnabled(z);
    }

    public boolean isSelectMode() {
        // Needs bindEvent to have created the adapter.
        return this.adapter.isSelectMode();
    }

    public void exitSelectMode() {
        // Hiding the bar also restores the list margin.
        setCancelBarVisibility(View.GONE);
        // Undoes the long-press steps in order: the bar is hidden, the adapter leaves select mode
        // and the host switch is turned off.
        this.adapter.setSelectMode(false);
        setHomeSelectMode(false);
    }

    private void setCancelBarVisibility(int i) {
        this.tvCancel.setVisibility(i);
        // While the bar shows, pull-to-refresh is disabled and the list gets an 83 dp bottom
        // margin so its last rows stay above the bar. Any other value re-enables refresh and sets
        // a zero margin. The list must sit in a RelativeLayout for the layout-params cast.
        if (i == View.VISIBLE) {
            this.refreshLayout.setEnableRefresh(false);
            ((RelativeLayout.LayoutParams) this.rv.getLayoutParams()).bottomMargin = UIUtils.dp2px(this.mContext, 83.0f);
            return;
        }
        this.refreshLayout.setEnableRefresh(true);
        ((RelativeLayout.LayoutParams) this.rv.getLayoutParams()).bottomMargin = UIUtils.dp2px(this.mContext, 0.0f);
    }

    /**
     * Returns a new list, never null, and null or empty input gives an empty list. Disabled areas
     * are dropped and the order is kept: [A enabled, B disabled, C enabled] becomes [A, C].
     */
    private List<AreaRoomBean> filterEnabledAreas(List<AreaRoomBean> list) {
        List<AreaRoomBean> arrayList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (AreaRoomBean areaRoomBean : list) {
                if (areaRoomBean.isEnable()) {
                    arrayList.add(areaRoomBean);
                }
            }
        }
        return arrayList;
    }

    private void requestDeviceStatus() {
        DeviceEntity deviceEntity2 = this.deviceEntity;
        // No request is sent without a device. The result arrives through showAreaStatus.
        if (deviceEntity2 != null) {
            ((AlarmModePresenter) this.mPresenter).setAreaName(deviceEntity2.getSN());
        }
    }

    @Override
    public void showAreaStatus(List<AlarmBoxAreaStatus> list) {
        // Each row's alarm icon is cleared first and set again only if a matching status entry has
        // a zone whose status is "Alarm", ignoring case.
        for (AreaRoomBean areaRoomBean : this.adapter.getDatas()) {
            areaRoomBean.setShowAlarmIcon(false);
            for (AlarmBoxAreaStatus alarmBoxAreaStatus : list) {
                // Status areas are numbered one higher than row ids, so status area 3 matches the
                // row with id 2.
                if (alarmBoxAreaStatus.getArea() - 1 == areaRoomBean.getId()) {
                    for (AlarmBoxAreaStatus.Zone zone : alarmBoxAreaStatus.getZones()) {
                        // One alarming zone is enough, and later non-alarm zones never clear the
                        // flag.
                        if (zone.getStatus().equalsIgnoreCase("Alarm")) {
                            areaRoomBean.setShowAlarmIcon(true);
                        }
                    }
                }
            }
        }
        // Rebinds every row, because the loop may have changed any of them.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showCount(int i) {
    }

    @Override
    public void showProgress(int i) {
    }

    @Override
    public void showLoading() {
        finishRefresh();
        // Stops the refresh and shows the offline text in the no-area view. observeViewModel calls
        // this for error 3009.
        this.noAreaView.setVisibility(View.VISIBLE);
        this.tvNoArea.setText(getString(StringRes.mobile_common_bec_device_offline));
    }

    @Override
    public void hideLoading() {
        // Stops the refresh and toasts the offline text whatever activity is on top.
        finishRefresh();
        showToastInfo(StringRes.mobile_common_bec_device_offline);
    }

    @Override
    public void showAlarmParts(List<AlarmPartEntity> list) {
    }

    @Override
    public void showMode(ArcDeviceAreaModeReq arcDeviceAreaModeReq) {
        // The countdown is closed first. A non-Cancel result writes the returned mode into the
        // selected row only, and a Cancel result reloads the whole list. A null request changes no
        // row, but the status query below still runs.
        dismissCountDown();
        if (arcDeviceAreaModeReq != null && !arcDeviceAreaModeReq.getArmOperate().equalsIgnoreCase("Cancel")) {
            String mode = arcDeviceAreaModeReq.getMode();
            AreaRoomBean data = this.adapter.getData(this.selectedPosition);
            if (data != null) {
                data.setMode(mode);
                this.adapter.notifyItemChanged(this.selectedPosition);
            }
        } else if (arcDeviceAreaModeReq != null && arcDeviceAreaModeReq.getArmOperate().equalsIgnoreCase("Cancel")) {
            DeviceEntity deviceEntity2 = this.deviceEntity;
            if (deviceEntity2 != null) {
                requestAreaList(deviceEntity2);
            }
        }
        requestDeviceStatus();
    }

    @Override
    public void showModeResult(ArcDeviceAreaModeReq arcDeviceAreaModeReq, ArcSetModeBean arcSetModeBean) {
        if (arcSetModeBean != null) {
            // armResult 1 closes the countdown; any other value leaves it running.
            if (arcSetModeBean.getArmResult() == 1) {
                dismissCountDown();
            }
            // Collects one line for each device fault and one for each abnormal zone.
            final ArrayList arrayList = new ArrayList();
            if (arcSetModeBean.getDeviceFault() != null && arcSetModeBean.getDeviceFault().size() > 0) {
                for (DeviceFaultElement deviceFaultElement : arcSetModeBean.getDeviceFault()) {
                    // A device fault line is the device name, a space, then the fault reason.
                    arrayList.add(this.deviceEntity.getDeviceName() + " " + deviceFaultElement.getReason());
                }
            }
            if (arcSetModeBean.getDetail() != null && arcSetModeBean.getDetail().size() > 0) {
                for (DetailElement detailElement : arcSetModeBean.getDetail()) {
                    if (detailElement.getZoneAbnormal() != null && detailElement.getZoneAbnormal().size() > 0) {
                        for (ZoneAbnormalElement zoneAbnormalElement : detailElement.getZoneAbnormal()) {
                            // The localized template receives the zone name, its reason and the
                            // request's area name, in that order.
                            arrayList.add(String.format(getString(StringRes.text_arc_set_mode_detail_error), zoneAbnormalElement.getName(), zoneAbnormalElement.getReason(), arcDeviceAreaModeReq.getAreaName()));
                        }
                    }
                }
            }
            // Any warning opens the scroll dialog. Its force-arm button resends the same mode,
            // room ids and area name with the operation "Force".
            if (arrayList.size() > 0) {
                if (this.warningDialog == null) {
                    this.warningDialog = new CommonScrollDialog(this.mContext, getString(StringRes.text_arc_set_mode_error_dialog_title), getString(StringRes.text_arc_set_mode_error_dialog_check), getString(StringRes.text_arc_set_mode_error_dialog_arm));
                }
                this.warningDialog.setCanceledOnTouchOutside(false);
                this.warningDialog.setOnForceArmListener(new CommonScrollDialog.OnForceArmListener() {

                    @Override
                    public void onForceArm() {
                        if (DeviceArcAreaFragment.this.deviceEntity != null) {
                            ((AlarmModePresenter) DeviceArcAreaFragment.this.mPresenter).getAreaMode(new ArcDeviceAreaModeReq(DeviceArcAreaFragment.this.deviceEntity.getSN(), DeviceArcAreaFragment.this.deviceEntity.getUserName(), DeviceArcAreaFragment.this.deviceEntity.getRealPwd(), "Force", arcDeviceAreaModeReq.getMode(), "Delayed", arcDeviceAreaModeReq.getRoomIds(), arcDeviceAreaModeReq.getAreaName()));
                        }
                    }
                });
                this.warningDialog.show();
                // The messages are set only after show has been called on the dialog.
                this.warningDialog.setMgs(arrayList);
                return;
            }
            // With no warnings, or with a null result below, clearModes shows the text_get_failed
            // toast.
            clearModes();
            return;
        }
        clearModes();
    }

    @Override
    public void updateMode(ArcDeviceAreaModeReq arcDeviceAreaModeReq, ArcSetModeBean arcSetModeBean) {
        if (arcSetModeBean != null) {
            // Builds the same lines as showModeResult, but they are shown in a toast rather than a
            // dialog.
            List<String> arrayList = new ArrayList<>();
            if (arcSetModeBean.getDeviceFault() != null && arcSetModeBean.getDeviceFault().size() > 0) {
                for (DeviceFaultElement deviceFaultElement : arcSetModeBean.getDeviceFault()) {
                    arrayList.add(this.deviceEntity.getDeviceName() + " " + deviceFaultElement.getReason());
                }
            }
            if (arcSetModeBean.getDetail() != null && arcSetModeBean.getDetail().size() > 0) {
                for (DetailElement detailElement : arcSetModeBean.getDetail()) {
                    if (detailElement.getZoneAbnormal() != null && detailElement.getZoneAbnormal().size() > 0) {
                        for (ZoneAbnormalElement zoneAbnormalElement : detailElement.getZoneAbnormal()) {
                            arrayList.add(String.format(getString(StringRes.text_arc_set_mode_detail_error), zoneAbnormalElement.getName(), zoneAbnormalElement.getReason(), arcDeviceAreaModeReq.getAreaName()));
                        }
                    }
                }
            }
            // A null request also goes to clearModes even when there are warnings, because the
            // toast title needs the request's mode.
            if (arrayList.size() <= 0 || arcDeviceAreaModeReq == null) {
                clearModes();
            } else {
                String mode = arcDeviceAreaModeReq.getMode();
                // The mode picks the toast title, ignoring case: "p1" gives indoor, "T" outdoor,
                // "D" disarm and anything else arm. For example, "t" with two warnings gives the
                // outdoor-failed title followed by two lines, each ending in a newline.
                String string = mode.equalsIgnoreCase("p1") ? getString(StringRes.alarmbox_state_indoor_failed) : mode.equalsIgnoreCase("T") ? getString(StringRes.alarmbox_state_outdoor_failed) : mode.equalsIgnoreCase("D") ? getString(StringRes.alarmbox_state_disarm_failed) : getString(StringRes.alarmbox_state_arm_failed);
                StringBuilder sb = new StringBuilder(string);
                sb.append("\n");
                for (String line : arrayList) {
                    sb.append(line);
                    sb.append("\n");
                }
                showToastInfo(sb.toString());
            }
        } else {
            clearModes();
        }
        // The countdown is closed on every path here, unlike in showModeResult.
        dismissCountDown();
    }

    @Override
    public void showModeAt(int i, ArcDeviceAreaModeReq arcDeviceAreaModeReq) {
        // A new dialog is built for each call. Its finish, arm and cancel paths all mutate the
        // same request object, so its armOperate holds whichever value was set last.
        this.countDownDialog = new CountDownDialog(getContext(), new NumberCountDown.countDownCallback() {

            @Override
            public void onFinish() {
                // On timeout the area is armed with "Immediate" and the dialog closes itself.
                if (DeviceArcAreaFragment.this.deviceEntity != null && arcDeviceAreaModeReq != null) {
                    DeviceArcAreaFragment.this.showProgressDialog(StringRes.common_msg_wait, false);
                    arcDeviceAreaModeReq.setArmOperate("Immediate");
                    ((AlarmModePresenter) DeviceArcAreaFragment.this.mPresenter).getAreaMode(arcDeviceAreaModeReq);
                    DeviceArcAreaFragment.this.dismissCountDown();
                }
            }

            @Override
            public void onTick(long j, int i) {
                // Every tenth tick, query the current state through the handler
                if (arcDeviceAreaModeReq != null && i > 0 && i % 10 == 0) {
                    // With i = 20 a query is queued; with i = 0 or i = 15 nothing is sent. The
                    // handler passes it to setAreaMode rather than getAreaMode.
                    arcDeviceAreaModeReq.setArmOperate("Query");
                    DeviceArcAreaFragment.this.modeHandler.sendMessage(DeviceArcAreaFragment.this.modeHandler.obtainMessage(1, arcDeviceAreaModeReq));
                }
            }
        });
        this.countDownDialog.setContent(getString(StringRes.countdown_tip));
        this.countDownDialog.setPositiveButton(getString(StringRes.arm_arming), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The arm button sends "Immediate" but leaves the dialog open. It closes when a
                // result callback calls dismissCountDown.
                if (DeviceArcAreaFragment.this.deviceEntity != null && arcDeviceAreaModeReq != null) {
                    DeviceArcAreaFragment.this.showProgressDialog(StringRes.common_msg_wait, false);
                    arcDeviceAreaModeReq.setArmOperate("Immediate");
                    ((AlarmModePresenter) DeviceArcAreaFragment.this.mPresenter).getAreaMode(arcDeviceAreaModeReq);
                }
            }
        });
        this.countDownDialog.setNegativeButton(getString(StringRes.common_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel sends "Cancel", and showMode answers that by reloading the list. The
                // dialog closes even when no request could be sent.
                if (DeviceArcAreaFragment.this.deviceEntity != null && arcDeviceAreaModeReq != null) {
                    DeviceArcAreaFragment.this.showProgressDialog(StringRes.common_msg_wait, false);
                    arcDeviceAreaModeReq.setArmOperate("Cancel");
                    ((AlarmModePresenter) DeviceArcAreaFragment.this.mPresenter).getAreaMode(arcDeviceAreaModeReq);
                }
                DeviceArcAreaFragment.this.dismissCountDown();
            }
        });
        this.countDownDialog.show(i, 1000, i);
    }

    // Forwards the queued mode request from the countdown to the presenter
    private Handler modeHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message message) {
            if (message.what == 1) {
                Object obj = message.obj;
                // Ignores other message codes, payloads that are not requests, and messages that
                // arrive before a presenter is set.
                if (obj != null && (obj instanceof ArcDeviceAreaModeReq) && DeviceArcAreaFragment.this.mPresenter != null) {
                    ((AlarmModePresenter) DeviceArcAreaFragment.this.mPresenter).setAreaMode((ArcDeviceAreaModeReq) message.obj);
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AreaRoomEvent areaRoomEvent) {
        if (areaRoomEvent.getRoom() != null && areaRoomEvent.getIndex() == 0) {
            this.adapter.appendData(areaRoomEvent.getRoom());
        } else if (areaRoomEvent.getRoom() != null && areaRoomEvent.getIndex() == -1) {
            int i = this.selectedPosition;
            // A negative position is never removed by this event.
            if (i >= 0) {
                this.adapter.removeData(i);
                DeviceArcAreaAdapter deviceArcAreaAdapter = this.adapter;
                // Rebinds every row from the removed position to the end, so the positions below
                // it shift.
                deviceArcAreaAdapter.notifyItemRangeChanged(this.selectedPosition, deviceArcAreaAdapter.getDataSize());
            }
        } else if (areaRoomEvent.getRoom() != null && areaRoomEvent.getIndex() == 1) {
            // Renames the row last targeted through the more action or the mode button.
            this.adapter.getData(this.selectedPosition).setName(areaRoomEvent.getRoom().getName());
            this.adapter.notifyItemChanged(this.selectedPosition);
        }
    }

    public int getAreaCount() {
        // Returns 0 before bindEvent creates the adapter; otherwise it counts whatever rows the
        // adapter holds.
        DeviceArcAreaAdapter deviceArcAreaAdapter = this.adapter;
        if (deviceArcAreaAdapter != null) {
            return deviceArcAreaAdapter.getDataSize();
        }
        return 0;
    }

    @Override
    public void clearModes() {
        ((BaseActivity) this.mContext).showToast(StringRes.text_get_failed);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceManagerCommonEvent deviceManagerCommonEvent) {
        // Codes are compared ignoring case. The refresh code plays the header animation and
        // reloads the list, and the alarm-icon code only queries status again.
        if ("refresh_arc_area_action".equalsIgnoreCase(deviceManagerCommonEvent.getCode())) {
            if (this.deviceEntity != null) {
                // Only plays the refresh animation; the load itself starts on the next line.
                this.refreshLayout.autoRefreshAnimationOnly();
                requestAreaList(this.deviceEntity);
            }
        } else if ("device_alarm_box_room_alarm_icon".equalsIgnoreCase(deviceManagerCommonEvent.getCode())) {
            requestDeviceStatus();
        }
    }

    public ArrayList<AreaRoomBean> getAreaDatas() {
        ArrayList<AreaRoomBean> arrayList = new ArrayList<>();
        DeviceArcAreaAdapter deviceArcAreaAdapter = this.adapter;
        // Returns the adapter's own list cast to ArrayList, not a copy, or a new empty list before
        // the adapter exists.
        return deviceArcAreaAdapter != null ? (ArrayList) deviceArcAreaAdapter.getDatas() : arrayList;
    }

    public void refreshAdapter() {
        DeviceArcAreaAdapter deviceArcAreaAdapter = this.adapter;
        if (deviceArcAreaAdapter != null) {
            // Rebinds the rows, then queries status so alarm icons are recomputed.
            deviceArcAreaAdapter.notifyDataSetChanged();
        }
        requestDeviceStatus();
    }
}
