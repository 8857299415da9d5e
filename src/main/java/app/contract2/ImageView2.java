/*
 * View contract that exposes its Android ImageView and has hide-loading, hide-progress and
 * empty-state calls.
 */
package app.contract2;

import android.widget.ImageView;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ImageView2 extends IBaseView {
    void hideLoading();

    void hideProgress();

    void showEmpty();

    ImageView getImageView();
}
