/*
 * Presenter contract for a device settings screen, made of many independent calls; the interface
 * fixes no order among them. The calls fall into lifecycle callbacks named for start, resume, stop
 * and destroy; check calls for cloud, device, network, permission, storage and fill light; a run
 * of boolean option setters; and queries returning the Device, a mode int, Wi-Fi info and state
 * flags. The camera and Wi-Fi permission checks take one display name with a permission array and
 * return an int. Calls that need an Android Context take it from the caller.
 */
package app.contract;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;
import java.util.List;

public interface DeviceSettingPresenter extends IBasePresenter {
    int checkCameraPermission(String permissionName, String[] permissions);

    /**
     * Unlike the camera and Wi-Fi checks, this one takes its names as an ArrayList and adds a
     * FillLightLightConfigModel describing the fill light.
     */
    int checkFillLightPermission(FillLightLightConfigModel arcFillLightModel, ArrayList<String> permissionName, String[] permissions);

    void checkCloud();

    void checkDevice();

    void checkNetwork();

    void checkPermission();

    void checkStorage();

    void setChannelIndex(int newIndex);

    void setOptionA(boolean enable);

    void setOptionB(boolean enable);

    void closeWifiList();

    void setOptionC(boolean enable);

    void clearCache();

    void enterSetting();

    void fetchSettings();

    boolean isFillLightValid(FillLightLightConfigModel arcFillLightModel);

    void setOptionD(boolean enable);

    void openWifiList();

    void onDestroySetting();

    void setOptionE2();

    void onResumeSetting();

    void setOptionE(boolean enable);

    void onSettingStart();

    void onSettingStop();

    void setOptionF(boolean enable);

    void queryWifiState();

    void refreshSettings();

    void reloadSettings();

    void bindRootView(View view);

    void setOptionG(boolean enable);

    void loadStorageInfo(String sn);

    void handleArgs(String type, Bundle args);

    void setOptionH(boolean enable);

    /**
     * The permissions, request codes and names arrive as three separate collections, and the
     * signature does not tie their lengths together.
     */
    void applyPermissions(ArrayList<String> permissions, final List<Integer> requestCodes, String[] permissionNames);

    void setOptionI(boolean enable);

    void cancelSetting();

    void confirmSetting();

    void dismissDialog();

    void syncSettings();

    void leaveSetting();

    void retrySetting();

    void showSettingDialog();

    void hideLoadingSetting();

    void resetSettings();

    void checkFillLight();

    void showLoadingSetting();

    void onSettingStart2();

    void showTip(final Context context);

    /**
     * Takes a Context plus a request code and a result code, unlike Android's Activity method of
     * the same name, which takes an Intent and a request code.
     */
    void startActivityForResult(final Context context, final int requestCode, final int resultCode);

    Device getDevice();

    int getSettingMode();

    CurWifiInfo getWifiInfo();

    int checkWifiPermission(String permissionName, String[] permissions);

    boolean isPermissionGranted();

    boolean isSettingEnabled();

    boolean isSettingSaved();

    void loadDeviceSetting(Device device);

    void openContext(Context context);

    void setSettingType(int settingType);
}
