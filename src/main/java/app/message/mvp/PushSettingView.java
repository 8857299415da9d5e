/*
 * View contract for a title, an open or closed switch, a count, a message text and a saved state.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PushSettingView extends IBaseView {
    void showTitle(String title);

    void setSwitch(boolean isOpen);

    void showCount(int count);

    void showMessage(String error);

    void showSaved();
}
