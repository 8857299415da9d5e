/*
 * Shows the network details of a device's current Wi-Fi connection, titled with its SSID. The
 * connection and the device arrive as serializable intent extras. The injected presenter is asked
 * for network info using deviceEntity.getSN(). showNetwork then fills the IP, gateway and first
 * DNS server labels.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartEmergencyPresenter;
import com.mm.android.mobilecommon.entity.DeviceNetworkInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;

import app.contract.NetworkView;

import java.util.List;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes2;

/**
 * Description: 摄像机wifi设置详情
 */
public class DeviceWifiConfigDetailActivity extends AbstractMultiPresenterActivity
    implements View.OnClickListener, NetworkView {

  private CurWifiInfo wifiInfo;
  private DeviceEntity deviceEntity;

  private TextView ipValue, gatewayValue, dnsValue, macValue;

  /**
   * Marked for injection through InjectPresenter; initData calls it without creating it here.
   */
  @InjectPresenter
  private ArcPartEmergencyPresenter mArcPartEmergencyPresenter;

  private RelativeLayout macLayout;

  /**
   * A null result changes nothing. With several DNS servers only the first is shown, and an empty
   * or null list leaves the DNS label as it was.
   */
  @Override public void showNetwork(DeviceNetworkInfo networkInfo) {
    if (null != networkInfo) {
      ipValue.setText(networkInfo.iPAddress);
      gatewayValue.setText(networkInfo.defaultGateway);
      List<String> list = networkInfo.dnsServers;
      if (null != list && list.size() > 0) {
        dnsValue.setText(networkInfo.dnsServers.get(0));
      }
    }
  }

  @Override public void showSignal(int i) {

  }

  @Override public void showPort(int i) {

  }

  /**
   * initView uses wifiInfo and initData uses deviceEntity directly, so both extras, keyed
   * "wifiInfo" and "device", are required.
   */
  @Override protected void initBundle() {
    Intent intent = getIntent();
    wifiInfo = (CurWifiInfo) intent.getSerializableExtra("wifiInfo");
    deviceEntity = (DeviceEntity) intent.getSerializableExtra("device");
  }

  @Override protected void initData() {
    // 获取网络信息
    mArcPartEmergencyPresenter.queryNetworkInfo(deviceEntity.getSN());
  }

  @Override protected void initLayout() {
    setContentView(LayoutRes2.device_module_wifi_config_detail);
  }

  @Override protected void initView() {
    // 设置Title Bar
    ImageView imgLeft = (ImageView) findViewById(IdRes2.title_left_image);
    imgLeft.setBackgroundResource(DrawableRes2.title_btn_back);
    imgLeft.setOnClickListener(DeviceWifiConfigDetailActivity.this);
    TextView title = (TextView) findViewById(IdRes2.title_center);
    title.setText(wifiInfo.getSSID());

    ipValue = (TextView) findViewById(IdRes2.ipValue);
    gatewayValue = (TextView) findViewById(IdRes2.gateWayValue);
    dnsValue = (TextView) findViewById(IdRes2.dnsValue);
    macValue = (TextView) findViewById(IdRes2.macValue);
    macLayout = (RelativeLayout) findViewById(IdRes2.rl_layout_mac);
  }


  @Override
  public void onClick(View v) {
    // Only the back image is handled; any other click does nothing.
    int viewId = v.getId();
    if (viewId == IdRes2.title_left_image) {
      finish();
    }
  }
}
