package contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/** The frame-rate (video standard) page: told whether the device took the new standard. */
public interface IVideoStandardView extends IBaseView {
    void onSaveResult(boolean isSuccess, String message);
}
