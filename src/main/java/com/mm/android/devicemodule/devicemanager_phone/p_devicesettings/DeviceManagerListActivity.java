/*
 * Shows the devices found by a local network search so the user can bind them to the free channels
 * of one device. SearchHelper posts each result to the Handler, which turns every
 * DEVICE_NET_INFO_EX into a DeviceNvrInfo row. markDevices then flags conflicts, drops rows
 * already bound and hands the rest to the adapter. The title's right text steps through selection
 * modes. bindSelectedDevices pairs the chosen rows with entries of unLinkedChannels and sends them
 * to the presenter, which answers through showNvrs or onEmpty. The channel lists and deviceEntity
 * come from the Intent in initBundle and are read by every later step; initData relies on views
 * and the SearchHelper set up in initView.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import search.SearchHelper;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceManagerNvrPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceManagerNvrAdapter;
import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceNvrInfo;
import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceSearchInfo;
import com.mm.android.mobilecommon.dialog.alert.AlertDialog;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.DeviceNvrInfoBean;
import com.mm.android.mobilecommon.entity.DeviceNvrInfoCommon;
import com.mm.android.mobilecommon.entity.LinkedChanelBeans;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtility;

import app.contract.NvrListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.AppContext;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import res.IdRes2;
import res.LayoutRes2;
import res.StringRes2;
import app.res2.DrawableRes2;

/**
 * Implements NvrListView so the injected presenter can report results back through showNvrs and
 * onEmpty.
 */
public class DeviceManagerListActivity extends AbstractMultiPresenterActivity implements View.OnClickListener, NvrListView {

    /**
     * Channels already bound, read from the "data" extra; when non-empty, search rows matching one
     * of them by IP and MAC are hidden.
     */
    private ArrayList<LinkedChanelBeans> linkedChannels;
    /**
     * Free channels from the "unLinked" extra; the i-th selected row is bound to the i-th entry,
     * and its size is passed to the adapter as a selection count.
     */
    private ArrayList<LinkedChanelBeans> unLinkedChannels;
    /**
     * Scratch map from IP to the number of found rows with that IP, cleared and rebuilt on every
     * markDevices call.
     */
    private HashMap<String, Integer> ipCountMap = new HashMap<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private View networkFailView;
    private TextView refreshButton;
    private TextView titleRightText;
    private DeviceManagerNvrAdapter adapter;
    /**
     * Latest search result keyed by device name, replaced by each result message.
     */
    private HashMap<String, DEVICE_NET_INFO_EX> deviceNetInfoMap;
    private TextView bindText;
    private RelativeLayout emptyView;
    /**
     * Reused across searches: each result message clears and refills it before filtering.
     */
    private List<DeviceNvrInfo> deviceNvrInfoList = new ArrayList<>();
    /**
     * The device whose channels are being filled; its SN singles it out among search results and
     * its user name and password go to every presenter and service call.
     */
    private DeviceEntity deviceEntity;
    /**
     * 0 is normal browsing; 1 to 3 are selection states, stepped by taps on the title's right
     * text.
     */
    private int selectMode = 0;
    /**
     * Launch source from the optional "from" extra; the value "device_add" makes showNvrs reload
     * channels after a bind.
     */
    private String fromSource = "";
    @InjectPresenter
    private DeviceManagerNvrPresenter deviceManagerNvrPresenter;
    private SearchHelper searchHelper;
    /**
     * Kept so onDestroy can unsubscribe a device initialisation that is still running.
     */
    private Subscription initSubscription;

