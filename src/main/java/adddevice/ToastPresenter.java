/*
 * Shows the bundle's "toastStr" text through showName once the base presenter has handled the
 * bundle; a null bundle shows nothing.
 */
package adddevice;

import android.os.Bundle;

import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract2.BasePresenter2;
import app.contract2.NameView;

public class ToastPresenter<T extends NameView> extends BasePresenter<T> implements BasePresenter2 {


    public ToastPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            String toastStr = bundle.getString("toastStr");

            mView.get().showName(toastStr);
        }
    }

}
