/*
 * Base view that adds one call to show an empty cloud state.
 */
package app.contract3;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface CloudView extends IBaseView {
    void showCloudEmpty();
}
