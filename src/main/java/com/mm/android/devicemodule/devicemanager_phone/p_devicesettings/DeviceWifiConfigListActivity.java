/*
 * Drives a WifiListPresenterImpl and shows what it reports through the WifiListView callbacks.
 * initData hands the intent to the presenter, shows the current network it holds and starts a
 * scan. The scan's outcome arrives as a showSignal state code and, when it succeeds, as
 * showWifiList. A tapped network goes to connectWifi; the current-network row opens the detail
 * page only while its link is enabled. Each time a current network is shown, it is also set as
 * this screen's result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.WifiListPresenterImpl;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

import app.contract.WifiListView;
import app.contract.WifiPresenter;
import app.devices.adapter.WifiListAdapter;
import app.res2.DrawableRes2;
import res.IdRes2;

/**
 * The Wi-Fi page of a cloud device (DeviceFunctionCombineActivity's Wi-Fi row, extras
 * "deviceEntity" and "curWifiInfo", request 304): the network the device is on, then the networks
 * it sees (WifiListPresenterImpl). A tap on a network asks the device to join it; the network the
 * device is on, or one it failed to join, opens DeviceWifiConfigDetailActivity.
 */
public class DeviceWifiConfigListActivity<T extends WifiPresenter> extends BaseMvpActivity<T>
        implements WifiListView, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Row for the network the device is on; hidden when there is none.
     */
    private View currentView;
    private TextView currentName;
    private ImageView currentIcon;
    private TextView stateText;
    private WifiListAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_wifi_config_list);
    }

    @Override
    protected void initPresenter() {
        // The cast is unchecked because T is erased at run time.
        mPresenter = (T) new WifiListPresenterImpl<>(this, this);
    }

    @Override
    protected void initView() {
        ImageView back = findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(this);
        currentView = findViewById(R.id.wifi_config_current);
        currentName = currentView.findViewById(R.id.device_module_wifi_config_text);
        currentIcon = currentView.findViewById(R.id.device_module_wifi_config_icon);
        // The current-network row never shows a lock icon.
        currentView.findViewById(R.id.device_module_wifi_config_lock).setVisibility(View.INVISIBLE);
        currentView.setOnClickListener(this);
        stateText = findViewById(R.id.wifi_config_state);
        ListView listView = findViewById(R.id.wifi_config_list);
        adapter = new WifiListAdapter(this, R.layout.device_module_wifi_config_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The intent reaches the presenter before its current network is read and the scan starts.
        mPresenter.dispatchIntentData(getIntent());
        showCurrentWifi(mPresenter.getCurrentWifi());
        mPresenter.scanWifi(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.title_left_image) {
            finish();
        } else if (v == currentView) {
            CurWifiInfo current = mPresenter.getCurrentWifi();
            // A current network that is missing or not linked does not open the detail page.
            if (current != null && current.isLinkEnable()) {
                openDetail(current);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPresenter.connectWifi(adapter.getItem(position));
    }

    /**
     * 0 the list came, 1 the query failed, 2 the device sees no network, 3 the device is not
     * reachable, 4 the phone has no network.
     */
    @Override
    public void showSignal(int state) {
        if (state == 0) {
            stateText.setVisibility(View.GONE);
            return;
        }
        int text;
        // States 2 and 4 have their own text; 1, 3 and any other non-zero state share the failure
        // text.
        if (state == 2) {
            text = R.string.smartconfig_msg_no_wifi;
        } else if (state == 4) {
            text = R.string.connect_wifi_tip_network_error;
        } else {
            text = R.string.wifi_config_failed;
        }
        stateText.setText(text);
        stateText.setVisibility(View.VISIBLE);
        // Only state 2 keeps the list as it was; every other failure clears it.
        if (state != 2) {
            adapter.setData(null);
        }
    }

    @Override
    public void showWifiList(List<WifiInfo> wifiList) {
        adapter.setData(wifiList);
    }

    @Override
    public void showCurrentWifi(CurWifiInfo curWifiInfo) {
        if (curWifiInfo == null || !curWifiInfo.isLinkEnable()) {
            currentView.setVisibility(View.GONE);
            return;
        }
        currentView.setVisibility(View.VISIBLE);
        currentName.setText(curWifiInfo.getSSID());
        currentIcon.setImageResource(signalIcon(curWifiInfo.getIntensity()));
        // The settings page (request 304) takes the joined network back under result 305.
        setResult(AppDefine.IntentCode.DEVICE_SETTING_NET_CONFIG_RESULT_TO_FUNCTION, new Intent().putExtra("curWifiInfo", curWifiInfo));
    }

    @Override
    public void showWifiStatus(String ssid, boolean success, int code) {
        // Name and icon are set either way; a failed join only hides the row.
        currentView.setVisibility(success ? View.VISIBLE : View.GONE);
        currentName.setText(ssid);
        // The code is drawn as a signal intensity: 0 or below shows the plain Wi-Fi icon, and 5 or
        // above shows the full icon.
        currentIcon.setImageResource(signalIcon(code));
    }

    @Override
    public void showWifiDetail(String ssid, String deviceSn) {
        // Only the SSID is set on the new record; openDetail adds the device from the presenter.
        CurWifiInfo info = new CurWifiInfo();
        info.setSSID(ssid);
        openDetail(info);
    }

    private void openDetail(CurWifiInfo info) {
        Intent intent = new Intent(this, DeviceWifiConfigDetailActivity.class);
        intent.putExtra("wifiInfo", info);
        intent.putExtra("device", mPresenter.getDeviceEntity());
        startActivity(intent);
    }

    /** The icon WifiListAdapter shows for the same intensity (0 to 5). */
    private static int signalIcon(int intensity) {
        // For example, 5 or more gives the four-bar icon, 3 or 4 gives three bars, 2 and 1 each
        // have their own icon, and 0 or below gives the plain Wi-Fi icon.
        if (intensity >= 5) {
            return DrawableRes2.alarmbox_body_wifi_4_n;
        } else if (intensity >= 3) {
            return DrawableRes2.alarmbox_body_wifi_3_n;
        } else if (intensity == 2) {
            return DrawableRes2.alarmbox_body_wifi_2_n;
        } else if (intensity == 1) {
            return DrawableRes2.alarmbox_body_wifi_1_n;
        }
        return DrawableRes2.common_list_wifi_n;
    }
}
