/*
 * View contract that shows a total count and signals that loading is done.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface CountView extends IBaseView {
    void showTotal(int totalCount);

    void onLoaded();
}
