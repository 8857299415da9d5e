/*
 * Presenter contract that saves a typed setting from five positional String fields.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface SavePresenter extends IBasePresenter {
    void saveSettings(int settingType, String field1, String field2, String field3, String field4, String field5);
}
