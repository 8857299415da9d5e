package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * Presenter contract of the wired step (DeviceConnectPresenter): a LAN search for the session's
 * device, and keeping the name given to it.
 */
public interface DeviceListPresenter2 extends IBasePresenter {
    void startSearch();

    void stopSearch();

    void removeDevice();
}
