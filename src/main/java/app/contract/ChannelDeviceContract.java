package app.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

/** The cloud storage page (CloudStorageFragment) asks its presenter for the account's devices. */
public interface ChannelDeviceContract extends IBasePresenter {

    /** The cloud devices with a name and their channels (the type, "cctv", names the list). */
    ArrayList<DeviceListBean> getDeviceList(String type);
}
