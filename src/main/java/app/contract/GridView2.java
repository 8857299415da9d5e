/*
 * View contract that shows a grid of rows by columns, refreshes it, and shows or hides it.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface GridView2 extends IBaseView {
    void showGrid(int rows, int columns);

    void onHide();

    void onRefreshGrid();

    void onShow();
}
