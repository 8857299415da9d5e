/*
 * View contract sharing the channel, switch, status, progress and device-info callbacks with
 * DeviceSettingView, and adding showDeviceName.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceSettingListView extends IBaseView{

    void showChannel(int channel);

    void showDeviceName(String deviceSn, String des);

    void showSwitchState(boolean isSwitchOn, String errorStr);

    void showStatus(boolean isShowProgress, String errorStr);

    void showProgress(int progress);

    void showDeviceInfo(String deviceSn,String deviceName);
}
