/*
 * View contract adding only hideLoading to IBaseView.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface LoadingView extends IBaseView {

    void hideLoading();
}
