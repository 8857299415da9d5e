/*
 * View contract that shows a name and signals that it was saved.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface NamedView extends IBaseView {
    void onSaved();

    void showName(String name);
}
