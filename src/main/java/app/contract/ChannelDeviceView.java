package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/** CloudStorageFragment as ChannelDevicePresenter sees it. */
public interface ChannelDeviceView extends IBaseView {
}
