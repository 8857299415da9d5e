/*
 * View contract that adds only showLoading, with no matching hide call.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface LoadingView extends IBaseView {
    void showLoading();
}
