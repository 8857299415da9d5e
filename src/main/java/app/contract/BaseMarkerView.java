/*
 * Empty view contract that declares no members beyond those of IBaseView.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface BaseMarkerView extends IBaseView {
}
