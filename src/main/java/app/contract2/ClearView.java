/*
 * View contract that adds one argument-free clear call to IBaseView.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ClearView extends IBaseView {
    void clear();
}
