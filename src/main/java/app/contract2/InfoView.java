/*
 * View contract that returns address and name strings, shows or hides detail, and has an empty
 * state.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface InfoView extends IBaseView {
    void showEmpty();

    void hideDetail();

    String getAddress();

    String getName();

    void showDetail();
}
