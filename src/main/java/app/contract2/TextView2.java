/*
 * View contract whose single method shows a text string.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface TextView2 extends IBaseView {
    void showText(String text);
}
