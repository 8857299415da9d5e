/*
 * View contract with one call that displays a text string.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface InputView extends IBaseView {
    void showText(String text);
}
