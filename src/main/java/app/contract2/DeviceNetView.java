package app.contract2;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * View contract for device network details; the SDK info struct is shown whole, while gateway,
 * mask and DNS come as strings.
 */
public interface DeviceNetView extends IBaseView {

    /**
     * 隐藏网络信息
     */
    void hideDeviceNet();

    /**
     * 网络信息
     *
     * @param deviceNetInfo
     */
    void showDeviceNet(DEVICE_NET_INFO_EX deviceNetInfo);

    /**
     * 显示网关
     *
     * @param gateway
     */
    void showGateway(String gateway);

    /**
     * 显示子网掩码
     */
    void showMask(String mask);

    /**
     * 显示 dns 地址
     *
     * @param dns
     */
    void showDns(String dns);
}
