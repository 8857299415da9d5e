package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Adds only a parameterless showLoading, so any state it needs comes from elsewhere.
 */
public interface ViewStateView extends IBaseView {
   void showLoading();
}
