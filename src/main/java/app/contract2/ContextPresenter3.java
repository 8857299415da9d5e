/*
 * Presenter contract that takes a Context through attach and has argument-free start3, validate
 * and stop calls.
 */
package app.contract2;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ContextPresenter3 extends IBasePresenter {
    void attach(Context context);

    void start3();

    void validate();

    void stop();
}
