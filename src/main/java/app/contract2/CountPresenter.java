/*
 * Presenter contract with a getter and a setter for one int count.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface CountPresenter extends IBasePresenter {
    int getCount();

    void setCount(int i);
}
