package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * View contract of an alarm hub part's temperature alarm page: told once the device saved the
 * alarm switch and limits.
 */
public interface TempAlarmView extends IBaseView {

    void onSaveSuccess();
}
