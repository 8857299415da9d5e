/*
 * Presenter contract offering clearCount, or setCount with int start and end values.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface AlarmCountPresenter extends IBasePresenter {
   void clearCount();

   void setCount(int start, int end);
}
