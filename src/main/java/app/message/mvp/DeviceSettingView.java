/*
 * View contract sharing the channel, switch, status, progress and device-info callbacks with
 * DeviceSettingListView, and adding showTip(des, channel) and showResult(int).
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceSettingView extends IBaseView{

    void showChannel(int channel);

    void showTip(String des, int channel);

    void showSwitchState(boolean isSwitchOn, String errorStr);

    void showStatus(boolean isShowProgress, String errorStr);

    void showProgress(int progress);

    void showResult(int result);

    void showDeviceInfo(String deviceSn,String deviceName);
}
