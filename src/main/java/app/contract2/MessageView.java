/*
 * View contract that shows or clears text and shows a message state.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface MessageView extends IBaseView {
    void showText(String text);

    void clear();

    void showMessage();
}