    /**
     * Receives search results from SearchHelper; created without a Looper, so it runs on the
     * thread that built the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message ends the current search and hides the progress dialog, so every refresh
            // path must call startSearch again.
            resetSearchState();
            switch (msg.what) {
                case 2:
                    // Only what == 2 is handled; its obj is the found-device map keyed by device
                    // name.
                    deviceNetInfoMap = (HashMap<String, DEVICE_NET_INFO_EX>) msg.obj;
                    // A swipe refresh starts a search without the progress dialog, so its spinner
                    // has to be stopped here.
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    deviceNvrInfoList.clear();
                    // With no devices found, the empty view replaces the list and the multi-select
                    // action is hidden.
                    if (deviceNetInfoMap.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                        titleRightText.setVisibility(View.VISIBLE);
                        for (Map.Entry<String, DEVICE_NET_INFO_EX> entry : deviceNetInfoMap.entrySet()) {
                            DeviceNvrInfo deviceNvrInfo = new DeviceNvrInfo();
                            DEVICE_NET_INFO_EX device_net_info_ex = entry.getValue();
                            // Each byte-array field is converted with StringUtility before it is
                            // copied onto the row; the map key becomes the row's name.
                            String sn = StringUtility.byteArray2String(device_net_info_ex.szSerialNo);
                            /**判断IP的合理性*/
                            String ip = StringUtility.byteArray2String(device_net_info_ex.szIP);
                            String deviceType = StringUtility.byteArray2String(device_net_info_ex.szDeviceType);
                            String detailType = StringUtility.byteArray2String(device_net_info_ex.szDetailType);
                            String szMac = StringUtility.byteArray2String(device_net_info_ex.szMac);
                            String szGateway = StringUtility.byteArray2String(device_net_info_ex.szGateway);
                            String szSubmask = StringUtility.byteArray2String(device_net_info_ex.szSubmask);
                            deviceNvrInfo.setDeviceMac(szMac);
                            deviceNvrInfo.setName(entry.getKey());
                            deviceNvrInfo.setSn(sn);
                            deviceNvrInfo.setDeviceType(deviceType);
                            deviceNvrInfo.setDetailType(detailType);
                            deviceNvrInfo.setByInitStatus(device_net_info_ex.byInitStatus);
                            deviceNvrInfo.setPort(device_net_info_ex.nPort);
                            deviceNvrInfo.setHttpPort(device_net_info_ex.nHttpPort);
                            deviceNvrInfo.setSzGateway(szGateway);
                            deviceNvrInfo.setSzSubmask(szSubmask);
                            deviceNvrInfo.setVideoInputChannels(device_net_info_ex.wVideoInputCh);
                            if (!TextUtils.isEmpty(ip)) {
                                String[] s = ip.split("\\.");
                                if (s.length == 4) {
                                    deviceNvrInfo.setIp(ip);
                                }
                            }
                            deviceNvrInfoList.add(deviceNvrInfo);
                        }
                        // Rows are built for every entry first, because the duplicate-IP count in
                        // markDevices needs the whole list.
                        markDevices(deviceNvrInfoList);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        titleRightText.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Sets row statuses and pushes the filtered list to the adapter: 1 marks a clashing IP, 2
     * marks the init-status byte, 3 marks a network different from the current device's. They are
     * applied in that order, so one row can be set to 1, then 2, then 3.
     */
    private void markDevices(List<DeviceNvrInfo> deviceNvrInfoList) {
        ipCountMap.clear();
        for (int i = 0; i < deviceNvrInfoList.size(); i++) {
            Integer count = ipCountMap.get(deviceNvrInfoList.get(i).getIp());
            if (count == null) {
                count = 1;
            } else {
                count = count + 1;
            }
            ipCountMap.put(deviceNvrInfoList.get(i).getIp(), count);
        }
        // Every row whose IP counted more than once gets status 1; in the example, only the two
        // rows at .10 do.
        for (Map.Entry<String, Integer> entry : ipCountMap.entrySet()) {
            if (entry.getValue().intValue() > 1) {
                for (int i = 0; i < deviceNvrInfoList.size(); i++) {
                    if (entry.getKey().equals(deviceNvrInfoList.get(i).getIp())) {
                        deviceNvrInfoList.get(i).setStatus(1);
                    }
                }
            }

        }
        List<DeviceNvrInfo> linked = null;
        // With bound channels present, filterRepeatedDevices does the init-status and subnet
        // checks and also drops rows that are already bound.
        if (linkedChannels != null && !linkedChannels.isEmpty()) {
            linked = filterRepeatedDevices(linkedChannels, deviceNvrInfoList);
        } else {
            for (int i = 0; i < deviceNvrInfoList.size(); i++) {
                // A row gets status 2 when the last byte of its init-status byte array equals 1.
                byte[] bts = StringHelper.getByteArray(deviceNvrInfoList.get(i).getByInitStatus());
                if (bts[bts.length - 1] == 1) {
                    deviceNvrInfoList.get(i).setStatus(2);
                }
            }
            // Without bound channels, every row is listed except the one whose SN equals the
            // current device's, which is kept aside as the reference.
            linked = new ArrayList<>();
            DeviceNvrInfo gatewayNvrInfo = null;
            for (int i = 0; i < deviceNvrInfoList.size(); i++) {
                if (!deviceEntity.getSN().equals(deviceNvrInfoList.get(i).getSn())) {
                    linked.add(deviceNvrInfoList.get(i));
                } else {
                    gatewayNvrInfo = deviceNvrInfoList.get(i);
                }
            }
            // Rows that differ from the reference in gateway, submask or the IP part before the
            // last dot get status 3; if the device itself was not found, no row gets 3.
            if (gatewayNvrInfo != null) {
                for (DeviceNvrInfo deviceNvrInfo : linked) {
                    if (!gatewayNvrInfo.getSzGateway().equals(deviceNvrInfo.getSzGateway()) || !gatewayNvrInfo.getSzSubmask().equals(deviceNvrInfo.getSzSubmask()) || !isSameSubnet(gatewayNvrInfo.getIp(), deviceNvrInfo.getIp())) {
                        deviceNvrInfo.setStatus(3);
                    }
                }
            }
        }
        // Selection flags from the rows shown now are copied to new rows with the same SN, so a
        // refresh keeps the user's picks.
        List<DeviceNvrInfo> tempList = adapter.getData();
        if (tempList != null && tempList.size() > 0) {
            for (DeviceNvrInfo info1 : tempList) {
                for (DeviceNvrInfo info2 : linked) {
                    if (info1.getSn().equals(info2.getSn())) {
                        info2.selected = info1.selected;
                    }
                }
            }
        }
        adapter.setData(linked);
    }


    /**
     * Wires the back image, the centre title and the right text that switches selection modes; all
     * clicks go to onClick.
     */
    private void initTitle() {
        ImageView leftLayout = (ImageView) findViewById(IdRes2.title_left_image);
        leftLayout.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftLayout.setOnClickListener(this);

        TextView textCenter = (TextView) findViewById(IdRes2.title_center);
        textCenter.setText(StringRes2.common_dev_list);

        titleRightText = (TextView) findViewById(IdRes2.title_right_text);
        titleRightText.setText(StringRes2.multi_device_list);
        titleRightText.setOnClickListener(this);
    }

    /**
     * Builds one bean per selected row, pairing bindList.get(i) with unLinkedChannels.get(i) by
     * position, so bindList must not be longer than unLinkedChannels. Device ID and unique channel
     * come from the channel; address, MAC, serial, ports and name come from the search row.
     */
    private void bindSelectedDevices(List<DeviceNvrInfo> bindList) {
        List<DeviceNvrInfoBean> deviceNvrInfoBeanList = new ArrayList<>();
        for (int i = 0; i < bindList.size(); i++) {
            DeviceNvrInfoBean deviceNvrInfoBean = new DeviceNvrInfoBean();
            LinkedChanelBeans linkedChanelBeans = unLinkedChannels.get(i);
            DeviceNvrInfo deviceNvrInfo = bindList.get(i);
            deviceNvrInfoBean.deviceID = linkedChanelBeans.DeviceID;
            deviceNvrInfoBean.mac = deviceNvrInfo.getDeviceMac();
            deviceNvrInfoBean.serialNo = deviceNvrInfo.getSn();
            deviceNvrInfoBean.uniqueChannel = linkedChanelBeans.UniqueChannel;
            deviceNvrInfoBean.address = deviceNvrInfo.getIp();
            // The bean's deviceType is filled from the row's detail type, not its device type.
            deviceNvrInfoBean.deviceType = deviceNvrInfo.getDetailType();
            deviceNvrInfoBean.port = deviceNvrInfo.getPort();
            deviceNvrInfoBean.httpPort = deviceNvrInfo.getHttpPort();
            deviceNvrInfoBean.name = deviceNvrInfo.getName();
            // Each bound device is sent with one video input channel, whatever the search
            // reported.
            deviceNvrInfoBean.videoInputChannels = 1;
            deviceNvrInfoBeanList.add(deviceNvrInfoBean);
        }
        // Both callers (settings hub's edit page, DDNS page) put the entity with its password already decrypted.
        deviceManagerNvrPresenter.addNvrDevice(deviceEntity.getSN(), deviceEntity.getUserName(), deviceEntity.getPassWord(), deviceNvrInfoBeanList);

    }

    private List<DeviceNvrInfo> filterRepeatedDevices(ArrayList<LinkedChanelBeans> linkedChanelBeanslist, List<DeviceNvrInfo> nvrIp) {
        DeviceNvrInfo gatewayNvrInfo = null;
        for (int i = 0; i < linkedChanelBeanslist.size(); i++) {
            for (int j = 0; j < nvrIp.size(); j++) {
                // The current device's own row is marked as a repetition so it never shows, and it
                // is kept as the reference for the subnet check.
                if (deviceEntity.getSN().equals(nvrIp.get(j).getSn())) {
                    gatewayNvrInfo = nvrIp.get(j);
                    nvrIp.get(j).setRepetition(true);
                }
                if (linkedChanelBeanslist.get(i).DeviceInfo.Address.equals(nvrIp.get(j).getIp())) {
                    if (linkedChanelBeanslist.get(i).DeviceInfo.Mac.equals(nvrIp.get(j).getDeviceMac())) {
                        nvrIp.get(j).setRepetition(true);
                    } else {
                        nvrIp.get(j).setStatus(1);
                    }
                }
            }
        }
        // Status 2 follows the same init-status byte rule as markDevices, applied after the
        // IP-clash status 1.
        for (int i = 0; i < nvrIp.size(); i++) {
            byte[] bts = StringHelper.getByteArray(nvrIp.get(i).getByInitStatus());
            if (bts[bts.length - 1] == 1) {
                nvrIp.get(i).setStatus(2);
            }
        }
        // Only rows not marked as repetitions are returned.
        List<DeviceNvrInfo> willAddList = new ArrayList<>();
        for (DeviceNvrInfo deviceNvrInfo : nvrIp) {
            if (!deviceNvrInfo.getRepetition()) {
                willAddList.add(deviceNvrInfo);
            }
        }
        // Returned rows whose gateway, submask or IP prefix differ from the current device's row
        // get status 3; nothing changes when that row was not found.
        if (gatewayNvrInfo != null) {
            for (DeviceNvrInfo deviceNvrInfo : willAddList) {
                if (gatewayNvrInfo.getSzGateway().equals(deviceNvrInfo.getSzGateway())
                        && gatewayNvrInfo.getSzSubmask().equals(deviceNvrInfo.getSzSubmask())
                        && isSameSubnet(gatewayNvrInfo.getIp(), deviceNvrInfo.getIp())) {

                } else {
                    deviceNvrInfo.setStatus(3);
                }
            }
        }

        return willAddList;
    }

    // Compares both addresses up to their last dot
    private boolean isSameSubnet(String network1, String network2) {
        int m1 = network1.lastIndexOf(".");
        int m2 = network2.lastIndexOf(".");
        String subnet1 = network1.substring(0, m1);
        String subnet2 = network2.substring(0, m2);
        if (subnet1.equals(subnet2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes the mode and the free-channel count to the adapter, then sets the title label: mode 0
     * shows the multi-select entry, 1 and 3 show select-all, and 2 shows unselect-all. The bind
     * button is visible in every mode but 0.
     */
    private void updateSelectMode(int selectMode) {
        adapter.setSelectMode(selectMode, unLinkedChannels.size());
        if (selectMode == 0) {
            titleRightText.setText(StringRes2.multi_device_list);
        } else if (selectMode == 1) {
            titleRightText.setText(StringRes2.device_module_select_all);
        } else if (selectMode == 2) {
            titleRightText.setText(StringRes2.device_module_unselect_all);
        } else if (selectMode == 3) {
            titleRightText.setText(StringRes2.device_module_select_all);
        }
        if (selectMode != 0) {
            bindText.setVisibility(View.VISIBLE);
        } else {
            bindText.setVisibility(View.GONE);
        }
    }

    /**
     * Bottom-anchored, full-width dialog that cannot be cancelled, so only its known button closes
     * it.
     */
    private void showQuickConnectionDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .fullWidth()
                .setContentView(LayoutRes2.quick_connection_dialog)
                .fromBottom(true)
                .setCancelable(false)
                .create();
        dialog.setOnClickListener(IdRes2.knownBtn , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void initBundle() {
        // All three extras are read unchecked and used later without null checks; only "from" is
        // optional.
        linkedChannels = (ArrayList<LinkedChanelBeans>) getIntent().getSerializableExtra("data");
        unLinkedChannels = (ArrayList<LinkedChanelBeans>) getIntent().getSerializableExtra("unLinked");
        deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("device");
        if (getIntent().hasExtra("from")) {
            fromSource = getIntent().getStringExtra("from");
        }
    }

    @Override
    protected void initData() {
        // Searches only when the active network is connected; otherwise shows the network-failure
        // view and hides the multi-select action.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            networkFailView.setVisibility(View.GONE);
            titleRightText.setVisibility(View.VISIBLE);
            showProgressDialog(StringRes2.common_msg_wait, false);
            searchHelper.startSearch();
        } else {
            networkFailView.setVisibility(View.VISIBLE);
            titleRightText.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes2.activity_device_manager_list_nvr);
    }

    @Override
    protected void initView() {
        emptyView = (RelativeLayout) findViewById(IdRes2.empty);
        networkFailView = findViewById(IdRes2.network_fail);
        refreshButton = (TextView) findViewById(IdRes2.refreshBtn);
        initTitle();
        // The helper delivers its results to the Handler above.
        searchHelper = new SearchHelper(handler);
        TextView learnMore = (TextView) findViewById(IdRes2.learn_more);
        learnMore.setOnClickListener(this);
        learnMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        learnMore.getPaint().setAntiAlias(true);
        bindText = (TextView) findViewById(IdRes2.bindTv);
        bindText.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(IdRes2.device_manager_list_recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(IdRes2.swipe_layout);
        // Pull-to-refresh repeats the network check but shows no progress dialog; the Handler
        // clears the spinner when results arrive.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isConnected()) {
                    networkFailView.setVisibility(View.GONE);
                    titleRightText.setVisibility(View.VISIBLE);
                    if (searchHelper != null) {
                        searchHelper.startSearch();
                    }
                } else {
                    networkFailView.setVisibility(View.VISIBLE);
                    titleRightText.setVisibility(View.GONE);
                }
            }
        });
        adapter = new DeviceManagerNvrAdapter(recyclerView, LayoutRes2.device_manager_list_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new OnDeviceItemListener() {
            @Override
            public void onEditIp(DeviceNvrInfo deviceNvrInfo) {
                Intent intent = new Intent(DeviceManagerListActivity.this, DeviceNvrIpSettingActivity.class);
                intent.putExtra("data", deviceNvrInfo);
                intent.putExtra("deviceEntity", deviceEntity);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onDeleteItem(DeviceNvrInfo deviceNvrInfo) {
                // Passes the current device's credentials together with the row to the presenter.
                deviceManagerNvrPresenter.updateNvrInfo(deviceEntity.getSN(), deviceEntity.getUserName(), deviceEntity.getPassWord(), deviceNvrInfo);
            }

            @Override
            public void onInitDevice(DeviceNvrInfo deviceNvrInfo) {
                showProgressDialog(StringRes2.common_msg_wait, false);
                // A Gson round trip copies the row into a DeviceNvrInfoCommon by matching field
                // names before the service call.
                initSubscription = Observable.just(deviceNvrInfo).map(new Func1<DeviceNvrInfo, Boolean>() {
                    @Override
                    public Boolean call(DeviceNvrInfo deviceNvrInfo) {
                        try {
                            Boolean isOk = false;
                            String gsonStr = Gsoner.getInstance().toJson(deviceNvrInfo);
                            DeviceNvrInfoCommon bean = Gsoner.getInstance().fromJson(gsonStr, DeviceNvrInfoCommon.class);
                            // A blocking call with a timeout argument of 30000, run on the io
                            // scheduler; a BusinessException is printed and the result becomes
                            // false.
                            isOk = AppContext.getDeviceService().initNvrDevice(deviceEntity.getSN(), deviceEntity.getUserName(), deviceEntity.getPassWord(), bean, 30000);
                            return isOk;
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block hides the progress dialog on the io thread, before
                            // the result reaches the main thread.
                            hindProgressDialog();
                        }
                        return false;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isSuc) {
                        if (isSuc) {
                            showToast(getResources().getString(StringRes2.device_init_succeed));
                            // After a successful init the list is searched again so the row's new
                            // init status shows.
                            onEmpty();
                        } else {
                            showToast(getResources().getString(StringRes2.device_init_failed));
                        }
                    }
                });
            }

            @Override
            public void onAddSelected(final List<DeviceNvrInfo> selectedDevices) {
                // Asks for confirmation before binding the adapter's chosen rows.
                final AlertDialog dialog = new AlertDialog.Builder(DeviceManagerListActivity.this).setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setContentView(LayoutRes2.common_alertdialog_add_delete_layout).setCancelable(false).create();
                dialog.setText(IdRes2.common_alertdialog_msg, getResources().getString(StringRes2.dialog_add_or_not));
                dialog.setText(IdRes2.common_alertdialog_title, getResources().getString(StringRes2.non_devices_add_sure));
                dialog.getView(IdRes2.common_alertdialog_title).setVisibility(View.VISIBLE);
                dialog.setOnClickListener(IdRes2.common_alertdialog_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnClickListener(IdRes2.common_alertdialog_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no free channel left, the dialog stays open and only a toast is
                        // shown.
                        if (unLinkedChannels.size() <= 0) {
                            showToast(getResources().getString(StringRes2.device_limit));
                        } else {
                            dialog.dismiss();
                            bindSelectedDevices(selectedDevices);
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            onEmpty();//重新刷新界面
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // In a selection mode, back returns to mode 0 instead of closing the screen.
        if (i == IdRes2.title_left_image) {//返回键
            if (selectMode == 0) {
                finish();
            } else {
                selectMode = 0;
                updateSelectMode(selectMode);
            }
        } else if (i == IdRes2.title_right_text) {
            // Cycle is 0 → 1 → 2 → 3 → 2 → 3 …, so after the first tap the label alternates
            // between unselect-all and select-all.
            if (selectMode == 0) {
                selectMode = 1;
            } else if (selectMode == 1) {
                selectMode = 2;
            } else if (selectMode == 2) {
                selectMode = 3;
            } else if (selectMode == 3) {
                selectMode = 2;
            }
            updateSelectMode(selectMode);
        } else if (i == IdRes2.learn_more) {
            showQuickConnectionDialog();
        } else if (i == IdRes2.bindTv) {
            // Collects rows whose selected flag is set; DeviceNvrInfo must be a subtype of
            // DeviceSearchInfo for this loop to compile, and the cast restores the row type.
            List<DeviceNvrInfo> data = adapter.getData();
            List<DeviceNvrInfo> arrayList = new ArrayList<>();
            for (DeviceSearchInfo info : data) {
                if (info.selected) {
                    arrayList.add((DeviceNvrInfo) info);
                }
            }
            if (arrayList.size() > 0) {//绑定功能
                bindSelectedDevices(arrayList);
            } else {
                showToast(getResources().getString(StringRes2.bind_device_num_lowest_limit));
            }
        } else if (i == IdRes2.refreshBtn) {
            // Same network check as initData, plus a toast when offline.
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                titleRightText.setVisibility(View.VISIBLE);
                networkFailView.setVisibility(View.GONE);
                showProgressDialog(StringRes2.common_msg_wait, false);
                searchHelper.startSearch();
            } else {
                networkFailView.setVisibility(View.VISIBLE);
                titleRightText.setVisibility(View.GONE);
                showToast(getResources().getString(StringRes2.device_add_online_no_wifi));
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the search and drops a running device initialisation so neither reports back after
        // the activity is gone.
        searchHelper.stopSearch();
        if (initSubscription != null) {
            initSubscription.unsubscribe();
        }
    }

    @Override
    public void showNvrs(List<DeviceNvrInfoBean> results, List<DeviceNvrInfoBean> unSuccessNvrs) {
        showToast(getResources().getString(StringRes2.rain_brush_control_success));
        for (int i = 0; i < results.size(); i++) {
            for (int j = 0; j < unLinkedChannels.size(); j++) {
                if (unLinkedChannels.get(j).UniqueChannel == results.get(i).uniqueChannel) {
                    unLinkedChannels.remove(j);
                }
            }
        }
        List<DeviceNvrInfo> list = adapter.getData();
        for (int i = 0; i < results.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getSn().equals(results.get(i).serialNo)) {
                    list.remove(j);
                }
            }
        }
        adapter.setData(list);
        adapter.setMaxSelectCount(unLinkedChannels.size());
        // Only when opened from the "device_add" flow is the channel list reloaded from the
        // presenter.
        if ("device_add".equals(fromSource)) {
            deviceManagerNvrPresenter.loadChannels(deviceEntity.getSN());
        }
    }


    /**
     * Called by the Handler on every message, so a result always ends the search and hides the
     * progress dialog.
     */
    public void resetSearchState() {
        hideProgressDialog();
        searchHelper.stopSearch();
    }

    @Override
    public void onEmpty() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            titleRightText.setVisibility(View.VISIBLE);
            networkFailView.setVisibility(View.GONE);
            showProgressDialog(StringRes2.common_msg_wait, false);
            searchHelper.startSearch();
        } else {
            networkFailView.setVisibility(View.VISIBLE);
            titleRightText.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks the adapter fires for row actions; the activity implements them in initView.
     */
    public interface OnDeviceItemListener {
        void onEditIp(DeviceNvrInfo deviceNvrInfo);

        void onDeleteItem(DeviceNvrInfo deviceNvrInfo);

        void onInitDevice(DeviceNvrInfo deviceNvrInfo);

        /**
         * Receives the rows the adapter reports as selected; binding pairs them with free channels
         * in order.
         */
        void onAddSelected(List<DeviceNvrInfo> data);
    }


}
