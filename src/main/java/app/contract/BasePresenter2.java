/*
 * Marker presenter contract that adds no methods to IBasePresenter.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface BasePresenter2 extends IBasePresenter {
}
