/*
 * View callbacks for reporting a save, an empty state, warning or result text, and finishing.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ActionView2 extends IBaseView {
    void onSaveSuccess();

    void showEmpty();

    void showWarning(String message);

    void showResult(String message);

    void onFinish();
}
