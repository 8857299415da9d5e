/*
 * Marker interface that extends IBaseView and declares no methods.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface EmptyView4 extends IBaseView {
}
