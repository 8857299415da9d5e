package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_WIRELESS_DEVICE_STATE;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The wireless accessories behind one gateway of a local recorder, opened from the home list.
 * Extras: "dev" (the recorder), "type" (0 camera gateway, 1 USB gateway) and "chn" (the gateway's
 * channel). The accessories are read from the recorder through the device SDK and shown with
 * their online state and battery level.
 */
public class GatewayPartActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    private static final int STATE_WIRELESS_DEVICES = 5497;
    private static final int MAX_WIRELESS_DEVICES = 40;

    private Device device;
    private ListView partList;
    private TextView emptyView;
    private final List<NET_WIRELESS_DEVICE_INFO> parts = new ArrayList<>();
    private ArrayAdapter<NET_WIRELESS_DEVICE_INFO> adapter;
    private LoadTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_gateway_part_activity);
        device = (Device) getIntent().getSerializableExtra("dev");
        int type = getIntent().getIntExtra("type", 0);
        int channel = getIntent().getIntExtra("chn", 0);

        CommonTitle title = findViewById(R.id.common_title);
        title.initView(R.drawable.common_nav_back_n, 0, 0);
        title.setOnTitleClickListener(this);
        title.setTitleTextCenter(type == 0
                ? getString(R.string.gateway_camera) + String.format("%02d", channel + 1)
                : getString(R.string.gateway_usb));

        emptyView = findViewById(R.id.gateway_part_empty);
        partList = findViewById(R.id.gateway_part_list);
        adapter = new ArrayAdapter<NET_WIRELESS_DEVICE_INFO>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, parts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                NET_WIRELESS_DEVICE_INFO info = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(serialOf(info));
                String state = getString(info.emOnlineState == 2 ? R.string.device_detail_online_status_online
                        : R.string.device_detail_online_status_outline);
                ((TextView) view.findViewById(android.R.id.text2)).setText(state + "  " + info.nBatteryLevel + "%");
                return view;
            }
        };
        partList.setAdapter(adapter);

        if (device == null) {
            showEmpty();
            return;
        }
        showProgressDialog(R.string.common_msg_wait, false);
        loadTask = new LoadTask();
        loadTask.execute(device);
    }

    private static String serialOf(NET_WIRELESS_DEVICE_INFO info) {
        return new String(info.szSerialNumber, StandardCharsets.UTF_8).replace("\0", "").trim();
    }

    private void showEmpty() {
        emptyView.setVisibility(parts.isEmpty() ? View.VISIBLE : View.GONE);
        partList.setVisibility(parts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /** Logs in to the recorder and pages through its wireless accessories. */
    private class LoadTask extends AsyncTask<Device, Void, List<NET_WIRELESS_DEVICE_INFO>> {
        private int error;

        @Override
        protected List<NET_WIRELESS_DEVICE_INFO> doInBackground(Device... devices) {
            List<NET_WIRELESS_DEVICE_INFO> result = new ArrayList<>();
            LoginHandle loginHandle = LoginModule.instance().getLoginHandle(devices[0]);
            if (loginHandle.handle == 0) {
                error = loginHandle.errorCode;
                return null;
            }
            NET_GET_WIRELESS_DEVICE_STATE state = new NET_GET_WIRELESS_DEVICE_STATE(MAX_WIRELESS_DEVICES);
            state.nStartIndex = 0;
            while (state.nStartIndex < MAX_WIRELESS_DEVICES) {
                if (!INetSDK.QueryDevState(loginHandle.handle, STATE_WIRELESS_DEVICES, state, 10000)) {
                    if (result.isEmpty()) {
                        error = INetSDK.GetLastError();
                        return null;
                    }
                    break;
                }
                for (int i = 0; i < state.nRetQueryNum; i++) {
                    result.add(state.pstuDeviceInfo[i]);
                }
                if (state.nRetQueryNum < state.nQueryNum || state.nRetQueryNum <= 0) {
                    break;
                }
                state.nStartIndex += state.nRetQueryNum;
                state = nextPage(state.nStartIndex);
            }
            return result;
        }

        private NET_GET_WIRELESS_DEVICE_STATE nextPage(int start) {
            NET_GET_WIRELESS_DEVICE_STATE next = new NET_GET_WIRELESS_DEVICE_STATE(MAX_WIRELESS_DEVICES);
            next.nStartIndex = start;
            return next;
        }

        @Override
        protected void onPostExecute(List<NET_WIRELESS_DEVICE_INFO> result) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            if (result == null) {
                showToast(getString(R.string.common_msg_get_cfg_failed) + " (" + error + ")");
            } else {
                parts.clear();
                parts.addAll(result);
                adapter.notifyDataSetChanged();
            }
            showEmpty();
        }
    }
}
