package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Adds only onLoadFinished to IBaseView.
 */
public interface LoadingView extends IBaseView {
   void onLoadFinished();
}
