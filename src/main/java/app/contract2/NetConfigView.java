/*
 * View contract showing an int step, name and password strings, and a NetSDK DEVICE_NET_INFO_EX
 * record, along with success or failure outcomes.
 */
package app.contract2;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface NetConfigView extends IBaseView {
    void showStep(int i);

    void showName(String name);

    void showFailure();

    void showSuccess();

    void showNetInfo(DEVICE_NET_INFO_EX info);

    void showPassword(String password);
}
