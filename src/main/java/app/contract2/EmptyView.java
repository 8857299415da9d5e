/*
 * Marker view contract that declares no methods beyond those of IBaseView.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface EmptyView extends IBaseView {
}
