/*
 * Presenter contract that saves a typed String setting and applies or removes configuration by
 * device id.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ConfigPresenter extends IBasePresenter {
    void saveSetting(int settingType, String value);

    void applyConfig(String devId, int channelNum, String cardNo);

    void removeConfig(String devId);
}
