/*
 * Presenter contract that sends and verifies a code string and reports an int count.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface CodePresenter extends IBasePresenter {
    void verifyCode(String code);

    void sendCode(String code);

    int getCount();

    void requestCode();
}
