package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Adds only showLoading to IBaseView.
 */
public interface LoadingView extends IBaseView {
   void showLoading();
}
