package task;

import com.company.NetSDK.NET_OUT_PWD_SPECI;

/** The answer of MacResetTask: errorId 20000 with the device's password rules, else the SDK's error. */
public interface PwdSpecCallback {
    void onPwdSpecResult(int errorId, NET_OUT_PWD_SPECI outInfo);
}
