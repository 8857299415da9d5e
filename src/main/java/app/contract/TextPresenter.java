/*
 * Presenter contract with one call that sets a text string.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface TextPresenter extends IBasePresenter {
   void setText(String text);
}
