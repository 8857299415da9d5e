/*
 * Broad setup view contract that returns server, token, address, password, user, name and serial
 * strings. It also shows many int and string values and sets enabled, visible and checked flags.
 * Bundle state moves through numbered save and restore variants, and each variant has the same
 * one-Bundle signature.
 */
package app.contract2;

import android.os.Bundle;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SetupView extends IBaseView {
    String getServer();

    void showVersion(int e);

    void showItem(int i, String str);

    void showStep(int i);

    void showMode2(int i);

    void showProgress(int i);

    void showIndex(int i);

    void restore3(Bundle bundle);

    void showDone();

    void setEnabled(boolean e);

    String getToken();

    /**
     * Takes a min and max pair as two ints in that order.
     */
    void showRange(int min, int max);

    void showState(int i);

    void showPair(String ssid, String str);

    void restore2(Bundle bundle);

    void restore4(Bundle bundle);

    void setEnabled2(boolean e);

    void setVisible(boolean e);

    void save(Bundle bundle);

    void showCount(int i);

    void showDevice(DeviceEntity deviceEntity);

    void save3(Bundle bundle);

    /**
     * Overloads showDevice, so passing a bare null is ambiguous between DeviceEntity and Device
     * unless the caller casts it.
     */
    void showDevice(Device device);

    void setChecked(boolean e);

    void restore(Bundle bundle);

    String getAddress();

    void save2(Bundle bundle);

    String getPassword();

    void showEmpty();

    String getUser();

    void restore5(Bundle bundle);

    void showMode(int i);

    String getName();

    /**
     * Takes a long, unlike the other show calls, which take int or String values.
     */
    void showTime(long e);

    void showStatus(int i);

    String getSerial();
}
