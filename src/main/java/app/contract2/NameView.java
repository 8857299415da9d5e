/*
 * View contract with one call that displays a name string.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface NameView extends IBaseView {
    void showName(String name);
}
