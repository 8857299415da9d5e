/*
 * View contract for a device settings screen. Navigation calls finish or refresh the page, or
 * start a page from an Intent and a target Class; one variant also carries an int code. Data
 * callbacks render NetSDK disk and cloud-upgrade structures, fill light, alarm out, version and
 * solar mode data. Many of the remaining members are setters taking booleans, ints or strings, and
 * the interface imposes no order among calls.
 */
package app.contract;

import android.content.Intent;

import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.alarmbox.AllAlarmOutInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceSettingView extends IBaseView {
    void showCancelPushDialog();

    void showWifiConfigFailed();

    /**
     * Returning the BaseActivity hands callers the Android Activity, and through it a Context,
     * without a separate accessor.
     */
    BaseActivity getActivity();

    void finishPage();

    void refreshPage();

    void setActive(boolean isOnline);

    void showAddResult(boolean success, DeviceAddInfo deviceAddInfo);

    /**
     * Pairs an int disk id with the NetSDK hard-disk state structure for that disk.
     */
    void showDiskState(int diskId, SDK_HARDDISK_STATE state);

    void showDeviceInfo(String name, String times, int icon);

    void showNotSupported();

    void setSubscribeTips(String tips);

    void showFillLightConfig(FillLightLightConfigModel model);

    void showHostName(String hostName);

    void showVideoEncryption(String value);

    void showIdList(List<Long> idList);

    void hideSensitivityViews();

    void setSubscribeText(String text);

    void showMessage(String utf8Data);

    void refreshGroupTitles();

    void hideFillLightItem();

    /**
     * Takes both an Intent and a Class, so the target page is passed separately from the Intent
     * itself.
     */
    void startPage(Intent intent, Class settingDeviceForwardActivityClass);

    void showSettingDialog();

    void setVideoStandard(String title);

    /**
     * Receives a success flag together with the NetSDK cloud-upgrade check output structure.
     */
    void showUpgradeCheck(boolean checkSuccess, NET_OUT_CHECK_CLOUD_UPGRADER checkInfo);

    /**
     * Delivers a version query result as a success flag, a key string, a code string and the
     * DeviceVersion.
     */
    void showVersionInfo(boolean result, String key, String code, DeviceVersion version);

    void showAlarmOut(AllAlarmOutInfo allAlarmOutInfo);

    void startPageForResult(Intent intent, int resultCode, Class settingNewUpgradeActivityClass);

    void setChecked(boolean boolean1);

    void setCount(int len);

    void setDualOptions(boolean isOpen, boolean isEnable);

    void setDuration(int defaultDuration);

    void setEnabledFlag(boolean isChecked);

    void setFlagPair(boolean value, boolean defaultFilp);

    void setIndexA(int defaultChannel);

    void setIndexB(int defaultMoveVideo);

    void setLabeledOption(boolean valueB, String valueA);

    void setSelectedIndexed(boolean isShow, int result);

    void setLinkedOptions(boolean valueB, boolean valueA);

    void setLevel(int defaultLevel);

    void setMutualOptions(boolean isAutoOpenLight, boolean optionB);

    void setMode(int value);

    void setNamedOption(String sensitivityA, boolean sensitivityB);

    void setItemVisibility(int flag, int visibility);

    void setPairOptions(boolean valueA, boolean valueB);

    void setPairFlags(boolean valueA, boolean valueB);

    void setBothOptions(boolean isShow, boolean result);

    /**
     * Sets both ends of a range in one call, min first and then max.
     */
    void setRange(int min, int max);

    void setRangeValues(int defaultPersonSensitivity, int defaultVehicleSensitivity);

    void setRecordOption(boolean aBoolean);

    void setSelectedPage(int recordDays);

    /**
     * The only setter mixing boolean flags with a SolarWorkMode value.
     */
    void setSolarMode(boolean isBorderVisible, boolean isBackgroundFlash, SolarWorkMode solarWorkMode);

    void setSwitch(boolean checked);

    void setTextFlag(boolean isOn, String s);

    void setTextOption(boolean isSensitivityVisible, String s);

    void setTimedOption(boolean isShow, int canAccessNum, int accessNum);

    void setToggles(boolean isEnable, boolean isAutoLight);

    void setTripleOptions(boolean isRed, boolean isEnable, boolean isAutoLight);

    void handleSelectedLayout(boolean isSuccess);

    void setFlagA(int result);

    /**
     * One of only two getters here, alongside getActivity; it returns the selected index as an
     * int.
     */
    int getSelectedIndex();
}
