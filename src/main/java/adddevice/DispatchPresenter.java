/*
 * Adds no logic of its own; dispatchIntentData, its only override, just hands the intent to
 * BasePresenter.
 */
package adddevice;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract2.EmptyView5;

public class DispatchPresenter<T extends EmptyView5> extends BasePresenter<T> {

    public DispatchPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
    }
}
