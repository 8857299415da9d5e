/*
 * View contract with a single callback signalling that a refresh has finished.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface RefreshView extends IBaseView {
    void onRefreshDone();
}
