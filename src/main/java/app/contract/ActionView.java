/*
 * View contract on IBaseView declaring two no-argument display calls, one for the start and one
 * for the end.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ActionView extends IBaseView {
    void showActionEnd();

    void showActionStart();
}
