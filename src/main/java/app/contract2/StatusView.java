/*
 * View contract that shows an int status or a connected state.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface StatusView extends IBaseView {
    void showStatus(int i);

    void showConnected();
}
