package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * Presenter contract that connects to a server by SN.
 */
public interface ServerPresenter extends IBasePresenter {
    /**
     * 通过 SN 连接服务器
     * @param SN
     */
    void connectServer(String SN);
}
