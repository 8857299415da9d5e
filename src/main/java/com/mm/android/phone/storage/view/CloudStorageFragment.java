/*
 * Shows the cloud-storage screen: a grid of channels that have cloud packages, a search box that
 * filters them by device name, a create-storage panel for the empty case and an error panel with a
 * reload button. onResume, the reload button and login or device-list events from EventBus take
 * the presenter's device list and start a background UpdateTask or LoginUpdateTask. Each task
 * calls queryPurchasedChannels for every device, merges the channels without duplicates and posts
 * a message to the main-thread handler. The handler switches which panel is visible and installs
 * the adapter. The tasks share channelList, queryState, deviceListReady and receivedLoginMsg, and
 * run one at a time under taskLock.
 */
package com.mm.android.phone.storage.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.MyGridView;
import com.mm.android.phone.main.ContainActivity;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import app.contract.ChannelDeviceContract;
import app.contract.ChannelDeviceView;

import app.presenter.ChannelDevicePresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.util.CloudStorageDeviceSelector;

import app.cloudstorage.CloudChannelAdapter;

import sdk.AppContext;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the presenter contract type; initPresenter casts a ChannelDevicePresenter to T, so code
 * using mPresenter as T relies on that presenter implementing it.
 */
public class CloudStorageFragment<T extends ChannelDeviceContract> extends BaseMvpFragment<T> implements View
        .OnClickListener, ChannelDeviceView {

    private View titleLayout;

    private CloudChannelAdapter channelAdapter;

    /**
     * The three message codes for the handler's switch (123, 1234, 12345) are distinct, so each
     * message selects exactly one branch.
     */
    private final int MSG_SET_CHANNELS = 123;

    private View searchLayout;
    private RelativeLayout searchNormalLayout;
    private RelativeLayout searchResultLayout;
    private LinearLayout searchCancelLayout;

    private RelativeLayout newStorageLayout;
    /**
     * Full, unfiltered list last published by the handler; search filters from it and
     * search-cancel restores it. Worker tasks reset it to an empty list when they start and only
     * the handler fills it again, so a search typed while a task runs matches nothing.
     */
    public volatile List<ChannelEntity> channelList = new ArrayList<ChannelEntity>();

    private ClearPasswordEditText searchEdit;
    private ScrollView gridScrollView;
    private MyGridView channelGridView;
    private RelativeLayout errorLayout;
    private final int MSG_QUERY_LOGIN_ERROR = 1234;
    private final int MSG_QUERY_NULL = 12345;
    /**
     * Gate that LoginUpdateTask waits on. It is only ever set to true: by UpdateTask as it exits,
     * and by onResume when the device-list query has not finished yet.
     */
    private volatile boolean deviceListReady;
    /**
     * Written by queryPurchasedChannels for each device; both tasks reset it to -101 before their
     * loop and abort the whole rebuild when it reads -102 after a device.
     */
    private int queryState = -101;
    /**
     * Set by the login and device-list events before LoginUpdateTask starts, and cleared by that
     * task when it finishes; while it is true, UpdateTask does not publish a non-empty list, so
     * the login task's result is the one shown.
     */
    private boolean receivedLoginMsg = false;
    private final Object taskLock = new Object();


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_CHANNELS: {
                    Bundle bundle = msg.getData();
                    // Reads the list stored under "celist" by sendChannelsMessage.
                    ArrayList<ChannelEntity> celist = bundle.getParcelableArrayList("celist");
                    if (celist != null && celist.size() > 0) {
                        searchLayout.setVisibility(View.VISIBLE);
                        newStorageLayout.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.VISIBLE);
                        gridScrollView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        // The adapter is only rebuilt while the fragment has an activity;
                        // otherwise the adapter made in onResume is attached as it is.
                        if (getActivity() != null) {
                            LogHelper.d("blue", "celist = " + celist.size(), null);
                            channelAdapter = new CloudChannelAdapter(getActivity(), celist);
                        }
                        // Keeps the full list so search-cancel can restore it after filtering.
                        channelList = celist;
                        channelGridView.setAdapter(channelAdapter);
                        channelAdapter.notifyDataSetChanged();
                    } else {
                        newStorageLayout.setVisibility(View.VISIBLE);
                        searchLayout.setVisibility(View.GONE);
                        gridScrollView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                // Error panel only; its reload image re-runs UpdateTask through onClick.
                case MSG_QUERY_LOGIN_ERROR: {
                    newStorageLayout.setVisibility(View.GONE);
                    gridScrollView.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
                break;
                case MSG_QUERY_NULL: {
                    newStorageLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                    gridScrollView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                }
                break;

            }
        }
    };

    /**
     * Called from worker threads; the list travels as parcelables in a Bundle and is applied on
     * the handler's thread.
     */
    private void sendChannelsMessage(ArrayList<ChannelEntity> channels) {
        android.os.Message msg = handler.obtainMessage();
        msg.what = MSG_SET_CHANNELS;

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("celist", channels);

        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Case-insensitive substring match on the device name, looked up in DeviceDao by each
     * channel's serial number. For example "cam" matches "Front Camera" because both sides are
     * upper-cased. Only the adapter's data changes; channelList keeps the full set.
     */
    private void filterChannels(String s) {
        List<ChannelEntity> channels = new ArrayList<>();
        for (int i = 0; i < channelList.size(); i++) {
            ChannelEntity channelEntity = channelList.get(i);
            String deviceNanme = DeviceDao.getInstance(getContext(), AppContext.getAccountProvider().getUsername(3))
                    .getDeviceBySN(channelEntity.getDeviceSN())
                    .getDeviceName().toUpperCase();
            if (deviceNanme.contains(s.toUpperCase())) {
                channels.add(channelEntity);
            }
        }
        // Results are shown only if an adapter exists; otherwise the filter has no visible effect.
        if (channelAdapter != null) {
            channelAdapter.setData(channels);
            channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * No data is loaded here; loading starts in onResume.
     */
    @Override
    protected void initData() {

    }

    /**
     * Each clickable view registers this fragment as its listener, and onClick dispatches on the
     * view id.
     */
    @Override
    protected void initView(View rootView) {
        initTitleBar(rootView);
        initSearchViews(rootView);
        newStorageLayout = (RelativeLayout) rootView.findViewById(R.id.new_cloud_storage_rl);
        TextView newStorageTv = (TextView) rootView.findViewById(R.id.create_cloud_storage_tv);
        newStorageTv.setOnClickListener(this);

        TextView whatCloudStorageTV = (TextView) rootView.findViewById(R.id
                .what_is_cloud_storage_tv);
        whatCloudStorageTV.setOnClickListener(this);

        gridScrollView = (ScrollView) rootView.findViewById(R.id.gridview_sv);
        channelGridView = (MyGridView) rootView.findViewById(R.id.cloud_storage_gv);
        // ColorDrawable(0) is a fully transparent colour, so tapping a grid cell shows no selector
        // highlight.
        channelGridView.setSelector(new ColorDrawable(0));

        errorLayout = (RelativeLayout) rootView.findViewById(R.id.error_rl);
        ImageView reloadImg = (ImageView) rootView.findViewById(R.id.reload_img);
        reloadImg.setOnClickListener(this);
    }

    private void initTitleBar(View rootView) {
        titleLayout = rootView.findViewById(R.id.cloud_storage_layout_title);
        ImageView leftImage = (ImageView) rootView.findViewById(R.id.title_left_image);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        // With the from_home_page argument the back image shows a home icon; the click still
        // finishes the activity.
        if (getArguments() != null && getArguments().getBoolean("from_home_page")) {
            leftImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_home_selector);
        }

        TextView title = (TextView) rootView.findViewById(R.id.title_center);
        title.setText(com.mm.android.mobilecommon.R.string.fun_cloud_storage);

        ImageView rightImg = (ImageView) rootView.findViewById(com.mm.android.mobilecommon.R.id
                .title_right_image);
        rightImg.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_order_selector);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setOnClickListener(this);
    }

    private void initSearchViews(View rootView) {
        searchLayout = rootView.findViewById(R.id.search_layout);
        searchNormalLayout = (RelativeLayout) rootView.findViewById(com.mm.android.mobilecommon.R.id
                .device_search_normal);
        // Entering search mode hides the title bar and empties the grid, so channels appear only
        // once text is typed.
        searchNormalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchResultLayout.setVisibility(View.VISIBLE);
                searchNormalLayout.setVisibility(View.GONE);
                searchCancelLayout.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                showSoftKeyBoard();
                titleLayout.setVisibility(View.GONE);
                channelAdapter.setData(new ArrayList<ChannelEntity>());
                channelAdapter.notifyDataSetChanged();
            }
        });

        searchResultLayout = (RelativeLayout) rootView.findViewById(com.mm.android.mobilecommon.R.id
                .device_search_search);
        searchCancelLayout = (LinearLayout) rootView.findViewById(com.mm.android.mobilecommon.R.id
                .device_search_cancel);
        // Hides the keyboard first, then restores the normal search bar, full list and title bar
        // 100 ms later on the click's thread.
        searchCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyBoard();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchNormalLayout.setVisibility(View.VISIBLE);
                        searchResultLayout.setVisibility(View.GONE);
                        searchCancelLayout.setVisibility(View.GONE);
                        // Clearing the text fires onTextChanged with an empty string, which
                        // empties the adapter; the next line refills it from channelList, so this
                        // order must be kept.
                        searchEdit.setText("");
                        channelAdapter.setData(channelList);
                        channelAdapter.notifyDataSetChanged();
                        titleLayout.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        });

        searchEdit = (ClearPasswordEditText) rootView.findViewById(com.mm.android.mobilecommon.R.id
                .device_search_search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Non-empty text filters by device name; empty text clears the grid instead of
                // showing every channel.
                if (!charSequence.toString().equals("")) {
                    filterChannels(charSequence.toString());
                } else {
                    LogHelper.d("blue", "onTextChanged else = " + charSequence.toString(), null);
                    if (channelAdapter != null) {
                        channelAdapter.setData(new ArrayList<ChannelEntity>());
                        channelAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    @Override
    protected void initPresenter() {
        // Unchecked cast from the concrete presenter to the contract type T.
        mPresenter = (T) new ChannelDevicePresenter<>(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloud_storage_layout, container, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image: {
                getActivity().finish();
            }
            break;
            case R.id.what_is_cloud_storage_tv: {
                CloudStorageDeviceSelector.showCloudStorageIntro(getActivity());
            }
            break;
            case R.id.create_cloud_storage_tv: {
                Intent intent = new Intent();
                intent.putExtra("index_type", 11);
                intent.setClass(getActivity(), ContainActivity.class);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.reload_img: {
                // The progress dialog shown here is hidden by the UpdateTask when it finishes or
                // fails.
                showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                startUpdateTask(mPresenter.getDeviceList("cctv"));
            }
            break;
            case com.mm.android.mobilecommon.R.id.title_right_image: {
               CloudStorageDeviceSelector.showOrderList(getActivity());
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Clears the keep-screen-on flag on the host window so this screen does not hold the
            // display on.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Runs on the main thread and defers the work by 100 ms, then acts only if the fragment is
     * still added and visible. After a login success, LoginUpdateTask starts right away only if
     * the device-list query is over. Otherwise the dialog stays up until the QueryDeviceListEvent
     * with CODE_QUERY_DEVICE_OVER starts the task.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final BaseEvent baseEvent) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisible() && isAdded()) {
                    if (baseEvent instanceof AuthErrorEvent) {
                        hideProgressDialog();
                    } else if (baseEvent instanceof LoginSuccessEvent) {
                        LogHelper.d("blue", "onMessageEvent login success", null);
                        receivedLoginMsg = true;
                        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                        if (MyApplication.getInstance().isDeviceListQueryOver()) {
                            startLoginUpdateTask(mPresenter.getDeviceList("cctv"));
                        }
                    }
                    else if (baseEvent instanceof QueryDeviceListEvent) {
                        if ("CODE_QUERY_DEVICE_OVER".equals(baseEvent.getCode())) {
                            receivedLoginMsg = true;
                            showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                            LogHelper.d("blue", "onMessageEvent QueryDeviceListEvent true", null);
                            startLoginUpdateTask(mPresenter.getDeviceList("cctv"));
                        }
                    }
                }
            }
        }, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets search mode when leaving; clearing the text also empties the adapter through
        // onTextChanged.
        searchNormalLayout.setVisibility(View.VISIBLE);
        searchResultLayout.setVisibility(View.GONE);
        searchCancelLayout.setVisibility(View.GONE);
        searchEdit.setText("");
        hideSoftKeyBoard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the title bar, which search mode may have hidden.
        if (titleLayout != null) {
            titleLayout.setVisibility(View.VISIBLE);
        }
        // A fresh adapter with no data is made on each resume; it is not attached to the grid
        // here, and the handler attaches the replacement when channels arrive.
        channelAdapter = new CloudChannelAdapter(getActivity(), null);
        channelAdapter.notifyDataSetChanged();
        // Without a token, no loading happens and ContainActivity is started with index_type 10
        // and a bundle carrying from = 3.
        if (TextUtils.isEmpty(AppContext.getUserProvider().getToken())) {
            Bundle bundle = new Bundle();
            bundle.putInt("from", 3);
            Intent intent = new Intent(getActivity(), ContainActivity.class);
            intent.putExtra("index_type", 10);
            intent.putExtra("index_params", bundle);
            startActivity(intent);
        } else {
            showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
            LogHelper.d("blue", "CloudStoragFragment onResume", null);
            // If the device list is already queried, the channels load now. Otherwise
            // deviceListReady is set, so the LoginUpdateTask started by the later
            // QueryDeviceListEvent does not wait.
            if (MyApplication.getInstance().isDeviceListQueryOver()) {
                LogHelper.d("blue", "ismIsQueryDeviceListOver true", null);
                startUpdateTask(mPresenter.getDeviceList("cctv"));
            } else {
                LogHelper.d("blue", "CloudStoragFragment onResume not get device list ", null);
                deviceListReady = true;
            }
            LogHelper.d("blue", "CloudStoragFragment onResume end", null);
        }
        // Clears any search text; through onTextChanged this also empties the new adapter.
        searchEdit.setText("");
    }


    /**
     * Each call starts a new thread; calls that overlap run their rebuilds one after another
     * because both task types lock taskLock.
     */
    private void startUpdateTask(ArrayList<DeviceListBean> devices) {
        Thread thread = new Thread(new UpdateTask(devices, this));
        thread.start();
    }

    private void startLoginUpdateTask(ArrayList<DeviceListBean> devices) {
        Thread thread = new Thread(new LoginUpdateTask(devices, this));
        thread.start();
    }

    /**
     * Rebuilds the list after a login or device-list event. It waits until deviceListReady is
     * true, which UpdateTask sets when it finishes and onResume sets when no device list has been
     * queried yet. Both tasks rebuild the list under taskLock, so they never run at the same time.
     * Unlike UpdateTask, it always publishes its result.
     */
    class LoginUpdateTask implements Runnable {
        List<DeviceListBean> devices;
        private WeakReference<Fragment> fragmentRef;

        LoginUpdateTask(List<DeviceListBean> devices, Fragment fragment) {
            this.devices = devices;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            // The fragment is taken before the wait and used only to check that it still exists.
            final CloudStorageFragment fragment = (CloudStorageFragment) fragmentRef.get();
            // Busy-wait until deviceListReady is set
            while (!deviceListReady) {
            }
            if (fragment != null) {
                synchronized (taskLock) {
                // Resetting channelList means a search during the rebuild matches nothing until
                // the handler publishes the new list.
                channelList = new ArrayList<ChannelEntity>();
                queryState = -101;
                ArrayList<ChannelEntity> list = new ArrayList<ChannelEntity>();
                if (devices != null && devices.size() > 0) {
                    for (int i = 0; i < devices.size(); i++) {
                        boolean flag = false;
                        List<ChannelEntity> tempList = queryPurchasedChannels(devices, i);

                        // Stops on the first device whose query failed: shows the error panel and
                        // clears receivedLoginMsg. Returning here also releases taskLock.
                        if (queryState == -102) {
                            hideProgressDialog();
                            sendErrorMessage();
                            receivedLoginMsg = false;
                            return;
                        }
                        // A channel is added only if no channel already in list has the same
                        // number and the same serial number ignoring case. For example, "abc"
                        // channel 1 followed by "ABC" channel 1 keeps only the first. Because list
                        // grows inside this loop, repeats within one device's result are dropped
                        // too.
                        if (tempList.size() > 0) {
                            for (int a = 0; a < tempList.size(); a++) {
                                for (int j = 0; j < list.size(); j++) {
                                    if (tempList.get(a).getNum() == list.get(j)
                                            .getNum() && tempList.get(a).getDeviceSN().equalsIgnoreCase(list.get(j)
                                            .getDeviceSN())) {
                                        flag = true;
                                    }
                                }
                                if (!flag) {
                                    list.add(tempList.get(a));
                                }
                                // The flag is reset for each candidate so one match does not block
                                // the next channel.
                                flag = false;

                            }
                        }
                    }
                }
                // Unlike UpdateTask, this result is published whether or not receivedLoginMsg is
                // set.
                if (list.size() > 0) {
                    sendChannelsMessage(list);
                } else {
                    sendEmptyMessage();
                }
                hideProgressDialog();
                LogHelper.d("blue", "UpdateRunnableByMsg isReceivedLoginMsg set false", null);
                receivedLoginMsg = false;
                }
            }
        }
    }

    /**
     * Rebuilds the channel list for onResume and the reload button with the same merge loop as
     * LoginUpdateTask. It does not wait on deviceListReady, and any Exception in the rebuild shows
     * the error panel. It sets deviceListReady to true on every exit, including the abort path and
     * a collected fragment, which releases a waiting LoginUpdateTask.
     */
    class UpdateTask implements Runnable {
        List<DeviceListBean> devices;
        private WeakReference<Fragment> fragmentRef;

        UpdateTask(List<DeviceListBean> devices, Fragment fragment) {
            this.devices = devices;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            CloudStorageFragment fragment = (CloudStorageFragment) fragmentRef.get();
            if (fragment != null) {
                synchronized (taskLock) {
                try {
                    channelList = new ArrayList<ChannelEntity>();
                    queryState = -101;
                    ArrayList<ChannelEntity> list = new ArrayList<>();
                    if (devices != null && devices.size() > 0) {
                        for (int i = 0; i < devices.size(); i++) {
                            boolean flag = false;
                            List<ChannelEntity> tempList = queryPurchasedChannels(devices, i);

                            // On a failed device query, the error panel is shown and
                            // deviceListReady is still set before returning, so a waiting login
                            // task can proceed.
                            if (queryState == -102) {
                                hideProgressDialog();
                                sendErrorMessage();
                                deviceListReady = true;
                                return;
                            }

                            if (tempList.size() > 0) {
                                for (int a = 0; a < tempList.size(); a++) {
                                    for (int j = 0; j < list.size(); j++) {
                                        if (tempList.get(a).getNum() == list.get(j)
                                                .getNum() && tempList.get(a).getDeviceSN().equalsIgnoreCase(list.get(j)
                                                .getDeviceSN())) {
                                            flag = true;
                                        }
                                    }
                                    if (!flag) {
                                        list.add(tempList.get(a));
                                    }
                                    flag = false;

                                }
                            }
                        }
                    }
                    if (list.size() > 0) {
                        LogHelper.d("blue", "UpdateRunnable isReceivedLoginMsg" + receivedLoginMsg, null);
                        // A non-empty result is dropped while a login-triggered rebuild is
                        // pending; an empty result still shows the create-storage panel.
                        if (!receivedLoginMsg) {
                            sendChannelsMessage(list);
                        }
                    } else {
                        sendEmptyMessage();
                    }
                    hideProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    sendErrorMessage();
                }
                }
            }
            deviceListReady = true;
        }
    }

    /**
     * Fetches the cloud-package JSON for the device at position, with arguments 0 and "". For each
     * entry of Channels, a channel counts as purchased when Package is an object whose
     * RemainingDays is not "0", or an array with a package whose Condition is 1. Purchased
     * channels are loaded from ChannelDao, given cloud state 2, written back and returned.
     * Example: entries {ChannelID 1, RemainingDays "30"} then {ChannelID 2, RemainingDays "0"}
     * return channel 1 only, with queryState ending at -103 because the last entry wins.
     */
    private List<ChannelEntity> queryPurchasedChannels(List<DeviceListBean> devices, int position) {
        // A local list, distinct from the field channelList that it shadows.
        List<ChannelEntity> channelList = new ArrayList<ChannelEntity>();
        ChannelDao channelDao = ChannelDao.getInstance(getContext(), AppContext.getAccountProvider().getUsername(3));
        String purchasedChannles = Easy4IpComponentApi.instance().GetCloudPackage(devices
                .get(position).deviceEntity.getSN(), 0, "");
        LogHelper.d("blue", "purchasedChannles" + devices.get(position).deviceEntity.getSN()
                + "-result:" + purchasedChannles, null);
        JSONObject object;
        int channelId;
        ChannelEntity temp = null;

        try {
            object = new JSONObject(purchasedChannles);
            // A missing Result reads as 404, which is not 20000, so it ends up as -102 and aborts
            // the calling task.
            int result = object.optInt("Result", 404);
            if (result == 20000) {
                if (object.has("Channels")) {
                    JSONArray channels = object.getJSONArray("Channels");
                    for (int k = 0; k < channels.length(); k++) {
                        JSONObject temObject = channels.getJSONObject(k);
                        // optInt returns 0 when ChannelID is missing, so such an entry maps to
                        // channel 0.
                        channelId = channels.getJSONObject(k).optInt("ChannelID");
                        if (temObject.optJSONObject("Package") != null) {
                            if (!"0".equals(channels.getJSONObject(k).optJSONObject("Package")
                                    .optString("RemainingDays"))) {
                                queryState = 20000;
                                // Negative channel ids are skipped, and channels not found in the
                                // local database are left out.
                                if (channelId >= 0) {
                                    temp = channelDao
                                            .getChannelBySNAndNum(devices.get(position).deviceEntity
                                                    .getSN(), channelId);
                                    if (temp != null) {
                                        temp.setCloudState(2);
                                        channelDao.updateChannel(temp);
                                        channelList.add(temp);
                                    }

                                }
                            } else {
                                queryState = -103;
                            }
                        } else if (temObject.optJSONArray("Package") != null) {
                            JSONArray jsonArray = temObject.getJSONArray("Package");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject packageList = jsonArray.getJSONObject(j);
                                if (packageList.optInt("Condition") == 1) {
                                    queryState = 20000;
                                    if (channelId >= 0) {
                                        temp = channelDao
                                                .getChannelBySNAndNum(devices.get(position).deviceEntity
                                                        .getSN(), channelId);
                                        if (temp != null) {
                                            temp.setCloudState(2);
                                            channelDao.updateChannel(temp);
                                            channelList.add(temp);
                                        }

                                    }
                                } else if (packageList.optInt("Condition") == 2) {
                                    queryState = -101;
                                } else if (packageList.optInt("Condition") == 0) {
                                    // Condition 0 channels are still returned, but without the
                                    // ChannelID range check, the cloud-state change or the
                                    // database update.
                                    queryState = -103;
                                    temp = channelDao
                                            .getChannelBySNAndNum(devices.get(position).deviceEntity
                                                    .getSN(), channelId);
                                    if (temp != null){
                                        channelList.add(temp);
                                    }
                                }
                            }
                        }

                    }
                } else {
                    // A successful result with no Channels array returns an empty list with state
                    // -101, which the tasks treat as no channels, not as an error.
                    queryState = -101;
                }
            } else {
                // Any Result other than 20000 marks the query as failed.
                queryState = -102;

            }

        } catch (JSONException e) {
            // An unparseable response is treated the same as a failed Result.
            queryState = -102;
            e.printStackTrace();
        }
        return channelList;
    }

    /**
     * Shows only the error panel with the reload button.
     */
    private void sendErrorMessage() {
        android.os.Message msg = handler.obtainMessage();
        msg.what = MSG_QUERY_LOGIN_ERROR;
        handler.sendMessage(msg);
    }

    /**
     * Shows the create-storage panel, the same view as an empty channel list.
     */
    private void sendEmptyMessage() {
        android.os.Message msg = handler.obtainMessage();
        msg.what = MSG_QUERY_NULL;
        handler.sendMessage(msg);
    }


}
