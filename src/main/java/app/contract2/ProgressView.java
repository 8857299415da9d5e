/*
 * View contract with a matched showLoading and hideLoading pair.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ProgressView extends IBaseView {
    void showLoading();

    void hideLoading();
}
