package app.contract2;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * View contract for device network settings; isDhcpEnabled reads the DHCP choice back from the
 * view rather than from the presenter.
 */
public interface NetInfoView2 extends IBaseView {
    /**
     * 显示保存
     */
    void showSaving();

    /**
     * 隐藏网络信息
     */
    void hideNetInfo();


    /**
     * 网络信息
     * @param netInfo
     */
    void showNetInfo(DEVICE_NET_INFO_EX netInfo);


    /**
     * 显示 IP
     * @param ip
     */
    void showIp(String ip);


    /**
     * 显示端口
     * @param port
     */
    void showPort(int port);


    /**
     * 是否启用动态分配
     */
    boolean isDhcpEnabled();
}
