/*
 * View contract that displays two int values, a progress and a count.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface CountView extends IBaseView {
    void showProgress(int e);

    void showCount(int e);
}
