/*
 * View contract that shows either an empty-state tip or a text tip.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface TipView extends IBaseView {
    void showEmptyTip();

    void showTip(String errorMessage);
}
