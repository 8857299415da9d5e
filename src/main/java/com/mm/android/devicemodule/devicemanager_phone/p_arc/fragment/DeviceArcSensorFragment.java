/*
 * Shows the alarm parts (sensors) of one device as a swipeable list with pull-to-refresh, and
 * keeps that list in step with server results and app-wide events. bindEvent reads the device from
 * the arguments and builds the adapter, using views that initView has already found. onResume,
 * pull-to-refresh and some events call requestAlarmParts; the presenter's answer arrives in
 * showAlarmParts, which fills the adapter, rewrites the local part store on an io thread and
 * checks for a keypad upgrade. Swipe actions (move, delete) work only while no enabled area is in
 * "p1" or "T" mode. EventBus events either patch one row, matched by serial number, or start a
 * full reload.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.contract.AlarmModePresenter;
import app.contract.AlarmModeView;
import app.res2.DimenRes;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AreaAlarmPartPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcAreaListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcCardListActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DeviceArcSensorAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartUpgradeActivity;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.alert.AlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmBoxAreaStatus;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import store.AlarmPartStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import sdk.AppContext;

/**
 * 智能入侵防范界面-传感器列表界面
 */
public class DeviceArcSensorFragment<T extends AlarmModePresenter> extends BaseMvpFragment<T> implements AlarmModeView, OnRefreshListener {

    /**
     * Read from the arguments in bindEvent under AppConstant.BUNDLE_KEY. Most handlers check it
     * for null first, and getIsShared() == 1 puts the screen into read-only mode.
     */
    private DeviceEntity device;

    /**
     * For shared devices bindEvent disables this button and makes it half transparent; otherwise
     * it opens the add flow set up in initView.
     */
    private View addView;

    /**
     * Holds a plain integer as text: showProgress writes it and a "device_card_delete" event
     * parses it and subtracts one, so it must stay numeric.
     */
    private TextView cardCountText;

    /**
     * Shown only when the device caps report card support; toggled together with lineView in
     * showAlarmParts.
     */
    private View jumpToCardView;

    /**
     * showLoading fills this with the device-offline message inside noAreaView.
     */
    private TextView tipsText;

    /**
     * Made visible by showLoading and hidden again once a part list arrives in showAlarmParts.
     */
    private View noAreaView;

    private SwipeRecyclerView recyclerView;

    /**
     * Built in bindEvent with the DeviceCaps parsed from the device JSON. Every position used by
     * the menu, click and event handlers indexes into its data.
     */
    private DeviceArcSensorAdapter adapter;

    /**
     * Only pull-down refresh is enabled; finishRefresh and the event handler drive its animation.
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * Created once in initView and reused: checkPartUpgrade rewrites its message and both button
     * listeners every time it shows it.
     */
    private AlertDialog keypadUpgradeDialog;

    /**
     * Divider that follows jumpToCardView's visibility.
     */
    private View lineView;

    /**
     * RecyclerView的Item创建菜单。написать меню элемента RecyclerView.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        // Shared (read-only) devices get no menu items, so a swipe reveals nothing. Otherwise two
        // right-side items are added, and their order matters: index 0 is move and index 1 is
        // delete, matching menuPosition in menuClickListener.
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            if (device != null && device.getIsShared() == 1) {
                //只读
                return;
            }
            // 75dp converted to pixels; both items share this width and fill the row height.
            int width = getResources().getDimensionPixelSize(DimenRes.dp_75);
            rightMenu.addMenuItem(new SwipeMenuItem(mContext).setBackground(DrawableRes2.selector_blue).setText(getString(StringRes.device_arc_area_detail_move)).setTextColor(Color.WHITE).setTextSize(16).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            rightMenu.addMenuItem(new SwipeMenuItem(mContext).setBackground(DrawableRes2.selector_red).setText(getString(StringRes.message_message_deletemsg)).setTextColor(Color.WHITE).setTextSize(16).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
        }
    };

    /**
     * RecyclerView的Item点击菜单。Нажмите кнопку меню элемента RecyclerView
     */
    private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        // position is the adapter row and menuBridge.getPosition() is the item inside the menu, so
        // position 3 with menu item 1 means delete the fourth part.
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // Closing first means the row snaps back whether the action goes ahead or is refused
            // by the toast below.
            menuBridge.closeMenu();// Close the menu first

