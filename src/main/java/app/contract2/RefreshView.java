/*
 * View contract with showLoading and hideLoading and nothing else.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface RefreshView extends IBaseView {
    void showLoading();

    void hideLoading();
}
