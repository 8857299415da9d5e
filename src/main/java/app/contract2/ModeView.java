/*
 * View contract that shows a text string, an int status or an empty state.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ModeView extends IBaseView {
    void showText(String text);

    void showEmpty();

    void showStatus(int i);
}
