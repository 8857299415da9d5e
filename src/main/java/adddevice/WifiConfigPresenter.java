/*
 * Sends Wi-Fi credentials to a device with LCSmartConfig and watches the network for that device
 * to appear. dispatchBundleData must come first: it sets ssid and password from the bundle and the
 * target SN from the session. resume starts the config with an audio file path in the cache
 * directory, builds an AudioPlayer for that file and posts searchRunnable, which reopens an
 * INetSDK device search every 5 ticks. The search callback invoke posts what 1 when the target SN
 * is found, and searchRunnable posts what 2 at tick 120; both messages call release before
 * updating the view. The tick count lives in the view's ImageView tag, which release resets to 0.
 */
package adddevice;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.dahua.mobile.utility.network.DHWifiUtil;
import com.lechange.common.configwifi.LCSmartConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.io.File;

import app.contract2.ImageView2;
import app.contract2.TimerPresenter;
import app.data.DeviceAddManager;
import audio.AudioPlayer;
import sdk.AppContext;

public class WifiConfigPresenter<T extends ImageView2> extends BasePresenter<T> implements TimerPresenter, CB_fSearchDevicesCB {
    /**
     * Shared by initAudioPlayer and resume, so the player opens the same Audiopair.wav path that
     * was passed to startConfig.
     */
    private static final String snapshotCacheDir = SDCardUtil.getSDCardPath() + File.separator + "snapshot/" + File.separator + "cache/";
    private String ssid;
    private String ssidPassword;
    private String deviceSn;
    private AudioPlayer audioPlayer;
    /**
     * Zero means no open search; each stop of a non-zero handle resets it to 0.
     */
    private long searchHandle = 0;

    /**
     * Created on the thread that builds the presenter, so searchRunnable and both result messages
     * run on that thread's Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    /**
                     * 找到设备SN
                     */
                    release();
                    mView.get().hideLoading();
                    break;
                case 2:
                    release();
                    mView.get().showEmpty();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs once per second. Search restarts on ticks 0, 5, 10 and so on. At tick 120 it restarts
     * once more, does not reschedule and reports the timeout, so polling lasts about 120 s (121 runs).
     */
    Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {
            int time = 0;
            if (mView.get().getImageView().getTag() != null) {
                time = (int) mView.get().getImageView().getTag();
            }
            // restart the device search every 5 ticks
            if (time % 5 == 0) {
                // Closing the previous handle first keeps only one search open.
                if (0 != searchHandle) {
                    INetSDK.StopSearchDevices(searchHandle);
                    searchHandle = 0;
                }
                searchHandle = INetSDK.StartSearchDevices(WifiConfigPresenter.this);
            }

            if (time != 120) {
                mView.get().getImageView().setTag(++time);
                handler.postDelayed(this, 1000);
            } else {
                handler.obtainMessage(2).sendToTarget();
            }
        }

    };
    private Context mContext;

    public WifiConfigPresenter(T mView, Context context) {
        super(mView);
        mContext = context;
    }

    private void initAudioPlayer() {
        // Keeps a single player across repeated resume calls until stop drops it.
        if (null != audioPlayer) {

            return;
        }
        File mDirectory = new File(snapshotCacheDir);
        // Without the directory no player is made, and setEnabled then does nothing.
        if (!mDirectory.exists() && !mDirectory.mkdirs()) {
            return;
        }
        File configAudio = new File(mDirectory, "Audiopair.wav");
        if (configAudio.exists() && !TextUtils.isEmpty(configAudio.getAbsolutePath())) {
            audioPlayer = new AudioPlayer(AppContext.getAppProvider().getAppContext(),false,configAudio.getAbsolutePath());
        }
    }

    @Override
    public void release() {
        // Reset so that the next resume counts from tick 0 and gets the full 120 ticks.
        mView.get().getImageView().setTag(0);
        mView.get().hideProgress();
        stopAudio();
        LCSmartConfig.stopConfig();
        handler.removeCallbacks(searchRunnable);
        if (0 != searchHandle) {
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }

    /**
     * The player is muted unless the argument is true.
     */
    @Override
    public void setEnabled(boolean selected) {
        if (null != audioPlayer) {
            audioPlayer.setMuted(!selected);
        }
    }

    @Override
    public void resume() {
        // Removing first stops a second resume from running two tick chains on the same tag, which
        // would reach 120 in about half the time.
        handler.removeCallbacks(searchRunnable);
        handler.post(searchRunnable);
        String capabilities = "";
        DHWifiUtil wifiUtil =  new DHWifiUtil(AppContext.getAppProvider().getAppContext());
        // capabilities stays empty unless the returned ScanResult and its capabilities field are
        // both non-null.
        ScanResult result = wifiUtil.b();
        if(result != null && result.capabilities != null) {
            capabilities = result.capabilities;
        }

        LCSmartConfig.ConfigType cType = LCSmartConfig.ConfigType.LCConfigWifi_Type_ALL;
        File mDirectory = new File(snapshotCacheDir);
        if (!mDirectory.exists() && !mDirectory.mkdirs()) {
            return;
        }
        File configAudio = new File(mDirectory, "Audiopair.wav");
        // A file left from an earlier run is deleted before its path is passed to startConfig.
        if (configAudio.exists()) {
            configAudio.delete();
        }
        LCSmartConfig.startConfig(deviceSn, ssid, ssidPassword, capabilities, cType, configAudio.getAbsolutePath(),true, 11000, 1);
        // Called after startConfig because it builds a player only if the audio file exists at
        // that moment; setEnabled(true) then unmutes it.
        initAudioPlayer();
        setEnabled(true);
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if (null != data) {
            // A null bundle leaves ssid, ssidPassword and deviceSn as they were.
            ssid = data.getString("ssid");
            ssidPassword = data.getString("ssidPassword");
            // The target SN comes from the session, not from the bundle.
            deviceSn = DeviceAddManager.getSession().getDeviceSn();
        }
    }

    @Override
    public void invoke(DEVICE_NET_INFO_EX info) {
        // Called by the search opened with StartSearchDevices(this); the SN is converted from the
        // raw byte array.
        String sn = StringUtility.byteArray2String(info.szSerialNo);
        if (null != sn) {

            LogHelper.d("blue", "sn: " + sn, null);

        }
        // deviceSn must be set by dispatchBundleData before a search result arrives, and a null sn
        // never matches. sendToTarget moves the result onto the handler's thread.
        if (deviceSn.equals(sn)) {
            handler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void pause() {
        // Only stops playback and keeps the player for the next resume, unlike stop.
        if (null != audioPlayer) {
            audioPlayer.stop();
        }
    }

    /**
     * Same body as pause; release calls this.
     */
    public void stopAudio() {
        if (null != audioPlayer) {
            audioPlayer.stop();
        }
    }

    @Override
    public void stop() {
        // Releases the player and drops the reference, so it is recreated on the next resume.
        if (null != audioPlayer) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }
}
