/*
 * Marker view contract declaring nothing beyond what IBaseView already has.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface EmptyView extends IBaseView {
}
