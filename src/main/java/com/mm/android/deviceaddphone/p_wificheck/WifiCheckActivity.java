/*
 * Reads the phone's current Wi-Fi connection from WifiManager and shows it as a snapshot, once
 * when the screen loads and again on each tap of the refresh view. showWifi does all the work: it
 * decides whether a network is joined, shows or hides the four detail rows to match, fills them
 * with formatted strings and picks one of three tips. Nothing is kept between refreshes except the
 * view fields bound in initView, which showWifi relies on, so initView has to run before initData.
 */
package com.mm.android.deviceaddphone.p_wificheck;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.Locale;

/**
 * The tool box's Wi-Fi check (CheckToolActivity, through NavigationProvider.getWifiCheckActivityClass):
 * the Wi-Fi network the phone is on, its band, signal, link speed and the phone's address in it, and
 * whether a device can be added over it (devices join 2.4 GHz networks, and need a usable signal).
 */
public class WifiCheckActivity extends BaseMvpActivity implements View.OnClickListener {

    /** Signal levels run from 0 to 4; below 2 the signal is weak. */
    private static final int LEVELS = 5;
    private static final int WEAK_LEVEL = 2;
    /** Frequencies from here up (MHz) are the 5 GHz band. */
    private static final int BAND_5G_START = 4900;

    /**
     * Bound once in initView and rewritten by every showWifi call.
     */
    private TextView ssidText;
    private TextView bandText;
    private TextView signalText;
    private TextView speedText;
    private TextView ipText;
    private TextView tipText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_wifi_check);
    }

    /**
     * No presenter: the screen reads the system service directly.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        ImageView back = findViewById(R.id.title_left_image);
        back.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.wifi_check_title);
        ssidText = findViewById(R.id.wifi_check_ssid);
        bandText = findViewById(R.id.wifi_check_band);
        signalText = findViewById(R.id.wifi_check_signal);
        speedText = findViewById(R.id.wifi_check_speed);
        ipText = findViewById(R.id.wifi_check_ip);
        tipText = findViewById(R.id.wifi_check_tip);
        // Refresh reruns the whole read, so the rows reflect the connection at the moment of the
        // tap.
        findViewById(R.id.wifi_check_refresh).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showWifi();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.wifi_check_refresh) {
            showWifi();
        }
    }

    private void showWifi() {
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi switched off, or no service, leaves info null, which the not-connected branch
        // below handles.
        WifiInfo info = manager == null || !manager.isWifiEnabled() ? null : manager.getConnectionInfo();
        // A network id of -1 means Wi-Fi is on but no network is joined.
        boolean connected = info != null && info.getNetworkId() != -1;
        bandText.setVisibility(connected ? View.VISIBLE : View.GONE);
        signalText.setVisibility(connected ? View.VISIBLE : View.GONE);
        speedText.setVisibility(connected ? View.VISIBLE : View.GONE);
        ipText.setVisibility(connected ? View.VISIBLE : View.GONE);
        // The tip is emptied here so a result from an earlier refresh does not stay on screen
        // after the connection drops.
        if (!connected) {
            ssidText.setText(R.string.wifi_check_not_connected);
            tipText.setText("");
            return;
        }
        // WifiInfo wraps the SSID in quotes, so "\"Home\"" is shown as Home; a null SSID becomes
        // an empty string.
        String ssid = info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        // For example, 2437 MHz is below 4900 and shows as 2.4 GHz, while 5180 MHz shows as 5 GHz.
        boolean band5g = info.getFrequency() >= BAND_5G_START;
        int level = WifiManager.calculateSignalLevel(info.getRssi(), LEVELS);
        ssidText.setText(getString(R.string.wifi_check_ssid, ssid));
        bandText.setText(getString(R.string.wifi_check_band, band5g ? "5 GHz" : "2.4 GHz"));
        // The row shows both the raw RSSI in dBm and the 0 to 4 bucket computed from it.
        signalText.setText(getString(R.string.wifi_check_signal, info.getRssi(), level));
        speedText.setText(getString(R.string.wifi_check_speed, info.getLinkSpeed()));
        ipText.setText(getString(R.string.wifi_check_ip, ipOf(info.getIpAddress())));
        // The checks run in this order, so a 5 GHz network gets the band tip even with a strong
        // signal; the weak tip applies only to 2.4 GHz.
        if (band5g) {
            tipText.setText(R.string.wifi_check_5g_tip);
        } else if (level < WEAK_LEVEL) {
            tipText.setText(R.string.wifi_check_weak_tip);
        } else {
            tipText.setText(R.string.wifi_check_ok_tip);
        }
    }

    /** The address WifiInfo gives as an int, lowest byte first. */
    private static String ipOf(int address) {
        // Masking each shifted byte with 0xff drops the sign bits, so negative ints still give 0
        // to 255. For example, 0x0101A8C0 gives 192.168.1.1. Locale.ROOT keeps the digits ASCII
        // whatever the phone's language.
        return String.format(Locale.ROOT, "%d.%d.%d.%d", address & 0xff, (address >> 8) & 0xff,
                (address >> 16) & 0xff, (address >> 24) & 0xff);
    }
}
