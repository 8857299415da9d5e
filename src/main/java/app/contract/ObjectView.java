/*
 * View contract whose single call takes an untyped Object to display.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ObjectView extends IBaseView {
    void showData(Object object);
}