            // Both actions are refused while any enabled area is in "p1" or "T" mode; see
            // isAllAreaDisarmed.
            if (isAllAreaDisarmed()) {
                int direction = menuBridge.getDirection(); // Left or right menu
                int menuPosition;// Menu items within the position, measured from the following menu, swipeMenuItem add order.
                menuPosition = menuBridge.getPosition();
                // -1 is the right-hand menu, the only side onCreateMenu fills.
                if (direction == -1) {//右侧菜单
                    if (null != device && menuPosition == 0) {
                        Bundle bundle = new Bundle();
                        // The area list screen identifies the part by its short address, not its
                        // serial number.
                        bundle.putInt("alarmPartShortAddr", adapter.getData(position).getShortAddr());
                        bundle.putSerializable(AppConstant.DEVICE, device);
                        goToActivity(ArcAreaListActivity.class, bundle);
                    } else if (null != device && menuPosition == 1) {
                        // The row position travels with the delete request so that showCount can
                        // later remove exactly that row.
                        showDeletePartDialog(device, adapter.getData(position).getSn(), position);
                    }
                }
            } else {
                showToastInfo(StringRes.defence_is_setting_please_dis);
            }
        }
    };

    /***
     * 删除部件成功后，删除对应位置的item，并且更新列表。
     * @param index
     */
    private void removeItem(int index){
        // Removes the row, then asks the adapter to rebind from index onward, using the new data
        // size as the count, so rows below the removed one pick up their new positions.
        adapter.removeData(index);
        adapter.notifyItemRangeChanged(index, adapter.getDataSize());

    }

    /**
     * Scans the fresh list for the first part whose model and version equal two fixed strings. On
     * a match it fills the shared dialog with that part's name, wires cancel and upgrade, shows it
     * and stops, so later matching parts are not reported in the same pass.
     */
    private void checkPartUpgrade(final List<AlarmPartEntity> partEntityList) {
        for (int i=0; i< partEntityList.size(); i++) {
            if(TextUtils.equals(partEntityList.get(i).getModel(), "ARK30T-W2")
                    && TextUtils.equals(partEntityList.get(i).getVersion(), "V1.002.0000000.0.R.20220322")) {
                // Dismissing any earlier showing first lets a repeated refresh reuse the same
                // dialog instead of stacking it.
                if(keypadUpgradeDialog.isShowing()) {
                    keypadUpgradeDialog.dismiss();
                }
                // The string resource holds a format placeholder, filled with the matching part's
                // name.
                String msgTemp = getResources().getString(StringRes.dialog_keypad_upgrade_msg);
                TextView dialogMsg = (TextView) keypadUpgradeDialog.findViewById(IdRes2.dialog_msg);
                dialogMsg.setText(String.format(msgTemp, partEntityList.get(i).getName()));
                keypadUpgradeDialog.setOnClickListener(IdRes2.cancelTv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        keypadUpgradeDialog.dismiss();
                    }
                });

                // Copied into a final local so the anonymous listener can read the index after the
                // loop has moved on.
                final int finalI = i;
                keypadUpgradeDialog.setOnClickListener(IdRes2.upgradeTv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        keypadUpgradeDialog.dismiss();

                        // The upgrade screen receives the device, the part entity and an
                        // ArcPartInfo in which only the battery percent is set.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("device", device);
                        bundle.putSerializable("device_part", (Serializable) partEntityList.get(finalI));
                        ArcPartInfo arcPartInfo = new ArcPartInfo();
                        arcPartInfo.setBatteryPercent(partEntityList.get(finalI).getBatteryPercent());
                        bundle.putSerializable("ArcPartInfo", arcPartInfo);
                        goToActivity(ArcPartUpgradeActivity.class, bundle);
                    }
                });
                keypadUpgradeDialog.show();
                break;
            }
        }
    }
    /**
     * 重新请求部件列表.
     */
    private void requestAlarmParts() {
        // Builds the list request from the device SN, user name and real password, with null as
        // the last argument. The result returns through this fragment's view callbacks. Callers
        // check that device is non-null before calling.
        AreaAlarmPartListReq req = new AreaAlarmPartListReq(device.getSN(),
                device.getUserName(), device.getRealPwd(), null);
        ((AlarmModePresenter) mPresenter).loadAlarmParts(req);
    }

    /**
     * 结束刷新。Завершить обновление
     */
    private void finishRefresh() {
        // Guarded because refreshLayout is only set in initView; the 200 passed to
        // SmartRefreshLayout is a delay in milliseconds before the header closes.
        if (null != refreshLayout) {
            refreshLayout.finishRefresh(200);
        }
    }

    /**
     * 删除排除部件请求。Удалить запрос на исключение деталей
     * @param position 下标pos
     * @param delPartSn 要删除部件的sn.
     */
    private void showDeletePartDialog(final DeviceEntity device, final String delPartSn, final int position) {
        // Non-cancelable confirm dialog whose cancel button does nothing. Only the positive button
        // sends the delete request, which carries the device credentials, the part serial number
        // and the row position.
        new CommonAlertDialog.Builder(mContext)
                .setMessage(StringRes.message_msg_del_confirm)
                .setCancelable(false)
                .setNegativeButton(StringRes.common_cancel, null)
                .setPositiveButton(StringRes.common_title_del, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        ((AlarmModePresenter) mPresenter).deleteAlarmPart(new ArcDeleteAlarmPartReq(device.getSN(),
                                device.getUserName(), device.getRealPwd(), delPartSn), position);
                    }
                })
                .show();
    }

    /**
     * 通知首页刷新
     */
    private void postRefreshHome() {
        // Sends the device, converted with toDevice(), so the home screen can refresh after a part
        // is removed; nothing is posted when device is null.
        if (null != device) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(AppConstant.DEVICE, device.toDevice());
            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_delete_only_refresh_home", bundle));
        }
    }

    /**
     * Stores the entity under AppConstant.BUNDLE_KEY, the key bindEvent reads back, and returns a
     * raw-typed fragment whose presenter type is fixed later by initPresenter.
     */
    public static DeviceArcSensorFragment newInstance(DeviceEntity deviceEntity) {
        DeviceArcSensorFragment fragment = new DeviceArcSensorFragment<>();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstant.BUNDLE_KEY, deviceEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 判断是否没有启用的区域处于"p1"或"T"模式
     */
    private boolean isAllAreaDisarmed() {
        // Casts the context to AlarmBoxArcHomeActivity2, so the fragment must be hosted by that
        // activity. Disabled areas are skipped, and the method returns false at the first enabled
        // area whose mode equals "p1" or "T" ignoring case. Example: areas [disabled "p1", enabled
        // "t"] give false; [disabled "T"] alone, or an empty list, gives true.
        List<AreaRoomBean> allAreaDatas = (ArrayList<AreaRoomBean>) ((AlarmBoxArcHomeActivity2) mContext).getAreaList();
        boolean isAllareaDisamred = true;
        for (AreaRoomBean areaRoomBead : allAreaDatas) {
            if (!areaRoomBead.isEnable()) {
                continue;
            }

            if ("p1".equalsIgnoreCase(areaRoomBead.getMode()) ||
                    "T".equalsIgnoreCase(areaRoomBead.getMode())) {
                isAllareaDisamred = false;
                break;
            }
        }
        return isAllareaDisamred;
    }

    /**
     * This and the following area-mode callbacks of AlarmModeView are left empty; this screen
     * reacts only to part-list and count results.
     */
    @Override
    public void showMode(ArcDeviceAreaModeReq req) {

    }

    @Override
    public void showModeResult(ArcDeviceAreaModeReq req, ArcSetModeBean mode) {

    }

    @Override
    public void showAreaStatus(List<AlarmBoxAreaStatus> areaStatusList) {

    }

    @Override
    public void showModeAt(int index, ArcDeviceAreaModeReq req) {

    }

    @Override
    public void updateMode(ArcDeviceAreaModeReq req, ArcSetModeBean bean) {

    }

    @Override
    public void clearModes() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Reloads only when the device is known.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (null != device) {
            requestAlarmParts();
        }
    }

    @Override
    public void showLoading() {
        // Stops the refresh animation and shows the empty panel with the device-offline tip.
        finishRefresh();
        noAreaView.setVisibility(View.VISIBLE);
        tipsText.setText(getString(StringRes.mobile_common_bec_device_offline));
    }

    @Override
    public void showEmpty() {
        // A failed fetch keeps the current rows and only reports the failure with a toast.
        finishRefresh();
        showToastInfo(StringRes.text_get_failed);
    }

    @Override
    protected void bindEvent() {
        // Reads the device passed through newInstance; the shared flag decides whether the add
        // button can be used.
        device = (DeviceEntity) getArguments().getSerializable(AppConstant.BUNDLE_KEY);
        if (device != null && device.getIsShared() == 1) {
            //只读
            addView.setEnabled(false);
            addView.setAlpha(0.5f);
        } else {
            addView.setEnabled(true);
            addView.setAlpha(1);
        }
        // Also attaches the swipe menu creator and click listener defined above; nested scrolling
        // is turned off so the list scrolls along with its parent.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(menuClickListener);
        recyclerView.setNestedScrollingEnabled(false);
        // DeviceCaps is parsed from the device's JSON caps string and handed to the adapter.
        adapter = new DeviceArcSensorAdapter(LayoutRes.adapter_device_arc_sensor, Gsoner.getInstance().fromJson(device.getCaps(), DeviceCaps.class));
        recyclerView.setAdapter(adapter);
        // Tapping a row opens the part detail screen supplied by the navigation provider, passing
        // the host's area list, the device and the tapped part.
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (null != device) {
                    Intent intent = new Intent(getActivity(), AppContext.getNavigationProvider().getArcPartDetailActivity());
                    intent.putExtra("allAreaDatas", ((AlarmBoxArcHomeActivity2)mContext).getAreaList());
                    intent.putExtra("device", device);
                    intent.putExtra("device_part", (Serializable) adapter.getData(position));
                    goToActivity(intent);
                }
            }
        });
    }

    @Override
    public void showAlarmParts(List<AlarmPartEntity> list) {
        // The refresh header is closed first, before any other work.
        finishRefresh();

        // Runs on an io thread and nothing consumes its return value. Channel settings kept in the
        // local store are copied onto the fetched parts with the same serial number; for example,
        // a cached part "A" with channelId 3 gives the fetched "A" channelId 3. The device's
        // stored parts are then deleted and replaced by the fetched list, each part stamped with
        // the device SN, and "device_refresh_home" is posted.
        Observable.just(device.getSN()).map(new Func1<String, List<AlarmPartEntity>>() {

            @Override
            public List<AlarmPartEntity> call(String deviceSn) {
                List<AlarmPartEntity> localList = AlarmPartStore.getInstance().getAlarmParts(mContext, deviceSn);
                if (null != localList && localList.size() > 0) {
                    if (null != list && list.size() > 0) {
                        for (int i = 0; i < localList.size(); i++) {
                            for (int j = 0; j < list.size(); j++) {
                                if (localList.get(i).getSn().equals(list.get(j).getSn())) {
                                    list.get(j).setChannelId(localList.get(i).getChannelId());
                                    list.get(j).setChannelIdOpen(localList.get(i).isChannelIdOpen());
                                }
                            }
                        }
                    }
                }
                AlarmPartStore.getInstance().deleteAlarmParts(mContext, deviceSn);
                if (null != list) {
                    for (AlarmPartEntity part : list) {
                        part.setDeviceSn(deviceSn);
                    }
                    AlarmPartStore.getInstance().saveAlarmParts(mContext, list);
                }
                Bundle bundle = new Bundle();
                bundle.putString("refreshDeviceSn", deviceSn);
                EventBus.getDefault().post(new DeviceManagerCommonEvent("device_refresh_home", bundle));
                return localList;
            }
        }).subscribeOn(Schedulers.io()).subscribe();

        // A non-null list, even an empty one, replaces the adapter data and hides the empty panel
        // before the upgrade check runs.
        if (null != list && list.size() >= 0) {
            noAreaView.setVisibility(View.GONE);
            adapter.refreshDatas(list);
            checkPartUpgrade(list);
        }

        //门禁设备 不支持卡功能的隐藏卡列表入口
        DeviceCaps deviceCaps = Gsoner.getInstance().fromJson(device.getCaps(), DeviceCaps.class);
        // A null parse result also hides the card entry and its divider.
        if (deviceCaps != null && deviceCaps.getSupCard()) {
            jumpToCardView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            jumpToCardView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        // Stops the refresh animation and shows the offline message as a toast.
        finishRefresh();
        showToastInfo(StringRes.mobile_common_bec_device_offline);
    }

    @Override
    public void showProgress(int progress) {
        // The number arrives through the progress callback but is shown as the card count.
        cardCountText.setText(progress + "");
    }

    @Override
    public void showCount(int positon) {
        // The argument is treated as the row to drop, the same position handed to the delete
        // request, after which the home screen is told to refresh.
        removeItem(positon);
        postRefreshHome();
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: whatever T is declared as, the presenter is always an
        // AreaAlarmPartPresenter bound to this view.
        mPresenter = (T) new AreaAlarmPartPresenter<>(mContext, this);
    }

    @Override
    protected void initView(View view) {
        // Pull-down refresh only; both load-more options are off, and this fragment is the refresh
        // listener.
        refreshLayout = view.findViewById(IdRes2.srl);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(IdRes2.rv);
        noAreaView = view.findViewById(IdRes2.ll_no_area);
        tipsText = view.findViewById(IdRes2.tv_tips);
        addView = view.findViewById(IdRes2.addTv);
        cardCountText = view.findViewById(IdRes2.cardCountTv);
        jumpToCardView = view.findViewById(IdRes2.jumpToCard);
        lineView = view.findViewById(IdRes2.line);

        // Does nothing while device is null. If the caps support cards, a bottom sheet offers add
        // sensor, add card or cancel; otherwise the button goes straight to the host's gate device
        // settings. Both paths cast the activity to AlarmBoxArcHomeActivity2.
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != device) {
                    DeviceCaps deviceCaps = Gsoner.getInstance().fromJson(device.getCaps(), DeviceCaps.class);
                    if (deviceCaps != null && deviceCaps.getSupCard()) {
                        AlertDialog dialog = new AlertDialog.Builder(getContext())
                                .setContentView(LayoutRes.device_arc_sensor_add)
                                .fullWidth()
                                .fromBottom(true)
                                .setCancelable(true)
                                .create();
                        dialog.setOnClickListener(IdRes2.add_sensor_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                ((AlarmBoxArcHomeActivity2) getActivity()).openGateDeviceSettings();
                            }
                        });
                        dialog.setOnClickListener(IdRes2.add_card_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                ((AlarmBoxArcHomeActivity2) getActivity()).openAddCard();
                            }
                        });
                        dialog.setOnClickListener(IdRes2.cancel_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }else {
                        ((AlarmBoxArcHomeActivity2) getActivity()).openGateDeviceSettings();
                    }
                }
            }
        });

        // Opens the card list with the current device; the count shown here drops by one for each
        // "device_card_delete" event.
        jumpToCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ArcCardListActivity2.class);
                intent.putExtra("device", device);
                goToActivity(intent);
            }
        });

        // Non-cancelable, so only its cancel and upgrade buttons can close it.
        keypadUpgradeDialog = new AlertDialog.Builder(mContext)
                .setContentView(LayoutRes.dialog_arc_keypad_upgrade)
                .setCancelable(false)
                .create();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is hidden, any swipe menu left open is closed so it is not still open
        // when the fragment shows again.
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (recyclerView != null) {
                recyclerView.smoothCloseMenu();
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up later in initView from this inflated layout.
        return inflater.inflate(LayoutRes.device_arc_sensor_fragment, container, false);
    }

    /**
     * Runs on the main thread. DMSSCommonEvent codes are compared ignoring case and patch the
     * alarm state or door state of the first row whose serial number matches.
     * DeviceManagerCommonEvent codes either patch one row the same way or reload the list. Every
     * patch needs "alarmPartSN" in the bundle, because equals is called on that value.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if(event instanceof DMSSCommonEvent) {
            if (DMSSCommonEvent.ARC_ALARM_STATE.equalsIgnoreCase(event.getCode())) {

                Bundle bundle = ((DMSSCommonEvent)event).getBundle();
                if(null != bundle && bundle.containsKey("alarmPartSN") && bundle.containsKey("alarm_state")) {
                    String defAlarmPartSn = bundle.getString("alarmPartSN");
                    int defAlarmState = bundle.getInt("alarm_state");
                    List<AlarmPartEntity> list = adapter.getDatas();
                    // Only the first matching row is changed and rebound; if no row matches, the
                    // event has no effect.
                    for (int i = 0; i < adapter.getDataSize(); i++) {
                        if (defAlarmPartSn.equals(list.get(i).getSn())) {
                            list.get(i).setAlarmState(defAlarmState);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            } else if (DMSSCommonEvent.ARC_DOOR_STATE.equalsIgnoreCase(event.getCode())) {
                Bundle bundle = ((DMSSCommonEvent)event).getBundle();
                if(null != bundle && bundle.containsKey("alarmPartSN") && bundle.containsKey("door_state")) {
                    String defAlarmPartSn = bundle.getString("alarmPartSN");
                    String doorState = bundle.getString("door_state");
                    List<AlarmPartEntity> list = adapter.getDatas();
                    for (int i = 0; i < adapter.getDataSize(); i++) {
                        if (defAlarmPartSn.equals(list.get(i).getSn())) {
                            list.get(i).setDoorState(doorState);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }

        if (event instanceof DeviceManagerCommonEvent) {
            // These two codes are compared ignoring case, the others below exactly.
            if ("device_arc_part_delete".equalsIgnoreCase(event.getCode()) || "add_alarm_part_action".equalsIgnoreCase(event.getCode())) {
                if (null != device) {
                    // This plays only the refresh animation and does not call onRefresh, so the
                    // reload is requested explicitly on the next line.
                    refreshLayout.autoRefreshAnimationOnly();
                    requestAlarmParts();
                }
            } else if("device_arc_part_modifyname".equals(event.getCode())) {
                Bundle bundle = ((DeviceManagerCommonEvent)event).getBundle();
                if(null != bundle && bundle.containsKey("alarmPartSN") && bundle.containsKey("alarmPartName")) {
                    String defAlarmPartSn = bundle.getString("alarmPartSN");
                    String defAlarmPartName = bundle.getString("alarmPartName");
                    List<AlarmPartEntity> list = adapter.getDatas();
                    for (int i = 0; i < adapter.getDataSize(); i++) {
                        if (defAlarmPartSn.equals(list.get(i).getSn())) {
                            list.get(i).setName(defAlarmPartName);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }

                }
            } else if("device_arc_part_modify_defenceswitch24h".equals(event.getCode())) {
                Bundle bundle = ((DeviceManagerCommonEvent)event).getBundle();
                if(null != bundle && bundle.containsKey("alarmPartSN") && bundle.containsKey("bool_param")) {
                    String defAlarmPartSn = bundle.getString("alarmPartSN");
                    boolean fullDayAlarm = bundle.getBoolean("bool_param");
                    // fullDayAlarm is always applied, but alarm type and input type change only
                    // when a non-empty alarm type string comes with it.
                    String alarmType = bundle.getString("string_param");
                    String inputType = bundle.getString("external_param_input_type");
                    List<AlarmPartEntity> list = adapter.getDatas();
                    for (int i = 0; i < adapter.getDataSize(); i++) {
                        if (defAlarmPartSn.equals(list.get(i).getSn())) {
                            list.get(i).setFullDayAlarm(fullDayAlarm);
                            if (!TextUtils.isEmpty(alarmType))
                            {
                                list.get(i).setAlarmType(alarmType);
                                list.get(i).setInputType(inputType);
                            }
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }

                }
            } else if("device_arc_part_modify_enable_config".equals(event.getCode())) {
                Bundle bundle = ((DeviceManagerCommonEvent)event).getBundle();
                // string_param carries the new smart device status for the matching row.
                if(null != bundle && bundle.containsKey("alarmPartSN") && bundle.containsKey("string_param")) {
                    String defAlarmPartSn = bundle.getString("alarmPartSN");
                    String smartDevStatus = bundle.getString("string_param");
                    List<AlarmPartEntity> list = adapter.getDatas();
                    for (int i = 0; i < adapter.getDataSize(); i++) {
                        if (defAlarmPartSn.equals(list.get(i).getSn())) {
                            list.get(i).setSmartDevStatus(smartDevStatus);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }

                }
            } else if("device_arc_part_modify_relay_enable".equals(event.getCode())) {
                // A relay change triggers a full reload without the refresh animation.
                requestAlarmParts();
            } else if("device_card_delete".equals(event.getCode())) {
                // Parses the shown count and subtracts one, for example "4" becomes "3".
                int newCount = Integer.parseInt(cardCountText.getText().toString()) - 1;
                cardCountText.setText(newCount + "");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows a non-cancelable wait dialog and fetches the parts again, so returning
        // from detail, upgrade or card screens shows fresh data.
        if(null != device) {
            showProgressDialog(StringRes.common_msg_wait, false);
            LogUtil.i("devPassword decode");
            requestAlarmParts();
        }
    }
}
